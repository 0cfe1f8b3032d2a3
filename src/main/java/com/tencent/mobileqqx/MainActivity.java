/*
 * Runs the launcher's main screen through a start sequence and a tap-to-launch chain. onCreate
 * builds the views and helpers, and onPermissionsReady posts InitTask to register listeners, load
 * the app list and start the ads. After the splash, or at once through a posted DelayedInitTask,
 * the start-up prompts show, or needRefresh is set while the screen is in the background so that
 * onResume posts RefreshTask. A tile tap goes through openClone or installClone, then
 * checkInstallPermission and requestClonePermissions, then launchClone. The launching flag stays
 * set along that chain and is cleared by the cancel, failure, plugin and launch paths.
 */
package com.tencent.mobileqqx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import arm.Loader;

import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdDisplayPolicy;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.SplashAdController;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.BasePermissionActivity;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.dualspace.adapter.DualSpacePagerAdapter;
import com.tencent.mobileqqx.dualspace.custom.DragLayout;
import com.tencent.mobileqqx.dualspace.custom.PageIndicaor;
import com.tencent.mobileqqx.dualspace.custom.ScaleAnimator;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.MenuItemModel;
import com.tencent.mobileqqx.report.AppReporter;
import com.tencent.mobileqqx.share.ShareChannelDialog;
import com.tencent.mobileqqx.share.ShareManager;
import com.tencent.mobileqqx.ui.DragGridView;
import com.tencent.mobileqqx.ui.activity.CloneAppActivity;
import com.tencent.mobileqqx.ui.activity.FiveStarActivity;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.ui.activity.PurchaseVipActivity;
import com.tencent.mobileqqx.ui.activity.SettingActivity;
import com.tencent.mobileqqx.ui.activity.SpeedModeActivity;
import com.tencent.mobileqqx.ui.activity.lock.SelectLockTypeActivity;
import com.tencent.mobileqqx.ui.dialog.Install64BitPluginDialog;
import com.tencent.mobileqqx.ui.dialog.MainMenuPopup;
import com.tencent.mobileqqx.ui.dialog.ShareDialog;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.ui.widget.PopupMenuView;
import com.tencent.mobileqqx.update.UpdateDialogHelper;
import com.tencent.mobileqqx.update.UpdateInfo;
import com.tencent.mobileqqx.update.UpdateUtils;
import com.tencent.mobileqqx.util.LiveDataEventBus;
import com.tencent.mobileqqx.util.permission.InstallUnknownAppPermissionHelper;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.util.shortcut.ShortcutCreator;
import com.tencent.mobileqqx.virtualapp.VaManager;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import java.util.List;

/**
 * Main screen of the clone launcher. It shows app items across pager pages and receives app-list,
 * pay-state, popup-menu and ad events through the interfaces it implements. The helper classes in
 * this package reach its private state through its static bridge methods.
 */
public class MainActivity extends BasePermissionActivity implements VirtualAppManager.AppListener,
        PayManager.StateListener, PopupMenuView.MenuListener, AdManager.AdEventListener {

    private static final String TAG = "MainActivity";
    private static final int LOAD_RETRY_LIMIT = 20;
    private static final int SHOW_ANIM_DELAY_MS = 400;
    private static final int PAGE_HOME = 0;
    private static final int PAGE_SECOND = 1;
    private static final int PAGE_THIRD = 2;

    /**
     * Intent extra key that openMainWithSource writes with the caller's source tag.
     */
    public static final String EXTRA_MAIN_FROM = "main_from";

    /**
     * 从启动器启动
     */
    public static final String FROM_LAUNCHER = "main_from_launcher";

    /**
     * 从快捷方式启动
     */
    public static final String FROM_SHORTCUT = "main_from_shortcut";

    /**
     * 从浏览器启动
     */
    public static final String FROM_BROWSER = "main_from_browser";

    /**
     * 常驻通知栏
     */
    public static final String FROM_RESIDENT_PUSH = "main_from_resident_push";

    public static final String FROM_LOCK_SETTING = "main_from_lock_setting";

    /**
     * These match the action argument of installClone. 1 ends with a repair-complete toast and 2
     * with a reset-complete toast in VappInstallCallback. Plain installs pass 0, which shows no
     * toast.
     */
    private static final int ACTION_REPAIR = 1;
    private static final int ACTION_RESET = 2;

    /**
     * onBackPressed collapses this layout when it is expanded, before the activity handles Back
     * itself.
     */
    DragLayout dragLayout;

    private PageIndicaor indicator;

    /**
     * Built in onCreate. Listener callbacks check it for null before they refresh or set items.
     */
    private DualSpacePagerAdapter adapter;
    /**
     * Created lazily by openClone on the first missing-plugin launch and then reused, so its two
     * click listeners are attached only once.
     */
    private Install64BitPluginDialog installDialog;

    /**
     * A new popup is created on each menu click and replaces this reference. Back, onDismiss and
     * onDestroy close it.
     */
    private PopupWindow popupWindow;

    private SplashAdController splashAd;

    /**
     * Holds the pager, the ad container and the tips views. The helper classes reach it through
     * getViewHelper.
     */
    private MainViewHelper viewHelper;

    private UpdateDialogHelper updateDialogHelper;

    /**
     * One menu shared by all tiles. DragListener rebinds its listener on every lift.
     */
    private MainMenuPopup longPressMenu;
    private UpdateTipsDialog updateDialog;

    private InstallUnknownAppPermissionHelper installPermissionHelper;

    private PermissionFlowController permissionFlow;

    private ShortcutCreator shortcutHelper;

    /**
     * Main-looper handler for the posted start and refresh tasks. onDestroy removes all its
     * pending callbacks.
     */
    private Handler handler;

    /**
     * Set to true by LoadAppListTask when the list reaches the UI.
     */
    private boolean appListLoaded = false;

    /**
     * True between onResume and onPause. isInBackground returns its inverse.
     */
    private boolean resumed = false;

    /**
     * Created on the first showShareChannels call and then reused.
     */
    private ShareChannelDialog shareChannelDialog = null;
    private ShareDialog shareDialog = null;

    /**
     * Set in showGuideDialog before the base dialog shows.
     */
    private boolean guideShown = false;

    /**
     * Set when the deferred start work could not run yet, in the background or on a self-update
     * shortcut. onResume then posts RefreshTask, which clears the flag again.
     */
    private boolean needRefresh = false;

    /**
     * Set by handleIntent for shortcut hand-offs. Together with firstLaunch, it decides whether
     * loadAds shows the splash.
     */
    private boolean fromShortcut = false;
    /**
     * Cleared by the first loadAds call, so only the first start can show the splash.
     */
    private boolean firstLaunch = true;

    /**
     * Shared with DragListener. It becomes true once an item has moved during the current drag.
     */
    protected boolean dragging = false;

    /**
     * Clicks are ignored whenever isLaunching returns true. The tag is compared with ==, so only
     * the canonical Boolean.TRUE instance matches. Autoboxed true is that instance. The add tile
     * is checked before the installed flag.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MainActivity.isLaunching(MainActivity.this)) {
                return;
            }
            // The item is read before the add-tile check, which does not use it.
            AppItemModel itemModel = (AppItemModel) parent.getAdapter().getItem(position);
            if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "add_item_click", false);
                CloneAppActivity.start(MainActivity.this);
            } else if (itemModel.installed) {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_click", false);
                // openClone sets launching itself once the VIP check passes.
                MainActivity.openClone(MainActivity.this, itemModel);
            } else {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_click", false);
                MainActivity.getViewHelper(MainActivity.this).showRepairTips(String.format(getString(R.string.app_installing), itemModel.getAppName()), false);
                // An uninstalled tile is installed with launchAfter true. After success,
                // VappInstallCallback opens it through openClone.
                MainActivity.installClone(MainActivity.this, itemModel, false, true, false, 0);
            }
        }
    };

    /**
     * Handed to the pager adapter in onCreate together with the tap listener.
     */
    private DragGridView.DragListener dragCallback = new DragListener(this);

    /**
     * Ready hands the model to launchClone. Denial and cancel both call setLaunching(false), the
     * same cancel call used by the install callbacks. Callbacks with empty bodies do nothing.
     */
    private PermissionFlowController.FlowCallback permissionFlowCallback = new PermissionFlowController.FlowCallback() {
        @Override
        public void onSpeedModeCancelled() {
        }

        @Override
        public void onAppItemReady(AppItemModel model, String packageName) {
            // The permission flow has finished, so launchClone clears launching and opens the
            // loading screen.
            MainActivity.launchClone(MainActivity.this, model);
        }

        @Override
        public void requestWithCallback(String[] permissions, String packageName, String scene,
                                         BasePermissionActivity.PermissionCallback callback) {
            // Each requested permission is reported with the scene before the request. A null or
            // empty array skips the reporting but still calls requestWithTag.
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    StatisticsManager.getInstance().sendStatisticsExtras("VAPP_PERMISSION", "request", new String[]{permission, scene});
                }
            }
            MainActivity.this.requestWithTag(permissions, packageName, callback);
        }

        @Override
        public boolean isPermissionDeniedForever(Activity activity, String permission) {
            return MainActivity.this.isPermissionDenied(activity, permission);
        }

        @Override
        public void onCancelClicked() {
            MainActivity.setLaunching(MainActivity.this, false);
        }

        @Override
        public void onPermissionDialogShown() {
        }

        @Override
        public void openSettings() {
            // Sending the user to the settings ends the launch. onBackFromSettings clears
            // launching, so the next tap is taken.
            MainActivity.onBackFromSettings(MainActivity.this);
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onSpeedModeShown() {
        }

        /**
         * Disable, Back and a cancel all close the speed-mode prompt here: the launch ends, so the
         * next tap is taken. Continue goes on to the permission step, which ends it in its turn.
         */
        @Override
        public void onSpeedModeDismissed() {
            MainActivity.setLaunching(MainActivity.this, false);
        }

        @Override
        public void onCanceled() {
            MainActivity.setLaunching(MainActivity.this, false);
        }
    };


    /**
     * Set while a tap on a tile is being handled (checks, install, launch); taps are ignored
     * meanwhile. Cleared through setLaunching(false) when the flow ends.
     */
    private boolean launching = false;

    private static final int REQUEST_SETTINGS = 1002;

    // registers the native implementations of this class
    static {
        // Natives must be registered before any native method of this class runs.
        Loader.registerNativesForClass(0);
        native_special_clinit84();
    }

    /**
     * Registers for the app list, the VIP state, the banner and cloud config changes (first start
     * step).
     */
    private void registerListeners() {
        // Each registration here is undone in onDestroy.
        VirtualAppManager.getInstance().addListener(this);
        PayManager.getInstance().addStateListener(this);
        AdManager.getInstance().addListener(AdConstants.AdPlacement.BANNER, this);
        // The observer refreshes the adapter on each global_config_changed event, with this
        // activity as its lifecycle owner.
        LiveDataEventBus.getInstance().observe(this, "global_config_changed", new AppListObserver(this));
    }

    /** Loads the app list in the background (second start step). */
    private void loadAppList() {
        // LoadAppListTask fetches the list off the main thread and posts the result back to it.
        ThreadUtils.runInBackground(new LoadAppListTask(this));
    }

    /**
     * Ads (third start step): the start splash, whose follow-up runs the deferred start work, the
     * preloads and the banner.
     */
    private void loadAds() {
        // The splash appears only on the first start when not opened from a shortcut, and its
        // controller runs a DelayedInitTask afterwards. In every other case, a DelayedInitTask is
        // posted right away.
        if (firstLaunch && !fromShortcut) {
            viewHelper.showAdSplash();
            splashAd.loadAds();
        } else {
            handler.post(new DelayedInitTask(this));
        }
        // Cleared after either branch, so later calls never show the splash.
        firstLaunch = false;
        AdManager.getInstance().preloadAds(this);
        // The banner is requested at once as well. If it fails, AdFailCallback hides the
        // container.
        AdManager.getInstance().showNativeAd(this, AdConstants.AdPlacement.BANNER,
                viewHelper.adContainer, new AdFailCallback(this));
    }

    /** Back from the app settings, the flow that sent the user there has ended. */
    private void onBackFromSettings() {
        launching = false;
    }

    /** The self-update prompt, when the update config asks for one. */
    private void showUpdatePrompt() {
        // The dialog shows only when the config asks for it and the screen is still active. The
        // returned dialog may be null, and then no dismiss hook is added.
        UpdateInfo info = UpdateUtils.loadConfig();
        if (UpdateUtils.shouldPopUpdate(info, true) && isActive()) {
            updateDialog = updateDialogHelper.show(info, true, new ShowListener(this));
            if (updateDialog != null) {
                // When it is dismissed, showNextPrompt lets the invite prompt follow.
                updateDialog.setOnDismissListener(new DismissRefreshListener(this));
            }
        }
    }

    /** The share targets' picker. */
    private void showShareChannels() {
        if (shareChannelDialog == null) {
            shareChannelDialog = new ShareChannelDialog(this);
        }
        // A picker that is already showing is not shown again.
        if (isActive() && !shareChannelDialog.isShowing()) {
            shareChannelDialog.show();
        }
    }

    /** The invite prompt, when its rules say it is due; true when it shows. */
    private boolean showInviteIfDue() {
        // Nothing is built when the rules say no or the activity is inactive.
        if (!ShareManager.shouldShowShareDialog() || !isActive()) {
            return false;
        }
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, new InviteListener(this));
            // The dismiss listener is attached only when the dialog is built here. A dialog first
            // built by onItemSelected never gets it.
            shareDialog.setOnDismissListener(new DismissListener(this));
        }
        shareDialog.show();
        return true;
    }

    /** Deferred start work that waited for the screen to be in front. */
    private void runDeferredStartWork() {
        // Cleared first, so a later onResume does not post the work again.
        needRefresh = false;
        showUpdatePrompt();
        showInviteIfDue();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private native void U();

    private native void V();

    private native void W();

    private native void X();

    private native void Y();

    private native void Z();

    static DualSpacePagerAdapter getPagerAdapter(MainActivity activity) {
        return activity.adapter;
    }

    /** Opens the main screen from a non-activity context, tagged with where the user came from. */
    public static void openMainWithSource(Intent intent, String fromSource) {
        Context context = SuperBoostApplication.getAppContext();
        intent.setClass(context, MainActivity.class);
        // The given intent is changed in place: its class and extra are set and the flag is added.
        intent.putExtra(EXTRA_MAIN_FROM, fromSource);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void requestClonePermissions(MainActivity activity, AppItemModel model) {
        activity.requestClonePermissions(model);
    }

    static void installClone(MainActivity activity, AppItemModel model, boolean alreadyInstalled,
                            boolean launchAfter, boolean createShortcut, int action) {
        activity.installClone(model, alreadyInstalled, launchAfter, createShortcut, action);
    }

    /** The last check before the launch: the clone's permissions. */
    private void requestClonePermissions(AppItemModel model) {
        // The model is set before start. The outcome comes back through permissionFlowCallback.
        permissionFlow.setAppItem(model);
        permissionFlow.start();
    }

    private void installClone(AppItemModel model, boolean alreadyInstalled, boolean launchAfter, boolean createShortcut,
                   int action) {
        // Set before the install request, so taps are ignored until VappInstallCallback clears the
        // flag or opens the clone.
        launching = true;
        // alreadyInstalled goes both to the manager and to the callback, which skips the add-item
        // step when it is true.
        VaManager.getInstance().installApp(model, alreadyInstalled,
                new VappInstallCallback(this, alreadyInstalled, model, action, launchAfter, createShortcut));
    }

    private native void a(String value, String key);

    static boolean isValidCloneName(MainActivity activity, String name) {
        return activity.isValidCloneName(name);
    }

    /**
     * Returns the value it wrote, so callers can use it inline.
     */
    static boolean setLaunching(MainActivity activity, boolean value) {
        activity.launching = value;
        return value;
    }

    private native void a0();

    static MainViewHelper getViewHelper(MainActivity activity) {
        return activity.viewHelper;
    }

    static void continueAfterUpdate(MainActivity activity, AppItemModel model) {
        activity.continueAfterUpdate(model);
    }

    /** After an update of the clone, the launch goes on. */
    private void continueAfterUpdate(AppItemModel model) {
        checkInstallPermission(model);
    }

    static boolean setNeedRefresh(MainActivity activity, boolean value) {
        activity.needRefresh = value;
        return value;
    }

    /** A new clone name must be given and at most 20 characters long. */
    private boolean isValidCloneName(String name) {
        // A null or whitespace-only name is rejected, because null stays null and anything else is
        // trimmed before TextUtils.isEmpty. For example, "   " trims to "" and fails.
        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
            Toast.makeText(this, getString(R.string.rename_not_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length is checked on the untrimmed name. For example, 19 letters plus two spaces
        // make 21 characters and fail.
        if (name.length() > 20) {
            Toast.makeText(this, getString(R.string.rename_length_limit), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private native void b0();

    static void loadAppList(MainActivity activity) {
        activity.loadAppList();
    }

    static void openClone(MainActivity activity, AppItemModel model) {
        activity.openClone(model);
    }

    /**
     * Opens an installed clone: the VIP gate, the 32-bit plugin, an update of the app, then the
     * unknown-sources and permission checks before the launch.
     */
    private void openClone(AppItemModel model) {
        // Without launch rights, the free-trial screen opens and launching is left untouched.
        if (!VirtualAppManager.getInstance().canLaunchApp(model.pkgName, model.userId)) {
            FreeTrialActivity.startFrom("main_multspace_pay");
            return;
        }
        // Set only after the rights check, so the plugin branch below has to clear it itself.
        launching = true;
        if (VaManager.getInstance().isPluginMissing(model.pkgName)) {
            if (installDialog == null) {
                installDialog = new Install64BitPluginDialog(this);
                installDialog.setCloseClickListener(new CloseDialogListener(this));
                installDialog.setInstallClickListener(new InstallDialogClickListener(this));
            }
            installDialog.setPluginName(com.lody.virtual.client.stub.b.b);
            installDialog.setDescription(model.getAppName());
            installDialog.show();
            // The plugin dialog ends this launch attempt, so launching is cleared right after the
            // dialog is shown.
            launching = false;
            return;
        }
        if (VaManager.getInstance().needsUpdate(model.pkgName)) {
            viewHelper.showUpdateTips(model.getAppName());
            StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_update", false);
            // launching stays set while the update runs. The page index is taken now, and the
            // callback uses it only in its log entry.
            VaManager.getInstance().installApp(model, true,
                    new VappUpdateCallback(this, model, adapter.getPageIndex(model)));
            return;
        }
        checkInstallPermission(model);
    }

    static boolean setAppListLoaded(MainActivity activity, boolean value) {
        activity.appListLoaded = value;
        return value;
    }

    private native boolean c0();

    static void loadAds(MainActivity activity) {
        activity.loadAds();
    }

    static void createShortcut(MainActivity activity, AppItemModel model) {
        activity.createShortcut(model);
    }

    /** A home-screen shortcut of the clone. */
    private void createShortcut(AppItemModel model) {
        shortcutHelper.requestShortcut(model);
    }

    private native void d0();

    static void showRenamed(MainActivity activity, AppItemModel model) {
        activity.showRenamed(model);
    }

    /** Shows a renamed clone's new name. */
    private void showRenamed(AppItemModel model) {
        // A null model skips both the refresh and the success toast.
        if (model != null) {
            adapter.refresh();
            Toast.makeText(this, getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
        }
    }

    static boolean isLaunching(MainActivity activity) {
        return activity.launching;
    }

    private native void e0();

    static Install64BitPluginDialog getInstallDialog(MainActivity activity) {
        return activity.installDialog;
    }

    static void launchClone(MainActivity activity, AppItemModel model) {
        activity.launchClone(model);
    }

    /** Launches the clone behind its loading screen. */
    private void launchClone(AppItemModel model) {
        // Cleared before the loading screen starts, which ends the tap chain.
        launching = false;
        VappLoadingActivity.start(model.userId, model.pkgName);
    }

    private native boolean f0();

    static MainMenuPopup getLongPressMenu(MainActivity activity) {
        return activity.longPressMenu;
    }

    /** The install-unknown-apps permission some clones need, then the permission flow. */
    private void checkInstallPermission(AppItemModel model) {
        // The chain pauses here for the prompt and resumes from InstallCallback. Without the
        // prompt, it goes straight to the permission flow.
        if (InstallUnknownAppPermissionHelper.shouldRequestInstallPermission(model.pkgName)) {
            installPermissionHelper.setCallback(new InstallCallback(this, model));
            installPermissionHelper.show(this, model.pkgName, model.getLogoDrawable());
            return;
        }
        requestClonePermissions(model);
    }

    private native boolean g0();

    private native void h(AppItemModel model);

    /** Start-up dialogs wait while the screen is not in front. */
    static boolean isInBackground(MainActivity activity) {
        return !activity.resumed;
    }

    private native void h0();

    static void onBackFromSettings(MainActivity activity) {
        activity.onBackFromSettings();
    }

    private native void i0();

    static void showUpdatePrompt(MainActivity activity) {
        activity.showUpdatePrompt();
    }

    private native void j0();

    static boolean showInviteIfDue(MainActivity activity) {
        return activity.showInviteIfDue();
    }

    private native void k0();

    static void showShareChannels(MainActivity activity) {
        activity.showShareChannels();
    }

    private native void l0();

    static void runDeferredStartWork(MainActivity activity) {
        activity.runDeferredStartWork();
    }

    static void registerListeners(MainActivity activity) {
        activity.registerListeners();
    }

    private static void native_special_clinit84() {
    }

    /**
     * Every deferred callback in this package checks isActive() first and returns without UI work
     * when it is false.
     */
    @Override
    protected boolean isActive() {
        return super.isActive();
    }

    @Override
    public void onPermissionsReady() {
        // The start steps run on the main looper, in InitTask's fixed order.
        handler.post(new InitTask(this));
    }

    /**
     * Called by DismissRefreshListener whenever its dialog is dismissed: the next pending prompt
     * gets its turn.
     */
    public boolean showNextPrompt() {
        // Both the activity state and the invite rules must allow it. The result tells whether the
        // invite dialog was shown.
        return isActive() && showInviteIfDue();
    }

    @Override
    public void onItemSelected(MenuItemModel menuItem) {
        // The menu popup is closed before any item is acted on.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Items are matched by their title string id. Any other id does nothing beyond closing the
        // popup.
        if (menuItem.titleId == R.string.password_lock) {
            SelectLockTypeActivity.start();
        } else if (menuItem.titleId == R.string.speed_mode) {
            SpeedModeActivity.start(this);
        } else if (menuItem.titleId == R.string.five_star_praise) {
            FiveStarActivity.start();
        } else if (menuItem.titleId == R.string.share) {
            // A dialog built here has no DismissListener, and showInviteIfDue later reuses it as
            // it is.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, new InviteListener(this));
            }
            shareDialog.show();
        } else if (menuItem.titleId == R.string.setting) {
            // REQUEST_SETTINGS is the request code. onActivityResult only passes the result on to
            // the base class.
            SettingActivity.startForResult(this, REQUEST_SETTINGS);
        }
    }

    /** The top-bar menu closes. */
    @Override
    public void onDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** A loaded banner is shown as soon as it arrives. */
    @Override
    public void onEvent(String message) {
        // Only banner events are handled, and only while the activity is active. The container
        // becomes visible only when showNativeAd returns true.
        if (AdConstants.AdPlacement.BANNER.equals(message) && isActive()) {
            if (AdManager.getInstance().showNativeAd(this, message, viewHelper.adContainer, new AdFailCallback(this))) {
                viewHelper.setAdContainerVisible(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAppsChanged(List<AppItemModel> items) {
        // With no adapter yet, the new list is dropped.
        if (adapter == null) {
            return;
        }
        adapter.setItems(items);
        // The indicator is notified after the adapter so that it follows the new item set.
        indicator.notifyDataSetChanged();
    }

    @Override
    public void onVipChanged(boolean visibility) {
        // Gaining VIP hides the banner. Losing VIP does not show it again here.
        if (visibility) {
            viewHelper.setAdContainerVisible(View.GONE);
        }
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onPurchaseResult(boolean value) {
        if (value && adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the permission flow, then to the menu popup, then to the expanded
        // drag layout. The first one that handles it stops it there, and only after all three does
        // the activity handle Back.
        if (permissionFlow != null && permissionFlow.onBackPressed()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (dragLayout != null && dragLayout.isExpanded()) {
            dragLayout.collapse();
            return;
        }
        super.onBackPressed();
    }

    /** The top bar's buttons (android:onClick in the layout). */
    public void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.btn_menu) {
            StatisticsManager.getInstance().sendStatisticsSimple(StatisticsManager.MenuEvents.MENU,
                    StatisticsManager.MenuEvents.CLICK_MENU, false);
            PopupMenuView menuView = new PopupMenuView(this);
            menuView.setListener(this);
            // A new focusable popup is created on each click. Together with outside-touchable, a
            // touch outside closes it.
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(view);
        } else if (id == R.id.btn_vip) {
            PurchaseVipActivity.start(this, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created first, because the start steps post their tasks to it.
        handler = new Handler(Looper.getMainLooper());
        dragLayout = (DragLayout) findViewById(R.id.drag_layout);
        viewHelper = new MainViewHelper(this);
        // The adapter receives the item-click handler and the drag callback used on every page.
        adapter = new DualSpacePagerAdapter(this, onItemClickListener, dragCallback);
        viewHelper.pager.setAdapter(adapter);
        indicator = (PageIndicaor) findViewById(R.id.main_indicator);
        indicator.setAnimationEnabled(true).setAnimatorClass(ScaleAnimator.class).setViewPager(viewHelper.pager);
        longPressMenu = new MainMenuPopup(LayoutInflater.from(this).inflate(R.layout.popup_long_press_menu, null), this);
        permissionFlow = PermissionFlowController.create(this, PermissionFlowController.EntryType.MAIN, permissionFlowCallback);
        shortcutHelper = new ShortcutCreator(this);
        installPermissionHelper = new InstallUnknownAppPermissionHelper();
        updateDialogHelper = UpdateDialogHelper.create(this);
        updateDialogHelper.setFrom(StatisticsManager.UpdateEvents.MAIN_PAGE);
        // The splash controller holds a DelayedInitTask that runs once the splash is over.
        splashAd = new SplashAdController(this, (ViewGroup) findViewById(R.id.ad_container),
                findViewById(R.id.splash_ad_view), findViewById(R.id.tv_remove_ad),
                AdConstants.AdPlacement.MAIN_OPEN_SCREEN, new DelayedInitTask(this));
        // handleIntent runs only after every helper exists, since it may call openClone.
        handleIntent(getIntent());
        AppReporter.getInstance().onAppOpen(getIntent());
        // The base permission check runs last, after every field that the start steps use has been
        // set.
        checkAndRequest(false);
    }

    /**
     * A hand-off from a home-screen shortcut: the self update when one is due, else the clone the
     * shortcut names is opened.
     */
    private void handleIntent(Intent intent) {
        // Only intents flagged as coming from a shortcut are handled. A null intent or a plain
        // launch returns at once.
        if (intent == null || !intent.getBooleanExtra(com.tencent.mobileqqx.base.AppPrefs.EXTRA_FROM_SHORTCUT, false)) {
            return;
        }
        fromShortcut = true;
        if (intent.getBooleanExtra(com.tencent.mobileqqx.base.AppPrefs.EXTRA_FROM_SHORTCUT_SELF_UPDATE_ENABLE, false)) {
            // For a self-update shortcut, the deferred work is marked as due, so the next onResume
            // posts RefreshTask and the update prompt can show.
            needRefresh = true;
            return;
        }
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The package comes from the wrapped intent's component when one is set, and otherwise
        // from its package. A null wrapped intent gives null.
        String pkg = target == null ? null
                : target.getComponent() != null ? target.getComponent().getPackageName() : target.getPackage();
        // EXTRA_CC is read as the int passed to findItem together with the package, and it is 0
        // when absent.
        AppItemModel model = pkg == null ? null
                : VirtualAppManager.getInstance().findItem(intent.getIntExtra(Intent.EXTRA_CC, 0), pkg);
        // Only an installed clone is opened. In every other case the shortcut just brings up the
        // main screen.
        if (model != null && model.installed) {
            openClone(model);
        }
    }

    @Override
    protected void onDestroy() {
        VirtualAppManager.getInstance().removeListener(this);
        PayManager.getInstance().removeStateListener(this);
        AdManager.getInstance().removeListener(AdConstants.AdPlacement.BANNER, this);
        LiveDataEventBus.getInstance().removeObserver("global_config_changed", this);
        if (permissionFlow != null) {
            permissionFlow.onDestroy();
        }
        if (splashAd != null) {
            splashAd.release();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending task, so no posted start or refresh task runs
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so that later getIntent calls see the new intent.
        setIntent(intent);
        handleIntent(intent);
        AppReporter.getInstance().onAppOpen(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a DelayedInitTask arriving now defers its prompts and sets needRefresh.
        resumed = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the ad and refresh checks, so RefreshTask finds the screen in front.
        resumed = true;
        // Back on the main screen: the resume interstitial once the lock is passed, else the main
        // screen's own, each when its rules allow.
        if (AdDisplayPolicy.shouldShowResumeInsert()) {
            AdManager.getInstance().showInsert(this, AdConstants.AdPlacement.PLACEMENT_RESUME);
        } else if (AdDisplayPolicy.canShowMainInsert()) {
            AdManager.getInstance().showInsert(this, AdConstants.AdPlacement.PLACEMENT_SPLASH);
        }
        if (needRefresh) {
            // Posted rather than run directly, so the work runs after onResume has returned.
            handler.post(new RefreshTask(this));
        }
    }

    /** The privacy guide of the first start; it is remembered as shown. */
    @Override
    public void showGuideDialog() {
        guideShown = true;
        super.showGuideDialog();
    }
}
