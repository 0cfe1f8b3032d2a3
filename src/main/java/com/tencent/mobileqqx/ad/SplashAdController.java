/*
 * Shows a splash ad from the HMS ads library inside a host activity, then runs a follow-up action
 * when the ad is done. loadAds checks the placement's scene interval and fetches the placement's
 * ordered ad sources. tryShowAdAt walks those sources and hands the first entry whose source is
 * "1013" to loadSplashAd, and a load failure resumes the walk at the next index. A 3000 ms timeout
 * posts the follow-up. A dismissed ad cancels that timeout and runs the follow-up at once if it
 * has not run yet. The finished flag, set inside the wrapped follow-up, is shared by these paths
 * and exposed through isFinished.
 */
package com.tencent.mobileqqx.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.config.AdConfig2;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.ad.handler.AdHandler;
import com.tencent.mobileqqx.ui.activity.PurchaseVipActivity;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.List;

public class SplashAdController {

    /**
     * Delay before the timeout runs the follow-up; loadAds posts it, and dismissal or release
     * cancels it.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;

    private Activity activity;

    private ViewGroup container;

    private SplashView splashView;

    private View vipButton;

    private String adUnitId;

    private String placementId;

    /**
     * Wraps the constructor's action so that running it first sets finished; the same instance is
     * posted, cancelled and run, so ThreadUtils.cancel removes exactly what postDelayed queued.
     */
    private final Runnable fallbackAction;

    /**
     * Set only by the display listener's click callback and never reset here; read through
     * isAdClicked.
     */
    private boolean adClicked;

    /** Set once the follow-up has run, by the splash ending or by the timeout. */
    private volatile boolean finished;

    /**
     * Kept in a field so the load-failure callback can continue the walk from index + 1 over the
     * same list.
     */
    private List<AdConfig2.AdSource> adSources;

    /**
     * true：使用应用级 Context 打开会员页
     */
    private boolean openVipFromAppContext;

    /**
     * Passed straight to SplashView.load; stays -1 unless updateOrientation runs, which loadAds
     * does for only two placements.
     */
    private int orientation;
    private View extraView;

    /**
     * Delegates with openVipFromAppContext set to true, so the VIP button opens the purchase page
     * from the application context.
     */
    public SplashAdController(@NonNull Activity activity,
                              @NonNull ViewGroup container,
                              @NonNull View adView,
                              @NonNull View vipButton,
                              @NonNull String placementId,
                              @NonNull Runnable fallbackAction) {
        this(activity, container, adView, vipButton, placementId, true, fallbackAction);
    }

    /**
     * Same as the six-argument form, then also keeps extraView in a field.
     */
    public SplashAdController(@NonNull Activity activity,
                              @NonNull ViewGroup container,
                              @NonNull View adView,
                              @NonNull View extraView,
                              @NonNull View vipButton,
                              @NonNull String placementId,
                              @NonNull Runnable fallbackAction) {
        this(activity, container, adView, vipButton, placementId, true, fallbackAction);
        this.extraView = extraView;
    }

    public SplashAdController(Activity activity, ViewGroup container, View adView, View vipButton, String placementId, boolean openVipFromAppContext, Runnable fallbackAction) {
        this.activity = activity;
        this.container = container;
        // adView must be a SplashView, otherwise this cast throws ClassCastException during
        // construction.
        this.splashView = (SplashView) adView;
        this.vipButton = vipButton;
        this.placementId = placementId;
        this.fallbackAction = new Runnable() {
            @Override
            public void run() {
                // Set before the action runs, so code inside it, or on another thread through the
                // volatile field, already sees isFinished as true.
                finished = true;
                fallbackAction.run();
            }
        };
        this.adClicked = false;
        this.openVipFromAppContext = openVipFromAppContext;
        this.orientation = -1;
        // Registered in the constructor, so the VIP button responds as soon as the controller
        // exists, before any ad loads.
        setupVipClickListener();

    }

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    OnAdLoadedListener adLoadedListener;

    public void setAdLoadedListener(OnAdLoadedListener adLoadedListener) {
        this.adLoadedListener = adLoadedListener;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    /**
     * Loads one splash ad; the unit id comes from the handler registered for "1013", resolved from
     * placementId and this source's own id. index is captured so a failure can retry with the next
     * source.
     */
    private void loadSplashAd(String sourceAdId, int index) {

        AdHandler adHandler = AdManager.getInstance().getAdSource("1013");

        adUnitId = adHandler.resolveAdId(placementId, sourceAdId);

        LogUtil.debug("AdManager", "screen Orientation="+orientation);
        AdParam adParam = new AdParam.Builder().build();
        SplashView.SplashAdLoadListener loadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // A successful load only notifies the listener and leaves the timeout pending.
                if (adLoadedListener != null) {
                    adLoadedListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.error("AdManager", "HMS 加载开屏失败errorCode=" + errorCode + " 广告ID：" + adUnitId);
                saveAdEvent("ad_preload_result", "hms_insert_failed", String.valueOf(errorCode));
                tryShowAdAt(adSources, index + 1);
            }

            @Override
            public void onAdDismissed() {
                LogUtil.error("AdManager", "HMS onAdDismissed", adUnitId);
                // Cancels the pending timeout first so it cannot fire later; the finished check
                // then keeps the follow-up from running twice if the timeout already fired.
                ThreadUtils.cancel(fallbackAction);
                if (!finished) {
                    ThreadUtils.runOnMainThread(fallbackAction);
                }
            }
        };

        SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                LogUtil.debug("AdManager", "onAdShow 开屏广告展示", adUnitId);
                // Marks the placement as shown and stores the show time that
                // AdConfig2.isWithinShowInterval later measures from.
                AdManager.getInstance().setSwitch(placementId, true);
                AdConfigStore.saveLastShowTime(placementId, System.currentTimeMillis());
                saveAdEvent("ad_result", "hms_insert_show", adUnitId);
            }

            @Override
            public void onAdClick() {
                LogUtil.debug("AdManager", "onAdClick 开屏广告点击", adUnitId);
                adClicked = true;
                saveAdEvent("ad_result", "hms_insert_click", adUnitId);
            }
        };
        splashView.setAdDisplayListener(adDisplayListener);
        splashView.setAudioFocusType(1);
        splashView.load(adUnitId, orientation, adParam, loadListener);

        saveAdEvent("ad_preload_result", "hms_insert_loading", adUnitId);
    }

    /**
     * Builds the event key from code, three underscores and placementId; code "hms_insert_show"
     * with placement "p" gives "hms_insert_show___p". A null or empty extra uses the simple report
     * without an extra value.
     */
    private void saveAdEvent(String id, String code, String extra) {
        String key = code + "___" + placementId;
        if (TextUtils.isEmpty(extra)) {
            StatisticsManager.getInstance().sendStatisticsSimple(id, key, false);
        } else {
            StatisticsManager.getInstance().sendStatistics(id, key, extra, false);
        }

        LogUtil.debug("AdManager", key, extra);

    }

    /**
     * 按顺序轮询广告源，遇到华为广告源时开始加载
     */
    private boolean tryShowAdAt(List<AdConfig2.AdSource> adSources, int sourceIndex) {

        // Stops the walk once the activity is finishing, so no ad is loaded into a closing screen.
        if (activity.isFinishing()) {
            LogUtil.error("AdManager", "开屏Activity finish");
            return false;
        }

        if (adSources == null) {
            return false;
        }
        // Reached once every source has been tried; nothing is loaded, and the follow-up is left
        // to the timeout.
        if (sourceIndex >= adSources.size()) {
            LogUtil.debug("AdManager", "开屏所有广告源已经轮询完");
            return false;
        }

        AdConfig2.AdSource adSource = adSources.get(sourceIndex);
        if (adSource == null) {
            LogUtil.error("AdManager", "showSplashAd get sourceAdId is null");
            return false;
        }

        // Example: with sources [other, "1013" A, "1013" B], index 0 recurses to 1 and loads A. If
        // A fails, onAdFailedToLoad calls this with 2 and loads B. If B also fails, index 3 equals
        // the size and the walk ends.
        if (TextUtils.equals(adSource.source, "1013")) {
            loadSplashAd(adSource.adId, sourceIndex);
            return true;
        } else {
            tryShowAdAt(adSources, sourceIndex + 1);
        }

        return false;
    }

    /**
     * openVipFromAppContext selects between the application context with flag true and this
     * activity with flag false; every click also reports a statistics event tagged "removead_"
     * plus placementId.
     */
    private void setupVipClickListener() {
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openVipFromAppContext) {
                    PurchaseVipActivity.start(SuperBoostApplication.getAppContext(), true);
                } else {
                    PurchaseVipActivity.start(activity, false);
                }
                StatisticsManager.getInstance().sendStatistics("RECOMMEND_ADS", "show", "removead_" + placementId, false);
            }
        });
    }

    /**
     * Cancels the pending timeout and clears the container but leaves finished unchanged, so
     * isFinished stays false unless the follow-up had already run.
     */
    public void release() {
        ThreadUtils.cancel(fallbackAction);
        if (container != null) {
            container.removeAllViews();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void updateOrientation() {
        // 竖屏为1，否则为0
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 0;
        }
    }

    /**
     * Starts the flow after construction. The switch for placementId is cleared here and set again
     * only when an ad is shown. If the scene interval forbids an ad, the follow-up runs at once on
     * the calling thread and no timeout is posted.
     */
    public void loadAds() {
        if (TextUtils.equals(placementId, AdConstants.AdPlacement.DOUBLE_OPEN_APP) || TextUtils.equals(placementId, AdConstants.AdPlacement.SHORTCUT_OPEN_SCREEN)) {
            updateOrientation();
        }
        AdManager.getInstance().setSwitch(placementId, false);
        if (!AdDisplayPolicy.canShowBySceneInterval(placementId)) {
            fallbackAction.run();
        } else {
            adSources = AdManager.getInstance().getInsertSources(placementId);
            tryShowAdAt(adSources, 0);

            // Posted whether or not a source matched, so the follow-up still runs after 3000 ms
            // when the walk ends without loading anything.
            ThreadUtils.postDelayed(fallbackAction, SPLASH_TIMEOUT_MS);
        }
    }
}
