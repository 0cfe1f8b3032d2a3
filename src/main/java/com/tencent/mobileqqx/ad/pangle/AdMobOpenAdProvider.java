/*
 * Loads, caches and shows one AdMob app-open ad for an INSERT-type slot. loadAd starts a load,
 * arms a 10-second timeout and records a generation number. The load callbacks and the timeout
 * share the loading, timedOut and listener fields, and whichever finishes first notifies the
 * listener once and then clears it. A successful load is wrapped with its load time. isReady
 * accepts it for four hours while it is unused, and show marks it used before displaying it in an
 * Activity, so each loaded ad is shown at most once.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;

import java.util.concurrent.TimeUnit;

public class AdMobOpenAdProvider extends BaseAdAdapter {

    /**
     * Last loaded ad; each successful load replaces it, and this class never sets it back to null.
     */
    private CachedAdMobOpenAd cachedAd;
    /**
     * True from the start of a load until a callback for the current generation, or the timeout,
     * ends it; while it is true, loadAd returns at once.
     */
    private boolean loading;
    /**
     * Callback for the load in progress; it is set to null after its single onSuccess or onFailed,
     * so a late result cannot notify it a second time.
     */
    private AdManager.LoadCallback listener;
    /**
     * Set by the timeout task; a callback that arrives afterwards for the same generation clears
     * loading but neither caches the ad nor notifies anyone.
     */
    private boolean timedOut;
    /**
     * Incremented by each started load; callbacks compare the value they captured with it to drop
     * results of superseded loads. Example: load 1 times out and load 2 starts with generation 2,
     * so a late result of load 1 sees 1 != 2 and returns.
     */
    private int loadGeneration;
    /**
     * Runs 10 seconds after a load starts unless a callback cancels it first; it reports the
     * failure with code "999" and releases the waiting caller.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("AdManager", placementKey("adx_open_ad_failed") + " admobx open ad is timeout " + adUnitId);
            trackResult("ad_preload_result", "adx_open_ad_failed", "999");
            timedOut=true;
            loading = false;
            if (listener != null) {
                listener.onFailed();
                listener = null;
            }
        }
    };

    public AdMobOpenAdProvider(AdType adType, String adUnitId, String placement) {
        super(adType, adUnitId, placement, "1012_a");
    }

    @Override
    public void release() {
    }

    @Override
    protected String getSourceName() {
        return "";
    }

    private AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback listener) {
        // Only the INSERT type loads here; any other type returns without calling the listener.
        if (adType != AdType.INSERT) {
            return;
        }
        // A load already in flight wins; the new listener is neither stored nor notified.
        if (loading) {
            LogUtil.debug("AdManager", "开屏正在加载:" + placement);
            return;
        }
        if (cachedAd != null && !cachedAd.used) {
            // An unused cached ad younger than four hours satisfies the request only when a
            // listener is given; with a null listener the code falls through and starts a new
            // load.
            if (cachedAd.isFresh()) {
                if (listener != null) {
                    listener.onSuccess();
                    LogUtil.debug("AdManager", "开屏有缓存，用缓存的:" + placement);
                    return;
                }
            } else {
                // A stale ad is released before reloading, but the cachedAd field keeps pointing
                // at it until a new load succeeds; isReady rejects it because it is not fresh.
                cachedAd.release();
                LogUtil.debug("AdManager", "destroy last timeout adx ad before start load");
            }
        }
        this.listener = listener;
        loading = true;
        trackResult("ad_preload_result", "adx_open_ad_loading", adUnitId);
        // Captured by both callbacks so each can tell whether its load is still the latest one.
        final int generation = ++loadGeneration;

        AppOpenAd.load(context,
                adUnitId, createRequest(),
                1, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        ThreadUtils.cancel(timeoutTask);
                        // After a timeout the listener has already been told of failure, so only
                        // the loading state is cleared.
                        if (timedOut) {
                            return;
                        }
                        int code = adError.getCode();
                        LogUtil.error("AdManager", placementKey("adx_open_ad_failed") + " error=" + adError.toString());
                        trackResult("ad_preload_result", "adx_open_ad_failed", String.valueOf(code));
                        if (AdMobOpenAdProvider.this.listener != null) {
                            AdMobOpenAdProvider.this.listener.onFailed();
                            AdMobOpenAdProvider.this.listener = null;
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        loading = false;
                        ThreadUtils.cancel(timeoutTask);
                        // After a timeout the loaded ad is discarded rather than cached, since the
                        // listener already received onFailed.
                        if (timedOut) {
                            return;
                        }
                        // The ad is cached before the listener is notified, so isReady() is
                        // already true inside onSuccess.
                        cachedAd = new CachedAdMobOpenAd(ad);
                        trackResult("ad_preload_result", "adx_open_ad_done", adUnitId);

                        if (AdMobOpenAdProvider.this.listener != null) {
                            AdMobOpenAdProvider.this.listener.onSuccess();
                            AdMobOpenAdProvider.this.listener = null;
                        }
                    }
                });

        // Give up on the load if no result arrives within 10 seconds
        ThreadUtils.cancel(timeoutTask);
        // The cancel just above leaves at most one pending timeout, even if an earlier one was
        // still queued.
        ThreadUtils.postDelayed(timeoutTask, 10_000);
        // Reset for this load so that a timeout from an earlier load does not make this load's
        // callbacks discard their result.
        timedOut = false;
    }

    @Override
    public boolean show(Context context) {
        // AppOpenAd.show needs an Activity, so any other Context is refused with false.
        if (!(context instanceof Activity)) {
            LogUtil.debug("AdManager", "admob open ad is must be called by activity");
            return false;
        }
        if (!isReady()) {
            LogUtil.debug("AdManager", "admob open ad is not available");
            return false;
        }

        CachedAdMobOpenAd openAd = cachedAd;
        if (openAd.used) {
            LogUtil.debug("AdManager", "admob open ad is show");
            return false;
        }
        // Marked used before showing, so a second call returns false even while the ad is still on
        // screen.
        cachedAd.used = true;

        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                trackResult("ad_result", "adx_open_ad_show", adUnitId);
                recordImpression();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                LogUtil.debug("AdManager", placementKey("adx_open_ad_show_fail") + " error=" + adError.getMessage());
                trackResult("ad_result", "adx_open_ad_show_fail", String.valueOf(adError.getCode()));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal notifies FreeTrialActivity with this provider's placement and records
                // an impression, as onAdShowedFullScreenContent also does.
                FreeTrialActivity.handleAdClosed(placement);
                recordImpression();
            }
        };

        LogUtil.debug("AdManager", "admob ready to show open ad");
        openAd.ad.setFullScreenContentCallback(callback);
        openAd.ad.show((Activity) context);
        return true;
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback listener) {

    }

    @Override
    public boolean showNative(Context context, View parent, AdManager.ShowCallback listener) {
        return false;
    }

    @Override
    public boolean isReady() {
        // Requires a cached ad that is less than four hours old and not yet shown.
        return cachedAd != null && cachedAd.isFresh() && !cachedAd.used;
    }

    @Override
    public boolean isLoaded() {
        // Always false, because this provider keeps no native ad.
        return false;
    }

    /**
     * Wraps an AppOpenAd together with its load time and a flag that marks it as shown.
     */
    private static class CachedAdMobOpenAd implements Releasable {
        AppOpenAd ad;
        boolean used;
        long loadedAt;

        public CachedAdMobOpenAd(AppOpenAd ad) {
            this.ad = ad;
            this.used = false;
            this.loadedAt = System.currentTimeMillis();
        }

        @Override
        public void release() {
            // Only drops the reference; used and loadedAt keep their values.
            this.ad = null;
        }

        public boolean isFresh() {
            // Four hours is 14,400,000 ms after loadedAt.
            return System.currentTimeMillis() - loadedAt < TimeUnit.HOURS.toMillis(4);
        }
    }
}
