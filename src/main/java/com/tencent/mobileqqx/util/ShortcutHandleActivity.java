/*
 * Handles a home-screen shortcut for an app run in the virtual environment. Once
 * onPermissionsReady fires, launchFromIntent reads the user id and target intent from the extras
 * and picks a path: a plugin install dialog, a trial screen, the main screen, or an in-place
 * launch behind a dimmed window with an optional splash ad. In-place launches go through
 * updateShortcutHelper into PermissionFlowController, whose flowCallback reaches launchOrInstall
 * and then launchPlugin. launchState, adShown, activityActive and pendingAfterAd are shared
 * between the ad callbacks and onPause/onResume to decide whether to launch, wait or finish.
 */
package com.tencent.mobileqqx.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.MainActivity;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdDisplayPolicy;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.SplashAdController;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.base.BasePermissionActivity;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.config.ConfigHelper;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.ui.dialog.Install64BitPluginDialog;
import com.tencent.mobileqqx.update.UpdateUtils;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.permission.InstallUnknownAppPermissionHelper;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

import java.net.URISyntaxException;

public class ShortcutHandleActivity extends BasePermissionActivity {

    /**
     * Built lazily by showInstallDialog and reused on later calls. onDestroy dismisses it if it is
     * still showing and clears it.
     */
    private Install64BitPluginDialog installDialog;
    /** 是否需要自更新 */
    private boolean selfUpdateEnable = false;
    /**
     * Stays empty when the label lookup in launchFromIntent fails, which stops
     * setupTransparentWindow from showing the name and icon.
     */
    private String appName = "";
    private Drawable appIcon = null;
    /**
     * Created at most once, with its confirm and dismiss callbacks attached at that time. Later
     * passes only call showDialogForPackage again.
     */
    private InstallUnknownAppPermissionHelper shortcutDialog;

    /** 引导流程控制器 */
    private PermissionFlowController shortcutHelper;

    /**
     * Routes PermissionFlowController events back into this activity. A ready app item goes to
     * launchOrInstall, every cancel path ends the activity, and the shown and dismissed hooks do
     * nothing.
     */
    private PermissionFlowController.FlowCallback flowCallback = new PermissionFlowController.FlowCallback() {
        @Override
        public void onPermissionDialogShown() {}

        @Override
        public void onSpeedModeShown() {}

        @Override
        public void onSpeedModeDismissed() {}

        @Override
        public void onDismissed() {}

        @Override
        public boolean isPermissionDeniedForever(Activity context, String pkg) {
            return ShortcutHandleActivity.this.isPermissionDenied(context, pkg);
        }

        @Override
        public void requestWithCallback(String[] permissions, String pkg, String dialogKey, PermissionCallback callback) {
            // Each requested permission is logged as its own VAPP_PERMISSION event together with
            // the dialog key. A null or empty array skips the logging but is still forwarded to
            // requestWithTag.
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    StatisticsManager.getInstance().sendStatisticsExtras("VAPP_PERMISSION", "request", new String[]{permission, dialogKey});
                }
            }
            ShortcutHandleActivity.this.requestWithTag(permissions, pkg, callback);
        }

        @Override
        public void openSettings() {
            // Only ends the pending permission request through finishPermissionRequest; nothing
            // here opens a settings screen.
            ShortcutHandleActivity.this.finishPermissionRequest();
        }

        @Override
        public void onAppItemReady(AppItemModel appItemModel, String packageName) {
            // The item model is ignored. launchOrInstall re-reads the user id and target intent
            // from the activity's intent.
            ShortcutHandleActivity.this.launchOrInstall(packageName);
        }

        @Override
        public void onSpeedModeCancelled() {
            ShortcutHandleActivity.this.finish();
        }

        @Override
        public void onCancelClicked() {
            ShortcutHandleActivity.this.finish();
        }

        @Override
        public void onCanceled() {
            ShortcutHandleActivity.this.finish();
        }
    };

    /** 是否已显示插屏广告 */
    private boolean adShown = false;
    /** 启动状态：0=未开始 1=准备（广告展示前） 2=已显示广告 3=已启动应用 */
    private int launchState = 0;
    /**
     * There is no constant for 0. onPause treats any value above 0 as a launch having begun, and
     * onResume acts only on STATE_AD_SHOWN.
     */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_AD_SHOWN = 2;
    private static final int STATE_LAUNCHING = 3;
    /** 广告关闭后待执行的启动 */
    private boolean pendingAfterAd = false;
    /** 页面是否还未经过 onPause */
    private boolean activityActive = true;
    /** 用户 id */
    private int userId;
    /** 应用包名 */
    private String packageName;
    /** 开屏广告 */
    private SplashAdController splashAd;
    /** 页面创建时的时间 */
    private long startTime;

    /**
     * Turns the shortcut extras into exactly one path. Every path that cannot go on finishes the
     * activity.
     */
    private void launchFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing user id reads as 0, which also skips the purchase check below.
        userId = intent.getIntExtra("_VA_|_user_id_", 0);
        String splashData = intent.getStringExtra("_VA_|_splash_");
        String uri = intent.getStringExtra("_VA_|_uri_");

        Intent splashIntent = null;
        if (splashData != null) {
            try {
                Intent.parseUri(splashData, 0);
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }
        // A missing or unparsable _VA_|_uri_ extra leaves splashIntent null, and the activity ends
        // right after.
        if (uri != null) {
            try {
                splashIntent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }


        if (splashIntent == null) {
            finish();
            return;
        }

        // The launch interstitial is preloaded before any path is chosen; launchPlugin later tries
        // to show it with showInsert.
        AdManager.getInstance().initAds(getApplicationContext());
        AdManager.getInstance().loadInsert(this, AdPlacement.LAUNCH_INSERT);

        packageName = splashIntent.getPackage();
        StatisticsManager.getInstance().sendStatisticsSimple("launch_shortcut",packageName,false);
        // Intent.setSelector exists from API 15 on. Any selector carried by the parsed intent is
        // cleared here.
        if (Build.VERSION.SDK_INT >= 15) {
            splashIntent.setSelector(null);
        }

        // Failures of the label or icon lookup are only printed, leaving appName empty and appIcon
        // null. The install dialog then gets an empty description.
        boolean pluginMissing = VaManager.getInstance().isPluginMissing(packageName);
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null){
                appName = (String) info.loadLabel(getPackageManager());
                appIcon = info.loadIcon(getPackageManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pluginMissing) {
            showInstallDialog(appName,packageName);
        } else {
            // 在体验启动流程前检查多开未购买标志
            if (userId > 0) {
                // Only non-zero user ids are checked. A refusal opens the trial screen and ends
                // this activity.
                if (!VirtualAppManager.getInstance().canLaunchApp(packageName, userId)){
                    FreeTrialActivity.startFrom("shortcut_multspace_pay");
                    finish();
                    return;
                }
            }

            // Kept in a field so that sendToMain can pass it on. A true value on its own sends the
            // shortcut to the main screen.
            selfUpdateEnable = UpdateUtils.needsUpdateDialog(UpdateUtils.loadConfig());
            // The in-place launch needs all four checks to pass. Either a due self-update dialog
            // or a match with the current ad proxy package falls back to the main screen.
            if (VirtualCore.T().b(userId, packageName) && !VirtualAppManager.isTalrobexPackage(packageName)&& !TextUtils.equals(packageName, AppPrefs.getCurrentAdProxyPkgName()) && !selfUpdateEnable ) {
                // The layout has to be in place before showAdThenLaunch and launchPlugin, because
                // both look up views in it.
                setupTransparentWindow(packageName);
                // When the install permission is still needed, its dialog comes first. Confirming
                // starts the permission flow, and dismissing ends the activity.
                if (InstallUnknownAppPermissionHelper.shouldRequestInstallPermission(packageName)) {
                    if (shortcutDialog == null){
                        shortcutDialog = new InstallUnknownAppPermissionHelper();
                        shortcutDialog.show(this, packageName,appIcon);
                        shortcutDialog.setCallback(new InstallUnknownAppPermissionHelper.InstallDialogCallback() {
                            @Override
                            public void onConfirm() {
                                ShortcutHandleActivity.this.updateShortcutHelper(appName, packageName,appIcon);
                            }
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }
                    shortcutDialog.showDialogForPackage(packageName,appIcon);
                } else {
                    showAdThenLaunch(packageName);
                }
            } else {
                // On this path the main screen gets the user id and the self-update flag but no
                // target intent.
                sendToMain(null, userId);
                finish();
            }
        }
    }

    private void initStatistics() {
        // Only requests the service config; no statistics call is made here.
        ConfigHelper.requestServiceConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // Created before the permission check so that updateShortcutHelper finds it. If it were
        // null, launches would skip the flow and go straight to launchOrInstall.
        shortcutHelper = PermissionFlowController.create(this, PermissionFlowController.EntryType.SHORTCUT, flowCallback);
        initStatistics();
        // Launching starts from onPermissionsReady, not from onCreate.
        checkAndRequest(true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for the first 5000 ms after onCreate. A press at 3000 ms does nothing,
        // while one at 6000 ms finishes the activity.
        if (System.currentTimeMillis() - startTime > 5000){
            finish();
        }
    }

    @Override
    protected void onPermissionsReady() {
        AppPrefs.setCachedFlag(false);
        launchFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so it is not left attached to the destroyed
        // activity.
        if (installDialog!=null && installDialog.isShowing()){
            installDialog.dismiss();
            installDialog = null;
        }
        if (shortcutHelper != null) {
            shortcutHelper.onDestroy();
        }
        if (splashAd != null) {
            splashAd.release();
        }
    }

    private void finishAdOrLaunch() {
        // pendingAfterAd is set when a splash ad ends while another app is on top. The flag is
        // cleared before launching so that a later resume does not start the flow twice.
        if (pendingAfterAd && !TextUtils.isEmpty(packageName)) {
            pendingAfterAd = false;
            updateShortcutHelper(appName, packageName, appIcon);
            return;
        }
        // When the user clicked the splash ad and came back, the launch flow starts from here.
        if (splashAd != null && splashAd.isAdClicked()){
            updateShortcutHelper(appName, packageName, appIcon);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on the first pause and never set again. This lets onResume tell a return from
        // the interstitial apart from the first resume.
        activityActive = false;
        // 广告显示状态不销毁 finish，否则广告还未展示就被关闭了
        if (launchState > 0 && !adShown) {
            finish();
        } else {
            // Only the first pause after the interstitial is spared. With launchState 2 and
            // adShown true, the activity stays and adShown turns false, so the next pause finishes
            // it.
            adShown = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried again on every resume while subscriptions can be shown.
        if (PayManager.getInstance().canShowSubscription()){
            PayManager.getInstance().queryPurchases();
        }
        // 插屏广告展示后回到本页时直接启动应用
        if (launchState == STATE_AD_SHOWN
                && !TextUtils.isEmpty(packageName)
                && !activityActive) {
            // Launches directly through VaManager and skips finishAdOrLaunch. On the first resume
            // activityActive is still true, so this path cannot run before a pause.
            VaManager.getInstance().launchPackage(packageName, userId, null);
            return;
        }
        finishAdOrLaunch();
    }

    /**
     * 通知主界面
     */
    private void sendToMain(Intent splashIntent, int userId) {
        // The user id travels under Intent.EXTRA_CC, and the target intent may be null.
        Intent i = new Intent();
        i.putExtra(com.tencent.mobileqqx.base.AppPrefs.EXTRA_FROM_SHORTCUT, true);
        i.putExtra(Intent.EXTRA_INTENT, splashIntent);
        i.putExtra(Intent.EXTRA_CC, userId);
        i.putExtra(com.tencent.mobileqqx.base.AppPrefs.EXTRA_FROM_SHORTCUT_SELF_UPDATE_ENABLE, selfUpdateEnable);
        MainActivity.openMainWithSource(i, "main_from_shortcut");
    }

    /**
     * Builds the dialog once. Close logs an event and finishes; install logs an event, opens a
     * store listing and finishes. Any dismiss while the activity is not already finishing also
     * finishes it.
     */
    private void showInstallDialog(String appName,String pkgName) {
        if (installDialog == null) {
            installDialog = new Install64BitPluginDialog(this);
            // 弹框关闭
            installDialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        StatisticsManager.getInstance().sendStatistics(
                                "32bit_plugin",
                                "install_dialog_close",
                                installDialog.getPluginName(),
                                false);
                        installDialog.dismiss();
                    }
                    finish();
                }
            });

            // 弹框点击安装
            installDialog.setInstallClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installDialog != null && installDialog.isShowing()) {
                        StatisticsManager.getInstance().sendStatistics(
                                "32bit_plugin",
                                "install_dialog_click_install",
                                installDialog.getPluginName(),
                                false);
                        installDialog.dismiss();
                    }
                    AppNavigator.openPlayStoreListing(
                            ShortcutHandleActivity.this, com.lody.virtual.client.stub.b.b, "");
                    finish();
                }
            });

            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface d) {
                    if (!isFinishing()){
                        finish();
                    }
                }
            });
        }
        // Name and description are set on every call, so a reused dialog shows the current package
        // and label.
        installDialog.setPluginName(pkgName);
        installDialog.setDescription(appName);
        // A finishing activity neither logs the show event nor shows the dialog.
        if (!isFinishing()) {
            StatisticsManager.getInstance().sendStatistics(
                    "32bit_plugin",
                    "install_dialog_show",
                    pkgName,
                    false);
            installDialog.show();
        }
    }

    /**
     * Hands title, package and icon to the flow controller and starts it. The controller answers
     * through flowCallback, either onAppItemReady into launchOrInstall or a cancel that finishes
     * the activity.
     */
    private void updateShortcutHelper(String appName, String packageName, Drawable appIcon) {
        if (shortcutHelper == null) {
            launchOrInstall(packageName);
            return;
        }
        shortcutHelper.setTitle(appName);
        shortcutHelper.setPkgName(packageName);
        shortcutHelper.setIcon(appIcon);
        shortcutHelper.start();
    }


    private void setupTransparentWindow(String packageName) {
        // The background is opaque white (alpha 0xFF), and the content behind the window is dimmed
        // by 0.4.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The layout is always set, since the splash and the ad look up its views; the name and
        // icon show only when both were loaded.
        setContentView(R.layout.activity_shortcut);
        if (packageName != null && !TextUtils.isEmpty(appName)) {
            if (appIcon != null) {
                showAppName(appName);
                ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(appIcon);
            }
        }
    }

    private void loadSplashAd(final String packageName) {
        // These views come from activity_shortcut, so setupTransparentWindow must have run first.
        // It does on the only caller path, through showAdThenLaunch.
        splashAd = new SplashAdController(
                this,
                (ViewGroup) findViewById(R.id.ad_container),
                findViewById(R.id.splash_ad_view),
                findViewById(R.id.tv_remove_ad),
                AdPlacement.SHORTCUT_SPLASH,
                false,
                new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable runs when the splash ad is done, and an inactive activity
                        // ignores it.
                        if (!isActive()) {
                            return;
                        }
                        if (isOtherAppOnTop()) {
                            // With another app on top the launch is deferred, and finishAdOrLaunch
                            // picks it up on the next resume.
                            pendingAfterAd = true;
                            return;
                        }
                        updateShortcutHelper(appName,packageName,appIcon);
                    }
                }
        );
    }

    private void showAdThenLaunch(final String packageName) {
        AdManager.getInstance().setSwitch(AdPlacement.SHORTCUT_SPLASH, false);
        // The scene interval decides whether the splash ad shows. Otherwise the flow starts at
        // once.
        boolean shouldShowAd = AdDisplayPolicy.canShowBySceneInterval(AdPlacement.SHORTCUT_SPLASH);
        if (shouldShowAd) {
            loadSplashAd(packageName);
            // Ads are loaded right after construction, and the launch then waits for the ad's
            // Runnable.
            splashAd.loadAds();
        } else {
            updateShortcutHelper(appName,packageName,appIcon);
        }
    }

    /**
     * 启动应用，需要更新时交给主界面处理
     */
    private void launchOrInstall(String pkgName) {
        // Re-reads the user id and target intent from the activity's intent rather than the
        // fields, with the user id defaulting to 0 as in launchFromIntent.
        Intent intent = getIntent();
        int userId = intent.getIntExtra("_VA_|_user_id_", 0);

        String uri = intent.getStringExtra("_VA_|_uri_");
        Intent splashIntent = null;
        if (uri != null) {
            try {
                splashIntent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }

        // A package that needs an update goes to the main screen with the parsed target intent;
        // any other package launches in place.
        if (VaManager.getInstance().needsUpdate(pkgName)) {
            sendToMain(splashIntent, userId);
            finish();
        } else {
            launchPlugin(userId, pkgName);
        }
    }

    private void showAppName(String appName){
        // R.string.app_start is a format string that takes the app label as its argument.
        String str = String.format(getString(R.string.app_start),appName);
        TextView textView = (TextView) findViewById(R.id.tv_open_text);
        textView.setText(str);
    }


    /**
     * Tries the launch interstitial first. If it shows, the real launch waits in onResume until
     * the ad closes (state 2). Otherwise state 3 is set, the launch runs, one of three launch
     * events is logged, and the entry count grows.
     */
    public void launchPlugin(int userId, String pkgName) {
        launchState = STATE_PREPARING;
        // This local shadows the adShown field, which is why the field is written through this.
        boolean adShown = AdManager.getInstance().showInsert(this, AdPlacement.LAUNCH_INSERT);
        if (adShown) {
            // The splash ad views are hidden so that only the interstitial remains.
            findViewById(R.id.splash_ad_view).setVisibility(View.GONE);
            findViewById(R.id.tv_remove_ad).setVisibility(View.GONE);
            launchState = STATE_AD_SHOWN;
            this.adShown = true;
        } else {
            launchState = STATE_LAUNCHING;
            AdManager.getInstance().setLaunchInfo(pkgName, 2);

            try {
                // The boolean result drives both the 32bit_plugin success or failure event and the
                // fallback below.
                boolean result = com.lody.virtual.client.p.f_2.k().a(userId, pkgName, false);
                if (VirtualCore.T().k(pkgName)){
                    StatisticsManager.getInstance().sendStatistics(
                            "32bit_plugin",
                            "32bit_plugin",
                            result ? "launch_success" : "launch_failure",
                            false);

                    StatisticsManager.getInstance().sendStatisticsExtras(
                            "launch_vapp",
                            "launch_32bit_plugin",
                            new String[]{pkgName, String.valueOf(userId)});
                } else if (com.lody.virtual.client.l.f_2.e()){
                    StatisticsManager.getInstance().sendStatisticsExtras(
                            "launch_vapp",
                            "launch_64bit",
                            new String[]{pkgName, String.valueOf(userId)});
                } else {
                    StatisticsManager.getInstance().sendStatisticsExtras(
                            "launch_vapp",
                            "launch_32bit",
                            new String[]{pkgName, String.valueOf(userId)}
                    );

                }
                // A failed launch hands the shortcut to the main screen and returns before the
                // entry count is incremented. A success with the app lock active also finishes,
                // but still counts.
                if (!result) {
                    sendToMain(null, userId);
                    finish();
                    return;
                } else if (AppLockDataManager.getInstance().isLockActive()) {
                    finish();
                }
            } catch (Throwable e) {
                // Any Throwable from the launch or the logging is only printed, and the entry
                // count is still incremented.
                e.printStackTrace();
            }

            AppPrefs.incrementEnterAppCount();
        }
    }

}
