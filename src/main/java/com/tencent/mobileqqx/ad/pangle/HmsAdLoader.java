/*
 * Loads and shows Huawei HMS ads for one placement: an interstitial through loadAd and show, or a
 * native ad through preloadAd and showNative. Loaded ads are kept in holders that record the load
 * time. An interstitial counts as usable for 60 minutes; a native ad counts as usable for 55
 * minutes and only until it has been shown. Loading flags stop requests from overlapping, and with
 * no timeout posted here, only the SDK's load or failure callback clears them.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.concurrent.TimeUnit;

public class HmsAdLoader extends BaseAdAdapter {
    /**
     * Cleared only in the SDK callbacks; if neither callback arrives, later requests are ignored.
     */
    private boolean interstitialLoading = false;

    private boolean nativeLoading = false;

    private HmsInterstitialAdHolder interstitialHolder;

    private HmsNativeAdHolder nativeHolder;

    public HmsAdLoader(AdType adType, String placement, String adUnitId) {
        super(adType, placement, adUnitId, "1013");
    }

    @Override
    protected String getSourceName() {
        return "hms";
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback callback) {
        // Only INSERT loaders with no request in flight load here; otherwise the call returns
        // without notifying the callback.
        if (adType == AdType.INSERT && !interstitialLoading) {

            // A fresh cached interstitial ends the call early, and the callback is not called.
            if (interstitialHolder != null && interstitialHolder.isFresh()) {
                return;
            }
            
            interstitialLoading = true;
            StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("hms_insert_loading"), adUnitId, false);
            LogUtil.d("AdManager", placementKey("hms_insert_loading"), adUnitId);

            // A new ad object is made for each attempt. Its unit id and listener are set before
            // loadAd is called.
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialLoading = false;
                    // The newly loaded ad replaces the holder and restarts its 60-minute window.
                    interstitialHolder = new HmsInterstitialAdHolder(interstitialAd);
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("hms_insert_done"), adUnitId, false);
                    AdManager.notifySuccess(callback);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("hms_insert_click"), adUnitId, false);
                    LogUtil.d("AdManager", placementKey("hms_insert_click"));
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing is forwarded with this loader's placement.
                    FreeTrialActivity.handleAdClosed(placement);
                }

                @Override
                public void onAdFailed(int i) {
                    super.onAdFailed(i);
                    // Clearing the flag lets the next loadAd call start a new attempt.
                    interstitialLoading = false;
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("hms_insert_failed"),
                            String.valueOf(i), false);
                    LogUtil.e("AdManager", placementKey("hms_insert_failed") + " Error="+i);
                    AdManager.notifyFailed(callback);
                }
            });

            // Load an interstitial ad.
            AdParam adParam = new AdParam.Builder().build();
            // Loads with a default AdParam.
            interstitialAd.loadAd(adParam);
        }
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback callback) {
        // Only NATIVE loaders preload; other types return without notifying the callback.
        if (adType != AdType.NATIVE) {
            return;
        }

        // Any call with no request in flight starts a new load, even when a fresh unshown ad is
        // already held.
        if (nativeLoading) {
            return;
        }

        nativeLoading = true;
        trackResult("ad_preload_result", "native_loading", adUnitId);
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adUnitId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeLoading = false;
                // The previous native ad is destroyed before the new one takes its place.
                if (nativeHolder != null) {
                    nativeHolder.release();
                }
                nativeHolder = new HmsNativeAdHolder(nativeAd);
                trackResult("ad_preload_result", "native_done", adUnitId);
                AdManager.notifySuccess(callback);
            }
        })
        .setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                trackResult("ad_result", "native_click", adUnitId);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Clears the flag so the next preloadAd can retry, notifies failure, and then
                // reports the SDK error code.
                nativeLoading = false;
                AdManager.notifyFailed(callback);
                trackResult("ad_preload_result", "native_failed", String.valueOf(errorCode));
            }
        });

        NativeAdLoader nativeAdLoader = builder.build();
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    @Override
    public boolean isReady() {
        // Example: an interstitial loaded 58 minutes ago is still ready here, because its window
        // is 60 minutes.
        if (interstitialHolder != null && interstitialHolder.isFresh()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Example: once showNative renders the ad, shown is true and this returns false until a
        // new preload replaces the holder.
        if (nativeHolder != null && nativeHolder.isFresh() && !nativeHolder.shown) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Frees only the native ad; the interstitial holder is kept.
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

        // An impression is recorded only when a cached interstitial was actually shown.
        if (showInterstitialAd()) {
            recordImpression();
            return true;
        }

        return false;
    }

    @Override
    public boolean showNative(Context context, View container, AdManager.ShowCallback callback) {
        if (adType != AdType.NATIVE) {
            if (callback != null) {
                callback.onFailed();
            }

            return false;
        }

        boolean ready = false;
        // The show statistic is sent before rendering, and shown is set afterwards, so each load
        // is rendered at most once.
        if (nativeHolder != null && isLoaded()) {
            ready = true;

            trackResult("ad_result", "native_show", adUnitId);
            renderNativeAd(context, container, nativeHolder.getNativeAd());

            nativeHolder.shown = true;
        }

        // When a callback is given, it gets exactly one of onSuccess or onFailed, matching the
        // returned value.
        if (ready && callback != null) {
            callback.onSuccess();
        } else if (!ready && callback != null){
            callback.onFailed();
        }

        return ready;
    }

    private void renderNativeAd(Context context, View container, NativeAd nativeAd) {
        // Get a view object.
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root of this layout must be a NativeView, because it is cast without a check.
        NativeView nativeView = (NativeView) inflater.inflate(R.layout.layout_hms_native, null);

        View titleView = nativeView.findViewById(R.id.ad_title);
        // Each child view is registered with the NativeView before it is filled in.
        nativeView.setTitleView(titleView);
        ((TextView)nativeView.getTitleView()).setText(nativeAd.getTitle());

        MediaView mediaView = nativeView.findViewById(R.id.ad_media);
        nativeView.setMediaView(mediaView);

        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        nativeView.setAdSourceView(nativeView.findViewById(R.id.ad_source));
        nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_call_to_action));

        // The ad source and call-to-action text are set only when non-null; when null, the view is
        // made INVISIBLE and keeps its space.
        if (null != nativeAd.getAdSource()) {
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        nativeView.getAdSourceView().setVisibility(null != nativeAd.getAdSource() ? View.VISIBLE : View.INVISIBLE);
        if (null != nativeAd.getCallToAction()) {
            ((Button) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(null != nativeAd.getCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The ad is bound only after all of the child views have been assigned.
        nativeView.setNativeAd(nativeAd);

        // Add the ad view to an ad container view.
        ViewGroup adContainer = (ViewGroup) container;
        // Clearing the container first means only one ad view is shown in it at a time.
        adContainer.removeAllViews();
        // Add this Native ad view to the ad container view.
        adContainer.addView(nativeView);
    }

    /**
     * Clears the holder right after show, so the same interstitial cannot be shown twice and the
     * next loadAd can load again.
     */
    public boolean showInterstitialAd() {
        if (interstitialHolder != null && interstitialHolder.isFresh()) {
            interstitialHolder.getInterstitialAd().show();
            interstitialHolder = null;
            StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("hms_insert_show"),
                    adUnitId, false);
            LogUtil.d("AdManager", placementKey("hms_insert_show"));
            // The main placement also logs that a cached interstitial was shown.
            if (this.placement.equals(AdPlacement.MAIN)) {
                FirebaseStats.getInstance().logMainInsertState("show_cache");
            }
            return true;
        }

        return false;
    }

    /**
     * Wraps the newest loaded native ad with its load time and whether it has been rendered.
     */
    private static class HmsNativeAdHolder implements Releasable {
        NativeAd nativeAd;

        long loadTimeMillis;

        boolean shown;

        public HmsNativeAdHolder(NativeAd ad) {
            this.nativeAd = ad;
            loadTimeMillis = System.currentTimeMillis();
            shown = false;
        }

        @Override
        public void release() {
            // Nulling the ad makes repeated release calls harmless.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public boolean isFresh() {
            // Example: 55 minutes is 3,300,000 ms, so an ad loaded 56 minutes ago is stale.
            return (System.currentTimeMillis() - loadTimeMillis) < TimeUnit.MINUTES.toMillis(55L);
        }
    }

    private static class HmsInterstitialAdHolder {
        InterstitialAd interstitialAd;

        long loadTimeMillis;

        public HmsInterstitialAdHolder(InterstitialAd ad) {
            interstitialAd = ad;
            loadTimeMillis = System.currentTimeMillis();
        }

        public InterstitialAd getInterstitialAd() {
            return interstitialAd;
        }

        public boolean isFresh() {
            // Uses a 60-minute window, unlike the 55 minutes for native ads; at 58 minutes an
            // interstitial is fresh while a native ad is not.
            return (System.currentTimeMillis() - loadTimeMillis) < TimeUnit.MINUTES.toMillis(60L);
        }
    }
}
