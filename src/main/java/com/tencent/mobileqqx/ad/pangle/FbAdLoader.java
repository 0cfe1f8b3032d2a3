/*
 * Loads and shows Facebook Audience Network ads for one placement: an interstitial (AdType.INSERT)
 * through loadAd and show, or a native ad through preloadAd and showNative. Each successful load
 * is kept in a holder that records the load time, and isReady and isLoaded treat a holder as
 * usable only while it is under 55 minutes old. Each load posts a 25-second timeout task on a
 * main-thread Handler, and the SDK listener removes that task on success or error. When the
 * timeout fires first, it clears the loading flag and sets the failed flag, so a later SDK error
 * does not send its failure statistic a second time. The loading flags stop a second request from
 * starting while one is in flight.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One loader instance serves a single ad type, so only the INSERT half or the NATIVE half of its
 * state is ever used.
 */
public class FbAdLoader extends BaseAdAdapter {
    /**
     * Converted to milliseconds when posted: 25 * 1000 = 25000 ms.
     */
    private static final int LOAD_TIMEOUT_SECONDS = 25;
    /**
     * The loading flags are set when a request starts and cleared by the SDK callback or by the
     * timeout task, whichever runs first.
     */
    boolean interstitialLoading = false;
    /**
     * The failed flags are reset when each load starts and set only by the timeout tasks. onError
     * reads them to skip its failure statistic once the timeout has already reported code 999.
     */
    boolean interstitialFailed = false;
    boolean nativeLoading = false;
    boolean nativeFailed = false;

    /**
     * Timeout tasks are posted to the main looper, so they run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each ad kind reuses one task instance, because removeCallbacks cancels a pending post by
     * matching that same Runnable.
     */
    private FbTimeoutTask interstitialTimeoutTask = new FbInterstitialTimeoutTask(this);
    private FbTimeoutTask nativeTimeoutTask = new FbNativeTimeoutTask(this);

    /**
     * Base for the two timeout tasks; it carries the callback they fail and does nothing on its
     * own. It is a non-static inner class, so the subclasses are built with fbAdLoader.super().
     */
    class FbTimeoutTask implements Runnable {
        AdManager.LoadCallback callback;

        public void setCallback(AdManager.LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

        }
    };

    /**
     * Stays null until an interstitial finishes loading, and is cleared again when it is shown.
     */
    private FbInterstitialAdHolder interstitialHolder;

    private FbNativeAdHolder nativeHolder;

    /**
     * Wraps a loaded native ad with its load time and whether it has been rendered; only the
     * newest load is held.
     */
    private static class FbNativeAdHolder implements Releasable {
        NativeAd nativeAd;

        boolean preloaded;

        long loadTimeMillis;

        /**
         * Set by showNativeAd. preloadAd reuses the held ad only while this is still false.
         */
        boolean shown;

        public FbNativeAdHolder(NativeAd ad, boolean preloaded) {
            this.nativeAd = ad;
            this.preloaded = preloaded;
            loadTimeMillis = System.currentTimeMillis();
            shown = false;
        }

        @Override
        public void release() {
            // Nulling the ad makes a second release a no-op. The ad is unregistered from its views
            // before it is destroyed.
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
                nativeAd = null;
            }
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public boolean isFresh() {
            // Example: checked 54 minutes after loading, 3,240,000 < 3,300,000 gives fresh; at
            // exactly 55 minutes the result is false.
            return (System.currentTimeMillis() - loadTimeMillis) < TimeUnit.MINUTES.toMillis(55L);
        }

        public boolean isPreloaded() {
            return preloaded;
        }
    }

    private static class FbInterstitialAdHolder {
        InterstitialAd interstitialAd;

        long loadTimeMillis;

        public FbInterstitialAdHolder(InterstitialAd ad) {
            interstitialAd = ad;
            loadTimeMillis = System.currentTimeMillis();
        }

        public void destroy() {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd =null;
            }
        }

        public InterstitialAd getInterstitialAd() {
            return interstitialAd;
        }

        public boolean isFresh() {
            return (System.currentTimeMillis() - loadTimeMillis) < TimeUnit.MINUTES.toMillis(55L);
        }
    }

    public FbAdLoader(AdType adType, String placement, String adUnitId) {
        super(adType, placement, adUnitId, "1001");
    }

    @Override
    protected String getSourceName() {
        return "fb";
    }

    @Override
    public void loadAd(Context context, final AdManager.LoadCallback callback) {
        // Only INSERT loaders with no request in flight load here. In any other case the call
        // returns without ever invoking the callback.
        if (adType == AdType.INSERT && !interstitialLoading) {
            // A fresh cached interstitial ends the call early, and the callback is not notified.
            if (interstitialHolder != null && interstitialHolder.isFresh()) {
                return;
            }
            interstitialLoading = true;
            interstitialFailed = false;
            LogUtil.d("AdMgr", placementKey("fb_main_insert_loading"));
            StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("fb_main_insert_loading"), adUnitId, false);
            // A new ad object is made for each attempt; the listener captures it so it can be
            // destroyed on error or stored on success.
            final InterstitialAd interstitialAd = new InterstitialAd(context, adUnitId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    LogUtil.d("AdMgr", "onInterstitialDismissed");
                    // Dismissal is forwarded with this loader's placement.
                    FreeTrialActivity.handleAdClosed(placement);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Cancels the pending timeout and destroys the failed ad. notifyFailed runs
                    // whether or not the timeout already fired; only the statistic depends on
                    // interstitialFailed.
                    interstitialLoading = false;
                    mainHandler.removeCallbacks(interstitialTimeoutTask);
                    interstitialAd.destroy();
                    if (!interstitialFailed) {
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("fb_main_insert_failed"),
                                String.valueOf(adError.getErrorCode()), false);
                        LogUtil.e("AdMgr", placementKey("fb_main_insert_failed") + " Error code:"+adError.getErrorCode() + " Error:"+adError.getErrorMessage() + " posId=" + adUnitId);
                    }
                    AdManager.notifyFailed(callback);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The newly loaded ad replaces the holder, which restarts the 55-minute
                    // freshness window.
                    interstitialLoading = false;
                    mainHandler.removeCallbacks(interstitialTimeoutTask);
                    interstitialHolder = new FbInterstitialAdHolder(interstitialAd);
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("fb_main_insert_done"), adUnitId, false);
                    AdManager.notifySuccess(callback);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogUtil.d("AdMgr", placementKey("fb_main_insert_click"));
                    StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("fb_main_insert_click"), adUnitId, false);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // The timeout is posted only after loadAd has been called with the listener attached.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build());

            // The callback is stored on the shared task before posting, so the task fails the
            // callback of the current request.
            interstitialTimeoutTask.setCallback(callback);
            mainHandler.postDelayed(interstitialTimeoutTask, LOAD_TIMEOUT_SECONDS * 1000);
        }
    }

    @Override
    public void preloadAd(Context context, final AdManager.LoadCallback callback) {
        // Only NATIVE loaders preload; other types return without notifying the callback.
        if (adType != AdType.NATIVE) {
            return;
        }

        if (nativeLoading) {
            return;
        }

        // An unshown ad that is still fresh counts as success with no new request. A stale one is
        // released first, because an ad shown on screen must be fresh. A holder that has already
        // been shown is left as is and is replaced when the new load succeeds.
        if (nativeHolder != null && !nativeHolder.shown) {
            //如果之前的广告不是新鲜的了，要重新load，要渲染到界面上的广告得是新鲜的
            if (nativeHolder.isFresh()) {
                LogUtil.d("AdManager", "fb native已经加载了，没有显示");
                AdManager.notifySuccess(callback);
                return;
            }

            nativeHolder.release();
            LogUtil.d("AdManager","destroy last timeout fb native ad before start load");
        }

        nativeLoading = true;
        nativeFailed = false;
        trackResult("ad_preload_result", "native_loading", adUnitId);
        final NativeAd nativeAd = new NativeAd(context, adUnitId);

        NativeAdListener nativeAdListener = new NativeAdListener(){
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                nativeLoading = false;
                mainHandler.removeCallbacks(nativeTimeoutTask);
                // Drops the callback from the shared task once the request has finished.
                nativeTimeoutTask.setCallback(null);
                if (!nativeFailed) {
                    trackResult("ad_preload_result", "native_failed", String.valueOf(error.getErrorCode()));
                }
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                nativeLoading = false;
                mainHandler.removeCallbacks(nativeTimeoutTask);
                // Frees whatever ad was held before. Release is idempotent, so an ad already
                // released above is handled too.
                if (nativeHolder != null) {
                    nativeHolder.release();
                }
                nativeHolder = new FbNativeAdHolder(nativeAd, true);
                trackResult("ad_preload_result", "native_done", adUnitId);
                AdManager.notifySuccess(callback);
            }

            @Override
            public void onAdClicked(Ad ad) {
                trackResult("ad_result", "native_click", adUnitId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // An exception from building the config or starting the load is only printed. The timeout
        // is posted after loadAd returns, so it is skipped in that case.
        try {
            NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
            nativeAd.loadAd(loadAdConfig);

            nativeTimeoutTask.setCallback(callback);
            mainHandler.postDelayed(nativeTimeoutTask, LOAD_TIMEOUT_SECONDS * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Tracks only whether an interstitial is available; it does not look at native state.
        if (interstitialHolder != null && interstitialHolder.isFresh()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Checks only freshness and not shown, so showNativeAd can render the same held ad again
        // while it stays under 55 minutes old.
        if (nativeHolder != null && nativeHolder.isFresh()) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Frees only the native ad; the interstitial holder is left untouched.
        if (nativeHolder != null) {
            nativeHolder.release();
            nativeHolder = null;
        }
    }

    @Override
    public boolean show(Context context) {
        if (adType != AdType.INSERT) {
            return false;
        }

        // An impression is recorded only when showInterstitialAd actually showed a cached ad.
        if (showInterstitialAd()) {
            recordImpression();
            return true;
        }
        return false;
    }

    private boolean showInterstitialAd() {
        if (interstitialHolder != null && interstitialHolder.isFresh()) {
            // The holder is cleared right after show, so one interstitial is never shown twice and
            // the next loadAd can load again.
            interstitialHolder.getInterstitialAd().show();
            interstitialHolder = null;
            StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("fb_main_insert_show"), adUnitId, false);
            LogUtil.d("AdMgr", placementKey("fb_main_insert_show"));
            // The main placement also logs that a cached interstitial was shown.
            if (this.placement.equals(AdPlacement.MAIN)) {
                FirebaseStats.getInstance().logMainInsertState("show_cache");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean showNative(Context context, View container, AdManager.ShowCallback callback) {
        // When a callback is given, it gets exactly one of onFailed or onSuccess, and that matches
        // the return value.
        if (adType != AdType.NATIVE) {
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }

        if (showNativeAd(context, container)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }
        if (callback != null) {
            callback.onFailed();
        }
        return false;
    }

    private boolean showNativeAd(Context context, View adContainer) {
        boolean ready = isLoaded();
        if (ready) {
            NativeAd nativeAd = nativeHolder.getNativeAd();
            renderNativeAd(nativeAd, context, adContainer);
            nativeHolder.shown = true;
            trackResult("ad_result", "native_show", adUnitId);
        }
        return ready;
    }

    private void renderNativeAd(NativeAd nativeAd, Context context, View adContainer) {
        // Clears any registration left from an earlier render before the ad is bound to newly
        // inflated views.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The outer layout replaces everything in the container, so only one ad view is shown at a
        // time.
        View adView = inflater.inflate(R.layout.layout_ad_fb, null);
        ViewGroup parent = (ViewGroup) adContainer;
        parent.removeAllViews();
        parent.addView(adView);


        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.native_ad_container);
        // If the layout lacks the NativeAdLayout, the outer view stays in the container with no ad
        // content in it.
        if (nativeAdLayout == null) {
            LogUtil.e("AdManager", "fb native nativeAdLayout is null");
            return;
        }
        View inflatedView = LayoutInflater.from(context)
                .inflate(R.layout.fb_native_ad_layout, null);

        MediaView nativeAdIcon = inflatedView.findViewById(R.id.native_ad_icon);
        TextView nativeAdSocialContext = inflatedView.findViewById(R.id.native_ad_sponsored);
        TextView nativeAdTitle = inflatedView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = inflatedView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = inflatedView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = inflatedView.findViewById(R.id.native_ad_call_to_action);
        LinearLayout adChoicesContainer = inflatedView.findViewById(R.id.ad_choices_container);
        // The ad choices view is tied to this ad and its NativeAdLayout, and it replaces any
        // children already in its container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE, so the layout keeps the button's space when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Only the title, the call-to-action button and the media view respond to clicks; the body
        // and sponsored label do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdMedia);

        // Registers the inflated ad view along with its media and icon views, so the SDK can fill
        // them and handle clicks.
        nativeAd.registerViewForInteraction(
                inflatedView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        );

        // The filled ad view is attached last, after it has been registered.
        nativeAdLayout.addView(inflatedView);
    }
}
