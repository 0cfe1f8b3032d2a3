/*
 * Wraps the Pangle ad SDK for one ad unit and serves a full-screen interstitial when adType is
 * INSERT or a native feed ad when it is NATIVE. loadAd fetches a full-screen ad into a holder that
 * stays showable for 55 minutes, and show hands it to an Activity once and then drops it.
 * preloadAd fetches a feed ad into a NativeAdHolder, and showNative inflates a layout, binds the
 * ad's text, images, logo and media, registers its click views and places it in the caller's
 * container. Loading flags keep a second request from starting while one is in flight. Each
 * outcome is reported through AdManager callbacks and statistics events.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class PangleAd extends BaseAdAdapter {
    /**
     * Holds the loaded full-screen ad until it is shown; null before the first load and after each
     * show.
     */
    private FullScreenAdHolder fullScreenAd;
    /**
     * The last feed ad loaded by preloadAd; showNative renders it and does not clear it, so
     * repeated shows reuse the same ad.
     */
    NativeAdHolder nativeAd;
    /**
     * True from the start of a full-screen request until its listener reports success or error;
     * while it is true, loadAd does nothing.
     */
    private boolean fullScreenLoading = false;
    /**
     * Same guard as fullScreenLoading, but for feed requests made by preloadAd.
     */
    private boolean nativeLoading = false;

    public PangleAd(AdType adType, String placement, String unitId) {
        super(adType, placement, unitId, "1010");
    }

    @Override
    protected String getSourceName() {
        return "pangle";
    }
    /**
     * Pairs a full-screen ad with the time it was loaded, so isReady and show can refuse ads older
     * than 55 minutes.
     */
    private static class FullScreenAdHolder {
        TTFullScreenVideoAd ad;
        long loadTime;

        public FullScreenAdHolder(TTFullScreenVideoAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }

        public void release() {
            ad = null;
        }

        public TTFullScreenVideoAd getAd() {
            return ad;
        }

        /**
         * Loaded at time t, the ad is fresh at t+54 minutes and stale from t+55 minutes on,
         * because the difference must be strictly below 3,300,000 ms.
         */
        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback callback) {
        // The lock makes reading fullScreenLoading and setting it to true one step, so two
        // concurrent calls cannot both start a request.
        synchronized (this) {
            // Non-INSERT adapters, and calls made while a load is running, return without invoking
            // the callback.
            if (adType == AdType.INSERT && !fullScreenLoading) {
                // A fresh, unshown ad is kept as it is; the caller is not notified in this case
                // either.
                if (fullScreenAd != null && fullScreenAd.isFresh()) {
                    LogUtil.debug("AdManager", "pangle insert 已经有加载完成没显示" + placement);
                    return;
                }
                fullScreenLoading = true;
                // 穿山甲不需要activity
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SuperBoostApplication.getAppContext());
                LogUtil.debug("AdManager", placementKey("pangle_main_insert_loading"));
                StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("pangle_main_insert_loading"), adUnitId, false);
                // Requests a non-template full-screen ad for this unit with deep links allowed and
                // a 1080x1920 image size.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adUnitId)
                        .setSupportDeepLink(true)
                        .isExpressAd(false) // 非模板广告
                        .setImageAcceptedSize(1080, 1920)
                        .build();
                TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.debug("AdManager", "code: " + code + "  message: " + message);
                        // Clearing the flag before notifying lets a later loadAd retry after a
                        // failure.
                        fullScreenLoading = false;
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("pangle_main_insert_failed"), message, false);
                        LogUtil.debug("AdManager", placementKey("pangle_main_insert_failed") + " ErrorCode=" + code);
                        AdManager.notifyFailed(callback);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Replaces any earlier holder, including a stale one, and restarts the
                        // 55-minute freshness window.
                        fullScreenAd = new FullScreenAdHolder(ad);
                        fullScreenLoading = false;
                        fullScreenAd.getAd().setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                LogUtil.debug("AdManager", "Callback --> FullVideoAd show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LogUtil.debug("AdManager", placementKey("pangle_main_insert_click"));
                                StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("pangle_main_insert_click"), adUnitId, false);
                            }

                            @Override
                            public void onAdClose() {
                                LogUtil.debug("AdManager", "Callback --> FullVideoAd close");
                                // Closing the ad is forwarded to FreeTrialActivity with this
                                // adapter's placement.
                                FreeTrialActivity.handleAdClosed(placement);
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtil.debug("AdManager", "Callback --> FullVideoAd complete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtil.debug("AdManager", "Callback --> FullVideoAd skipped");
                            }
                        });
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("pangle_main_insert_done"), adUnitId, false);
                        LogUtil.debug("AdManager", placementKey("pangle_main_insert_done"));
                        // callback
                        AdManager.notifySuccess(callback);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        LogUtil.debug("AdManager", "Callback --> onFullScreenVideoCached");
                    }
                };
                // The request is asynchronous; the listener above sets fullScreenAd and resets the
                // flag later.
                mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
            }
        }
    }

    @Override
    public boolean show(Context context) {
        // Only INSERT adapters can show here, and an impression is recorded only when
        // showFullScreenAd actually presented an ad.
        if (adType == AdType.INSERT) {
            if (showFullScreenAd(context)) {
                recordImpression();
                return true;
            }
        }
        return false;
    }

    /**
     * The SDK needs an Activity to present the ad. A context that is not an Activity is accepted
     * only for HOSTED_ACTIVITY, where AdManager supplies the Activity registered for that
     * placement.
     */
    public boolean showFullScreenAd(Context context) {
        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (ClassCastException e) {
            LogUtil.error("AdManager", "context need activity");
            if (placement.equals(AdPlacement.HOSTED_ACTIVITY)) {
                activity = AdManager.getInstance().getActivity(placement);
            }
        }
        if (activity == null) {
            LogUtil.error("AdManager", "activity is null");
            return false;
        }
        // A stale ad is neither shown nor cleared; it stays in place until the next successful
        // load replaces it, and isReady already reports false for it.
        if (fullScreenAd != null && fullScreenAd.isFresh()) {
            fullScreenAd.getAd().showFullScreenVideoAd(
                    activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null
            );
            // Each loaded ad is shown at most once. Dropping the holder makes isReady false and
            // lets the next loadAd fetch a new one.
            fullScreenAd.release();
            fullScreenAd = null;
            StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("pangle_main_insert_show"), adUnitId, false);
            LogUtil.debug("AdManager", placementKey("pangle_main_insert_show"));
            // The extra show_cache event is logged only for the MAIN_INSERT placement.
            if (placement.equals(AdPlacement.MAIN_INSERT)) {
                FirebaseStats.getInstance().logMainInsertState("show_cache");
            }
            return true;
        }
        return false;
    }

    // 原生相关
    @Override
    public boolean showNative(Context context, View adContainer, AdManager.ShowCallback callback) {
        // Only NATIVE adapters with a loaded holder render; every other case reports onFailed to a
        // non-null callback and returns false.
        if (adType == AdType.NATIVE) {
            if (nativeAd != null) {
                trackResult("ad_result", "native_show", adUnitId);
                renderFeedAd(context, adContainer, nativeAd.getAd());
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            }
        }
        if (callback != null) {
            callback.onFailed();
        }
        return false;
    }

    /**
     * Inflates the Pangle native layout, fills it from the feed ad, registers interaction views
     * with the SDK and, only if all steps complete, replaces the container's contents with it.
     */
    private void renderFeedAd(Context context, View adContainer, TTFeedAd ad){
        View nativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_pangle_native, null);

        TextView adTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView adBody = nativeAdView.findViewById(R.id.native_ad_body);
        ImageView iconImage = nativeAdView.findViewById(R.id.native_ad_icon);
        Button callToActionButton = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        RelativeLayout adLogoLayout = nativeAdView.findViewById(R.id.ad_logo);

        ImageView adImage = nativeAdView.findViewById(R.id.ad_image);
        FrameLayout adVideo = nativeAdView.findViewById(R.id.ad_video);

        adTitle.setText(ad.getTitle());
        adBody.setText(ad.getDescription());
        Optional.ofNullable(ad.getIcon())
                .filter(TTImage::isValid)
                .ifPresent(it -> {
                    Glide.with(context)
                            .load(it.getImageUrl())
                            .into(iconImage);
                });
        // Falls back to the literal label "view" when the ad supplies no button text.
        if (ad.getButtonText() == null) {
            callToActionButton.setText("view");
        } else {
            callToActionButton.setText(ad.getButtonText());
        }

        ImageView adLogoView = (ImageView) ad.getAdLogoView();
        // Without both a logo slot and an SDK logo view, the method returns here, so media is not
        // bound, no views are registered and the container keeps its previous contents.
        if (adLogoLayout != null && adLogoView != null) {
            adLogoLayout.addView(adLogoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            return;
        }

        // Image modes 5 and 50 are rendered through the video frame using the SDK's own ad view.
        if ((ad.getImageMode() == 5 || ad.getImageMode() == 50) && adVideo != null) {
            View video = ad.getAdView();
            // A view can have only one parent, so an already attached ad view is first detached
            // from its previous parent before being added to the new frame.
            if (video != null){
                if (video.getParent() instanceof ViewGroup) {
                    ((ViewGroup) video.getParent()).removeView(video);
                }
                adVideo.removeAllViews();
                adVideo.addView(video);
            }
        }

        // Image modes 3 and 33 are rendered as a still image, using only the first valid entry of
        // the image list.
        if (ad.getImageMode() == 3 || ad.getImageMode() == 33) {
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);
                if (image != null && image.isValid()) {
                    Glide.with(context)
                            .load(image.getImageUrl())
                            .into(adImage);
                }
            }
        }

        // These views trigger the onAdClicked path when tapped.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(callToActionButton);
        clickViewList.add(iconImage);
        clickViewList.add(adTitle);


        // The media view for the current mode goes here; for modes outside 3, 5, 33 and 50 the
        // list stays empty.
        List<View> creativeViewList = new ArrayList<>();
        if (ad.getImageMode() == 5 || ad.getImageMode() == 50) {
            creativeViewList.add(adVideo);
        }

        if (ad.getImageMode() == 3 || ad.getImageMode() == 33) {
            creativeViewList.add(adImage);
        }
        // Both click callbacks log the same native_click event, so clicks on the call-to-action,
        // icon, title and creative are counted alike.
        ad.registerViewForInteraction((ViewGroup) nativeAdView, creativeViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                trackResult("ad_result", "native_click", adUnitId);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                trackResult("ad_result", "native_click", adUnitId);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.debug("AdMgr", "==onAdShow==");
            }
        });

        // adContainer must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup container = (ViewGroup) adContainer;
        container.removeAllViews();
        container.addView(nativeAdView);
    }

    /**
     * Nothing is released here; the holders are cleared only by show and by a new native load.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        // Reports whether a full-screen ad is loaded and still within its 55-minute window.
        return fullScreenAd != null && fullScreenAd.isFresh();
    }

    @Override
    public boolean isLoaded() {
        // Reports whether a feed ad is held; unlike isReady, it applies no age limit.
        return nativeAd != null && nativeAd.hasAd();
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback callback) {
        // Unlike loadAd, this check and the flag update are not under a lock, and a skipped call
        // does not invoke the callback.
        if (adType == AdType.NATIVE && !nativeLoading) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adUnitId)
                    .build();
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            nativeLoading = true;
            trackResult("ad_preload_result", "native_loading", adUnitId);
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    nativeLoading = false;
                    AdManager.notifyFailed(callback);
                    trackResult("ad_preload_result", "native_failed", s);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    nativeLoading = false;
                    // An empty result counts as a failure and leaves any previously held feed ad
                    // in place.
                    if (list.size() > 0) {
                        if (nativeAd != null) {
                            nativeAd.release();
                            nativeAd = null;
                        }
                        nativeAd = new NativeAdHolder(list.get(0));
                        AdManager.notifySuccess(callback);
                        trackResult("ad_preload_result", "native_done", adUnitId);
                    } else {
                        AdManager.notifyFailed(callback);
                        trackResult("ad_preload_result", "native_failed", adUnitId);
                    }
                }
            });
        }
    }
    
    /**
     * Wraps a feed ad with its load time; release only drops the reference, and hasAd turns false
     * afterwards.
     */
    private static class NativeAdHolder implements Releasable {
        TTFeedAd ad;
        long loadTime;
        
        public NativeAdHolder(TTFeedAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }
        
        @Override
        public void release() {
            if (ad != null) {
                ad = null;
            }
        }
        
        public TTFeedAd getAd() {
            return ad;
        }
        
        public boolean hasAd() {
            return ad != null;
        }
    }
}
