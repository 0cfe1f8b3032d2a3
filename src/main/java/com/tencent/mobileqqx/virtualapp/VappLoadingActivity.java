/*
 * Shows a dimmed loading screen with the target app's label and icon, runs a splash ad, then
 * launches the package through VaManager. start() packs the user id and package name into the
 * intent, and onCreate checks them before setupLoadingView creates and loads the
 * SplashAdController. The splash callback calls launchVirtualApp, which either shows an APP_LAUNCH
 * interstitial or launches at once. launchState, adShown, canResume and adFinished tie the
 * lifecycle callbacks together so that onPause and onResume can finish the screen, continue a
 * launch after an ad, or pick up a deferred splash completion.
 */
package com.tencent.mobileqqx.virtualapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.SplashAdController;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.billing.PayManager;

public class VappLoadingActivity extends BaseActivity {

    /**
     * launchState stays 0 until launchVirtualApp runs; onPause treats any value above 0 as a
     * started launch, and onResume only starts a launch from 0.
     */
    private static final int STATE_PRE_AD = 1;
    private static final int STATE_AD_SHOWING = 2;
    private static final int STATE_LAUNCHING = 3;
    private String pkgName;
    private int userId;
    private long startTime;
    private SplashAdController splashAd;
    /**
     * Set when an interstitial is shown; onPause clears it, so only the first pause after the ad
     * avoids finishing.
     */
    private boolean adShown = false;
    /**
     * True until the first onPause; onResume reads its false value as returning from a pause.
     */
    private boolean canResume = true;
    /**
     * Records a splash completion that was put off because another app was on top.
     */
    private boolean adFinished = false;
    private int launchState = 0;
    private String appLabel;


    public static void start(int userId, String pkgName) {
        Context context = VirtualCore.T().getContext();
        Intent intent = new Intent(context, VappLoadingActivity.class);
        intent.putExtra("_VA_|user_id", userId);
        intent.putExtra("_VA_|pkg_name", pkgName);
        // The VirtualCore context may not be an Activity, and starting an activity from a
        // non-Activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }


    private void setupLoadingView(String pkgName) {
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim
        // An unknown package closes the screen. On the other early returns below no layout is set
        // and no splash is started, so the window stays a plain dimmed white screen.
        if (pkgName == null) {
            return;
        }
        PackageManager pm = VirtualCore.T().x();
        CharSequence label;
        Drawable drawable;
        try {
            label = pm.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(pm);
            drawable = pm.getPackageInfo(pkgName, 0).applicationInfo.loadIcon(pm);
            if (label != null) {
                appLabel = label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // appLabel is only filled from a non-null label, so a null label also ends here, leaving
        // splashAd null and no launch started.
        if (TextUtils.isEmpty(appLabel) || drawable == null) {
            return;
        }

        setContentView(R.layout.activity_vapp_loading);
        setAppName(appLabel);
        ImageView ivLoading = findViewById(R.id.iv_loading);
        ivLoading.setImageDrawable(drawable);
        // Must run before splashAd.loadAds(), because it is what creates splashAd.
        createSplashAd();

        splashAd.loadAds();
    }

    private void setOpenText(final String text) {
        TextView tvOpenText = findViewById(R.id.tv_open_text);
        tvOpenText.setText(text);
    }

    private void setAppName(String appName) {
        setOpenText(String.format(getString(R.string.app_start), appName));
    }


    @Override
    public void onBackPressed() {
        // Back is ignored for the first 5000 ms: pressed 3 s after onCreate it does nothing, at 6
        // s it finishes.
        if (System.currentTimeMillis() - startTime > 5000) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        pkgName = intent.getStringExtra("_VA_|pkg_name");
        userId = intent.getIntExtra("_VA_|user_id", -1);
        if (pkgName == null || userId == -1) {
            finish();
            return;
        }
        setupLoadingView(pkgName);
        AdManager.getInstance().preloadAds(SuperBoostApplication.getAppContext());
    }

    private void createSplashAd() {
        splashAd = new SplashAdController(this, (ViewGroup) findViewById(R.id.ad_container), findViewById(R.id.splash_ad_view), findViewById(R.id.tv_remove_ad), AdPlacement.SPLASH_LOADING, new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                // When another app is in front the launch is put off: adFinished lets onResume's
                // launchState 0 branch call launchVirtualApp once this screen resumes.
                if (VappLoadingActivity.this.isOtherAppOnTop()) {
                    adFinished = true;
                    return;
                }
                launchVirtualApp();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // splashAd is null whenever setupLoadingView returned before createSplashAd.
        if (null != splashAd) {
            splashAd.release();
        }
        super.onDestroy();
    }

    private void launchVirtualApp() {
        // Set before any ad or launch so that onPause sees the pause that follows as leaving for
        // the launched app or an ad.
        launchState = STATE_PRE_AD;
        if (PayManager.getInstance().isVip()) {
            findViewById(R.id.ad_container).setVisibility(View.GONE);
            findViewById(R.id.tv_remove_ad).setVisibility(View.GONE);
        }
        setAppName(appLabel);

        AdManager.getInstance().setLaunchInfo(pkgName, 1);
        // An interstitial shown here defers the launch to onResume, after the ad has paused and
        // resumed this screen; otherwise the package is launched now and the resulting pause
        // finishes the activity.
        if (AdManager.getInstance().showInsert(VappLoadingActivity.this, AdPlacement.APP_LAUNCH)) {
            adShown = true;
            launchState = STATE_AD_SHOWING;
            findViewById(R.id.splash_ad_view).setVisibility(View.GONE);
            findViewById(R.id.tv_remove_ad).setVisibility(View.GONE);
        } else {
            launchState = STATE_LAUNCHING;
            VaManager.getInstance().launchPackage(pkgName, userId, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("AdManager", new Object[]{"launchPkg=" + pkgName + " CurrentOpenVAppPkgName=" + AdManager.getInstance().getLaunchPkgName()});
        canResume = false;
        // Example: after an interstitial, the first pause sees adShown true and only clears it;
        // the next pause, when the app launches, sees launchState 2 and adShown false and
        // finishes.
        if (launchState > 0 && !adShown) {
            finish();
        } else {
            adShown = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entered on return from the interstitial; if adShown is still true, no pause has cleared
        // it since the ad was shown, so the launch waits 1000 ms, otherwise it runs at once.
        if (launchState == STATE_AD_SHOWING && !canResume) {
            if (adShown) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VaManager.getInstance().launchPackage(pkgName, userId, null);
                    }
                }, 1000);
            } else {
                VaManager.getInstance().launchPackage(pkgName, userId, null);
            }
        } else {
            // Covers a splash that finished while paused, or a callback skipped because another
            // app was on top; a launch already begun (as when the splash step ended inside
            // onCreate) is not started again.
            if (launchState == 0 && (adFinished || null != splashAd && splashAd.isFinished())) {
                launchVirtualApp();
            }
        }
    }

}
