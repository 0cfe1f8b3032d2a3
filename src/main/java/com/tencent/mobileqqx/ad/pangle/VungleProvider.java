/*
 * Loads and shows Vungle ads for one ad unit id, with separate in-flight flags for the
 * interstitial and native paths and a field holding the native ad currently on screen. Both show
 * paths depend on Vungle having an ad cached for adUnitId, which loadAd or preloadAd fetch first.
 * Load outcomes go to AdManager.notifySuccess or notifyFailed plus statistics events. Interstitial
 * close is forwarded to FreeTrialActivity.handleAdClosed, and release calls k on the held native
 * ad and drops it.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

/**
 * Vungle adapter serving interstitials (AdType.INSERT) via loadAd/show and MREC-sized native ads
 * (AdType.NATIVE) via preloadAd/showNative; each entry point returns early for the other type.
 */
public class VungleProvider extends BaseAdAdapter {
    /**
     * Set only inside the synchronized block of loadAd and cleared by every load outcome, so a
     * new interstitial load can start after success, error or an uninitialized SDK.
     */
    private boolean interstitialLoading = false;
    /**
     * Guards preloadAd against overlapping native loads: set just before Vungle.loadAd and cleared
     * in both of its callbacks; the uninitialized path returns before setting it.
     */
    private boolean nativeLoading = false;

    /**
     * The native ad placed by loadNativeInto; each new native show replaces it and release clears
     * it.
     */
    VungleNativeAd nativeAd;

    public VungleProvider(AdType type, String placement, String key) {
        super(type, placement, key, "1011");
    }

    @Override
    public void release() {
        // The null check lets release be called repeatedly or before any native show.
        if (nativeAd != null) {
            nativeAd.k();
            nativeAd = null;
        }
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback listener) {
        // The lock makes the busy check and the setting of interstitialLoading one step for
        // concurrent loadAd calls.
        synchronized (this) {
            // A non-INSERT type, a load in flight or an already cached ad each returns without
            // calling listener, so a caller must not wait on it in these cases.
            if (adType != AdType.INSERT) {
                LogUtil.log("AdManager", "正在加载，返回");
                return;
            }
            if (interstitialLoading) {
                LogUtil.log("AdManager", "正在加载，返回");
                return;
            }
            // A cached ad counts as loaded; canPlayAd is consulted only when the SDK is
            // initialized.
            if (Vungle.isInitialized() && Vungle.canPlayAd(adUnitId)) {
                LogUtil.log("AdManager", placement + "广告位已经加载");
                return;
            }
            interstitialLoading = true;
            LogUtil.log("AdManager", placementKey("vungle_main_insert_loading"));
            // The loading event is sent before the SDK call, even when the SDK then turns out not
            // to be initialized.
            StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                    placementKey("vungle_main_insert_loading"), adUnitId, false);
            // When the SDK is not initialized the else branch resets the flag and reports failure
            // at once, sending no failed statistics event.
            if (Vungle.isInitialized()) {
                Vungle.loadAd(adUnitId, new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String id) {
                        // Cleared before AdManager is notified, in both callbacks.
                        interstitialLoading = false;
                        LogUtil.log("AdManager", placementKey("vungle_main_insert_done"),adUnitId);
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                                placementKey("vungle_main_insert_done"), adUnitId, false);
                        AdManager.notifySuccess(listener);
                    }

                    @Override
                    public void onError(String id, VungleException exception) {
                        interstitialLoading = false;
                        // The failed event carries the exception text where the other events carry
                        // adUnitId.
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                                placementKey("vungle_main_insert_failed"), exception.toString(), false);
                        LogUtil.log("AdManager", (placementKey("vungle_main_insert_failed")+" Error="+exception.toString()));
                        AdManager.notifyFailed(listener);
                    }
                });
            } else {
                interstitialLoading = false;
                LogUtil.log("AdManager", "Vungle 没初始完成加载下一个优先级");
                AdManager.notifyFailed(listener);
            }
        }
    }

    @Override
    public boolean show(Context context) {
        // true only means playAd was requested; native instances, an uninitialized SDK or no
        // cached ad give false.
        if (adType != AdType.INSERT) {
            return false;
        }
        if (!Vungle.isInitialized() || !Vungle.canPlayAd(adUnitId)) {
            LogUtil.log("AdManager", placement + "没加载不显示或者Vungle没初始化");
            return false;
        }

        AdConfig adConfig = new AdConfig();
        adConfig.a(true);
        adConfig.a(0);
        Vungle.playAd(adUnitId, adConfig, new PlayAdCallback() {

            @Override
            public void onAdStart(String id) {
                StatisticsManager.getInstance().sendStatistics("ad_result",
                        placementKey("vungle_main_insert_show"), adUnitId, false);
                LogUtil.log("AdManager", placementKey("vungle_main_insert_show"));
                // For MAIN_INSERT placements the start also logs a show_cache state to
                // FirebaseStats.
                if (placement.equals(AdPlacement.MAIN_INSERT)) {
                    FirebaseStats.getInstance().logMainInsertState("show_cache");
                }
            }

            @Override
            public void onAdViewed(String id) {
                LogUtil.log("AdManager", "onAdViewed id=" + id);
                // Impressions are recorded when the ad is viewed, not when it starts.
                recordImpression();
            }

            // Only this single-argument onAdEnd notifies FreeTrialActivity with the placement; the
            // three-argument overload just logs.
            @Override
            public void onAdEnd(String id) {
                LogUtil.log("AdManager", "onAdEnd id=" + id);
                FreeTrialActivity.handleAdClosed(placement);
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                LogUtil.log("AdManager", "id=" + id + " completed=" + completed);
            }

            @Override
            public void onAdClick(String id) {
                LogUtil.log("AdManager", placementKey("vungle_main_insert_click"));
                StatisticsManager.getInstance().sendStatistics("ad_result",
                        placementKey("vungle_main_insert_click"), adUnitId, false);
            }

            @Override
            public void onAdRewarded(String id) {
                LogUtil.log("AdManager", "onAdRewarded id=" + id);
            }

            @Override
            public void onAdLeftApplication(String id) {
                LogUtil.log("AdManager", "onAdLeftApplication id=" + id);
            }

            @Override
            public void creativeId(String id) {
                LogUtil.log("AdManager", "creativeId=" + id);
            }

            // Play errors are only logged and do not change show's return value.
            @Override
            public void onError(String id, VungleException exception) {
                LogUtil.log("AdManager", "onError id=" + id + " exception=" + exception);
            }
        });
        return true;
    }

    @Override
    public boolean showNative(Context context, View rootView, AdManager.ShowCallback listener) {
        // Every path calls the listener, if present, exactly once, with onFailed or onSuccess
        // matching the returned boolean.
        if (adType != AdType.NATIVE) {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }
        // No isReady check is made here; success rests only on getNativeAd returning non-null
        // inside loadNativeInto.
        if (loadNativeInto(context, rootView)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return true;
        } else {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }
    }

    @Override
    protected String getSourceName() {
        return "vungle";
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback listener) {
        // Only native instances preload here; interstitials load through loadAd.
        if (adType != AdType.NATIVE) {
            return;
        }
        // A call while a native load is in flight returns without calling listener.
        if (!nativeLoading) {
            // Failure for an uninitialized SDK is reported without setting nativeLoading or
            // sending a loading event.
            if (!Vungle.isInitialized()) {
                LogUtil.log("AdManager", "vungle not init finish");
                AdManager.notifyFailed(listener);
                return;
            }
            nativeLoading = true;
            // Native statistics go through trackResult from the base class, with short event keys
            // instead of placementKey.
            trackResult("ad_preload_result", "native_loading", adUnitId);
            Vungle.loadAd(adUnitId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    nativeLoading = false;
                    AdManager.notifySuccess(listener);
                    trackResult("ad_preload_result", "native_done", adUnitId);
                }

                @Override
                public void onError(String id, VungleException error) {
                    nativeLoading = false;
                    AdManager.notifyFailed(listener);
                    // As with interstitials, the failed event carries the error text.
                    trackResult("ad_preload_result", "native_failed", error.toString());
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        // Unlike show, readiness checks only the cached ad, not Vungle.isInitialized().
        return Vungle.canPlayAd(adUnitId);
    }

    @Override
    public boolean isLoaded() {
        // Same check as isReady, for either ad type.
        return Vungle.canPlayAd(adUnitId);
    }

    /**
     * Requests an MREC-sized native ad, puts it into a freshly inflated layout_native_ad_comm
     * inside rootView, and returns false when Vungle gives no ad.
     */
    private boolean loadNativeInto(Context context, View rootView) {
        AdConfig adConfig = new AdConfig();
        adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
        adConfig.a(true);
        // The previous native ad gets k before being replaced; if getNativeAd then returns null,
        // the field stays null and rootView keeps its old children.
        if (nativeAd != null) {
            nativeAd.k();
        }
        nativeAd = Vungle.getNativeAd(adUnitId, adConfig, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementReferenceId) {
                // Show and click statistics carry the placement reference id passed in by the SDK.
                trackResult("ad_result", "native_show", placementReferenceId);
            }

            @Override
            public void onAdEnd(String placementReferenceId) {
                LogUtil.log("AdManager", "onAdEnd id=" + placementReferenceId);
            }

            @Override
            public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                LogUtil.log("AdManager", "onAdEnd id=" + placementReferenceId + " completed=" + wasSuccessfulView);
            }

            @Override
            public void onAdViewed(String placementReferenceId) {
                //广告展示完成回调
                LogUtil.log("AdManager", "onAdViewed id=" + placementReferenceId);
            }

            @Override
            public void onAdClick(String placementReferenceId) {
                trackResult("ad_result", "native_click", placementReferenceId);
            }

            @Override
            public void onAdRewarded(String placementReferenceId) {
            }

            @Override
            public void onAdLeftApplication(String placementReferenceId) {
                LogUtil.log("AdManager", "onAdLeftApplication id=" + placementReferenceId);
            }

            @Override
            public void creativeId(String creativeId) {
                LogUtil.log("AdManager", "creativeId=" + creativeId);
            }

            // Errors are only logged; nothing here removes the ad view from rootView.
            @Override
            public void onError(String id, VungleException error) {
                LogUtil.log("AdManager", "onError id=" + id + " exception=" + error);
            }

        });
        if (nativeAd == null) {
            return false;
        }
        // rootView must be a ViewGroup; any other view makes this cast throw ClassCastException.
        ViewGroup nativeRoot = ((ViewGroup) rootView);
        // Clearing first keeps repeated shows from stacking ad views in the same container.
        nativeRoot.removeAllViews();
        View adView = LayoutInflater.from(context)
                .inflate(R.layout.layout_native_ad_comm, null);
        ViewGroup adContainer = adView.findViewById(R.id.ad_container);
        adContainer.addView(nativeAd.j());
        nativeRoot.addView(adView);
        return true;
    }
}
