package com.tencent.mobileqqx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import arm.Loader;

import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.SplashAdController;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.base.BasePermissionActivity;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.dualspace.adapter.DualSpacePagerAdapter;
import com.tencent.mobileqqx.dualspace.custom.DragLayout;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.MenuItemModel;
import com.tencent.mobileqqx.share.ShareChannelDialog;
import com.tencent.mobileqqx.ui.DragGridView;
import com.tencent.mobileqqx.ui.activity.CloneAppActivity;
import com.tencent.mobileqqx.ui.dialog.Install64BitPluginDialog;
import com.tencent.mobileqqx.ui.dialog.MainMenuPopup;
import com.tencent.mobileqqx.ui.dialog.ShareDialog;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.ui.widget.PopupMenuView;
import com.tencent.mobileqqx.update.UpdateDialogHelper;
import com.tencent.mobileqqx.util.permission.InstallUnknownAppPermissionHelper;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.util.shortcut.ShortcutCreator;

import java.util.List;

/**
 * Main screen of the clone launcher. It shows app items across pager pages and receives app-list,
 * pay-state, popup-menu and ad events through the interfaces it implements. Most behaviour is in
 * native methods; the helper classes in this package reach its private state through the static
 * access$ methods.
 */
public class MainActivity extends BasePermissionActivity implements VirtualAppManager.AppListener,
        PayManager.StateListener, PopupMenuView.MenuListener, AdManager.AdEventListener {

    private static final String TAG = "MainActivity";
    private static final int LOAD_RETRY_LIMIT = 20;
    /**
     * Delay in milliseconds.
     */
    private static final int SHOW_ANIM_DELAY_MS = 400;
    /**
     * Page indexes are zero-based, so the home page is 0.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_SECOND = 1;
    private static final int PAGE_THIRD = 2;

    /**
     * Key used with the FROM_* source tags declared below.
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

    /**
     * Source tag for the lock-settings entry, with the same "main_from_" prefix as the other
     * FROM_* values.
     */
    public static final String FROM_LOCK_SETTING = "main_from_lock_setting";

    /**
     * These match the action argument of access$3300. 1 ends with a repair-complete toast and 2
     * with a reset-complete toast in VappInstallCallback. Plain installs pass 0, which shows no
     * toast.
     */
    private static final int ACTION_REPAIR = 1;
    private static final int ACTION_RESET = 2;

    DragLayout dragLayout;

    private DualSpacePagerAdapter adapter;
    private Install64BitPluginDialog installDialog;

    private PopupWindow popupWindow;

    private SplashAdController adHelper;

    private MainViewHelper progressDialog;

    private UpdateDialogHelper updateDialogHelper;

    private MainMenuPopup longPressMenu;
    private UpdateTipsDialog loadingDialog;

    private InstallUnknownAppPermissionHelper downloadTask;

    private PermissionFlowController permissionFlow;

    private ShortcutCreator shortcutHelper;

    private Handler handler;

    private boolean appListLoaded = false;

    private boolean resumed = false;

    private ShareChannelDialog shareChannelDialog = null;
    private ShareDialog shareDialog = null;

    private boolean guideShown = false;

    private boolean needRefresh = false;

    private boolean fromShortcut = false;
    private boolean firstLaunch = true;

    /**
     * Protected so DragListener in this package can write it. It becomes true only after an item
     * really moves, and onDragEnded uses that to decide whether to run clearAll.
     */
    protected boolean dragging = false;

    /**
     * Clicks are ignored whenever access$4500 returns true. The tag is compared with ==, so only
     * the canonical Boolean.TRUE instance matches. Autoboxed true is that instance. The add tile
     * is checked before the installed flag.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MainActivity.access$4500(MainActivity.this)) {
                return;
            }
            AppItemModel itemModel = (AppItemModel) parent.getAdapter().getItem(position);
            if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "add_item_click", false);
                CloneAppActivity.start(MainActivity.this);
            } else if (itemModel.installed) {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_click", false);
                MainActivity.access$4000(MainActivity.this, itemModel);
            } else {
                StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_click", false);
                // An item that is not installed shows an installing tip first. It is then
                // installed with launchAfter true, no shortcut and action 0.
                MainActivity.access$3600(MainActivity.this).showRepairTips(String.format(getString(R.string.app_installing), itemModel.getAppName()), false);
                MainActivity.access$3300(MainActivity.this, itemModel, false, true, false, 0);
            }
        }
    };

    private DragGridView.DragListener dragCallback = new DragListener(this);

    /**
     * Grant hands the model to access$4700. Denial and cancel both call access$3500(false), the
     * same cancel call used by the install callbacks. Callbacks with empty bodies do nothing.
     */
    private PermissionFlowController.Callback permissionFlowCallback = new PermissionFlowController.Callback() {
        @Override
        public void onFlowStart() {
        }

        @Override
        public void onPermissionGranted(AppItemModel model, String packageName) {
            MainActivity.access$4700(MainActivity.this, model);
        }

        @Override
        public void onRequestPermissions(String[] permissions, String packageName, String scene,
                                         BasePermissionActivity.PermissionCallback callback) {
            // One statistics event is sent per requested permission, tagged with the scene. A null
            // or empty array skips reporting but is still forwarded to requestPermissions.
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    StatisticsManager.getInstance().sendStatisticsExtras("VAPP_PERMISSION", "request", new String[]{permission, scene});
                }
            }
            MainActivity.this.requestPermissions(permissions, packageName, callback);
        }

        @Override
        public boolean shouldShowRationale(Activity activity, String permission) {
            return MainActivity.this.shouldShowRationale(activity, permission);
        }

        @Override
        public void onPermissionDenied() {
            MainActivity.access$3500(MainActivity.this, false);
        }

        @Override
        public void onDialogShow() {
        }

        @Override
        public void onOpenSettings() {
            MainActivity.access$5000(MainActivity.this);
        }

        @Override
        public void onDialogDismiss() {
        }

        @Override
        public void onSettingsShow() {
        }

        @Override
        public void onSettingsDismiss() {
        }

        @Override
        public void onFlowCancel() {
            MainActivity.access$3500(MainActivity.this, false);
        }
    };

    // registers the native implementations of this class
    static {
        // Natives must be registered before any native method of this class runs.
        // native_special_clinit84 is itself native, so it has to come after this line.
        Loader.registerNativesForClass(0);
        native_special_clinit84();
    }

    /**
     * Native bodies. Overloads of a and b differ only by parameter types, so keep the signatures
     * exact when calling them.
     */
    private native void M();

    private native void N();

    private native void O();

    private native void P();

    private native void Q();

    private native void R();

    private native boolean S();

    private native void T();

    private native void U();

    private native void V();

    private native void W();

    private native void X();

    private native void Y();

    private native void Z();

    /**
     * Static bridges take the activity as an explicit first argument. The listener classes call
     * these instead of touching private fields.
     */
    static native DualSpacePagerAdapter access$3100(MainActivity activity);

    public static native void a(Intent intent, String fromSource);

    static native void access$3200(MainActivity activity, AppItemModel model);

    /**
     * Callers pass action 0 to install, 1 to repair and 2 to reset. alreadyInstalled is true for
     * repair, reset and the shortcut-update path.
     */
    static native void access$3300(MainActivity activity, AppItemModel model, boolean alreadyInstalled,
                                   boolean launchAfter, boolean createShortcut, int action);

    private native void a(AppItemModel model);

    private native void a(AppItemModel model, boolean alreadyInstalled, boolean launchAfter, boolean createShortcut,
                          int action);

    private native void a(String value, String key);

    static native boolean access$3400(MainActivity activity, String name);

    static native boolean access$3500(MainActivity activity, boolean value);

    private native void a0();

    static native MainViewHelper access$3600(MainActivity activity);

    static native void access$3700(MainActivity activity, AppItemModel model);

    private native void b(AppItemModel model);

    static native boolean access$3800(MainActivity activity, boolean value);

    private native boolean b(String name);

    private native void b0();

    static native void access$3900(MainActivity activity);

    static native void access$4000(MainActivity activity, AppItemModel model);

    private native void c(AppItemModel model);

    static native boolean access$4100(MainActivity activity, boolean value);

    private native boolean c0();

    static native void access$4200(MainActivity activity);

    static native void access$4300(MainActivity activity, AppItemModel model);

    private native void d(AppItemModel model);

    private native void d0();

    static native void access$4400(MainActivity activity, AppItemModel model);

    private native void e(AppItemModel model);

    static native boolean access$4500(MainActivity activity);

    private native void e0();

    static native Install64BitPluginDialog access$4600(MainActivity activity);

    static native void access$4700(MainActivity activity, AppItemModel model);

    private native void f(AppItemModel model);

    private native boolean f0();

    static native MainMenuPopup access$4800(MainActivity activity);

    private native void g(AppItemModel model);

    private native boolean g0();

    private native void h(AppItemModel model);

    static native boolean access$4900(MainActivity activity);

    private native void h0();

    static native void access$5000(MainActivity activity);

    private native void i0();

    static native void access$5100(MainActivity activity);

    private native void j0();

    static native boolean access$5200(MainActivity activity);

    private native void k0();

    static native void access$5300(MainActivity activity);

    private native void l0();

    static native void access$5400(MainActivity activity);

    static native void access$5500(MainActivity activity);

    private static native void native_special_clinit84();

    /**
     * Every deferred callback in this package checks F() first and returns without UI work when it
     * is false.
     */
    @Override
    protected native boolean F();

    @Override
    public native void I();

    /**
     * Called by DismissRefreshListener whenever its dialog is dismissed.
     */
    public native boolean L();

    @Override
    public native void a(MenuItemModel menuItem);

    @Override
    public native void a(String message);

    /**
     * Called on the main thread by LoadAppListTask, and by DragListener with the visible items at
     * every drag end.
     */
    @Override
    public native void a(List<AppItemModel> items);

    @Override
    public native void a(boolean visibility);

    @Override
    public native void b(boolean value);

    @Override
    public native void h();

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onBackPressed();

    public native void onClickView(View view);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onDestroy();

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    protected native void onPause();

    @Override
    protected native void onRestart();

    @Override
    protected native void onResume();

    @Override
    public native void r();

    @Override
    public native void t();
}
