/*
 * Wraps one Google Mobile Ads interstitial for a single unit id and placement. loadAd starts an
 * asynchronous load only when the type is INSERT, no load is running and no fresh ad is cached.
 * The load callback stores the ad in a holder, clears the loading flag, reports statistics and
 * notifies the caller. show requires an Activity and delegates to showInterstitial, which attaches
 * a dismissal callback, shows the ad and then drops the holder, so each loaded ad is shown at most
 * once. After a successful show, recordImpression stamps the show time.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class AdmobInsertAdapter extends BaseAdAdapter {

    /**
     * Set before the request and cleared in both load callbacks, so overlapping loadAd calls issue
     * only one request.
     */
    private boolean loading = false;
    private boolean shown = false;
    private AdViewHolder banner;
    /**
     * Null until a load succeeds, and null again right after the ad is shown.
     */
    private InterstitialAdHolder interstitial;

    public AdmobInsertAdapter(AdType adType, String adUnitId, String placement) {
        // Passes "1012" as the provider code.
        super(adType, adUnitId, placement, "1012");
    }

    @Override
    public void release() {
        // Only the banner is destroyed. A loaded interstitial is kept.
        destroyBanner();
    }

    @Override
    protected String getSourceName() {
        return "adx";
    }

    /**
     * Does nothing, so loadAd is the only path that requests an ad.
     */
    @Override
    public void preloadAd(Context context, AdManager.LoadCallback callback) {

    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback callback) {
        // The lock covers the checks and setting loading. The callbacks run later, after the lock
        // is released.
        synchronized (this) {
            // This early return and the two below it notify the callback of neither success nor
            // failure.
            if (adType != AdType.INSERT) {
                return;
            }
            if (loading) {
                return;
            }
            if (interstitial != null && interstitial.isFresh()) {
                return;
            }
            loading = true;
            LogUtil.d("AdManager", placementKey("adx_insert_loading"));
            StatisticsManager.getInstance().sendStatistics("ad_preload_result" , placementKey("adx_insert_loading"), adUnitId, false); //LogReport

            InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The new holder replaces any old one, and loading is cleared before
                            // the caller is notified.
                            interstitial = new InterstitialAdHolder(interstitialAd);
                            loading = false;
                            StatisticsManager.getInstance().sendStatistics("ad_preload_result" , placementKey("adx_insert_done"), adUnitId, false); //LogReport
                            LogUtil.d("AdManager", placementKey("adx_insert_done"));
                            AdManager.notifySuccess(callback);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            loading = false;
                            // On failure, the numeric error code is reported in place of the unit
                            // id.
                            StatisticsManager.getInstance().sendStatistics("ad_preload_result",placementKey("adx_insert_failed"), String.valueOf(loadAdError.getCode()) , false); //LogReport
                            LogUtil.d("AdManager", placementKey("adx_insert_failed") + " ErrorCode=" + loadAdError.toString());
                            AdManager.notifyFailed(callback);
                        }
                    });
        }
    }

    @Override
    public boolean show(Context context) {
        if (adType != AdType.INSERT) {
            return false;
        }
        // Any non-Activity context is logged and returns false without showing.
        if (context instanceof Activity) {
            if (showInterstitial((Activity) context)) {
                // The impression is stamped only when showInterstitial actually displayed the ad.
                recordImpression();
                return true;
            }
            return false;
        } else {
            LogUtil.d("AdManager", "admob showInsertAd is must be called by activity");
            return false;
        }
    }

    public boolean showInterstitial(Activity activity) {
        // This is the same check that isReady uses.
        if (interstitial == null || !interstitial.isFresh()) {
            return false;
        }
        // The callback is attached before show so that dismissal reaches
        // FreeTrialActivity.handleAdClosed for this placement.
        interstitial.getAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                LogUtil.d("AdManager", "adx广告callback->onAdDismissedFullScreenContent " + placement);
                FreeTrialActivity.handleAdClosed(placement);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                LogUtil.d("AdManager", "adx广告callback->onAdShowedFullScreenContent " + placement);
            }
        });
        interstitial.getAd().show(activity);
        // Dropping the holder right after show makes isReady false until the next successful load.
        interstitial = null; //手动销毁
        StatisticsManager.getInstance().sendStatistics("ad_result" , placementKey("adx_insert_show"), adUnitId, false); //LogReport
        LogUtil.d("AdManager", placementKey("adx_insert_show"));
        // The MAIN placement also logs a "show_cache" state to Firebase.
        if (placement.equals(AdPlacement.MAIN)) {
            FirebaseStats.getInstance().logMainInsertState("show_cache");
        }
        return true;
    }

    @Override
    public boolean showNative(Context context, View cacheView, AdManager.ShowCallback callback) {
        return false;
    }

    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isFresh();
    }

    @Override
    public boolean isLoaded() {
        // Returns false whatever is cached. isReady is what reflects a loaded interstitial.
        return false;
    }

    public void destroyBanner() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    private static class AdViewHolder extends CachedAd<AdView> {

        public AdViewHolder(AdView ad) {
            super(ad);
        }

        @Override
        public void destroy() {
            // Destroys the view once and then nulls it, so a second call does nothing.
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }

    private static class InterstitialAdHolder extends CachedAd<InterstitialAd> {

        public InterstitialAdHolder(InterstitialAd ad) {
            super(ad);
        }

        /**
         * Does nothing. Interstitials are discarded by dropping the holder reference in
         * showInterstitial.
         */
        @Override
        public void destroy() {

        }
    }


}
