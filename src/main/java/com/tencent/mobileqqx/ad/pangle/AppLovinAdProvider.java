/*
 * Serves two kinds of AppLovin ads, chosen by adType. An INSERT provider loads one interstitial
 * from the AppLovin ad service into a 55-minute cache and shows it through a dialog created once
 * in the constructor. A NATIVE provider loads a 300x250 dp MREC MaxAdView, which showNative moves
 * into a given container. The provider itself listens to the dialog for clicks and hides, and maps
 * zone IDs back to placement names for statistics and for FreeTrialActivity. Native views replaced
 * by newer loads are collected and destroyed in release().
 */
package com.tencent.mobileqqx.ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.AdConstants.AdUnitIdsC;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppLovinAdProvider extends BaseAdAdapter implements AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Single-use interstitial; showCachedInsert clears it as soon as it is handed to the dialog.
     */
    CachedAppLovinAd cachedInsert;
    /**
     * Blocks overlapping interstitial loads; both load callbacks clear it.
     */
    boolean insertLoading = false;
    /**
     * Shared by every show of this provider; this object is its click and display listener.
     */
    AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * Native views superseded by a newer load; they are destroyed only when release() runs.
     */
    private List<Releasable> releasables = new ArrayList<>();
    /**
     * Current MREC view; showNative reuses it without consuming it, so repeated calls move the
     * same view between containers.
     */
    private CachedMaxAdView cachedNative;
    /**
     * Set by preloadAd and cleared by either load callback of the MaxAdView.
     */
    private boolean nativeLoading = false;

    public AppLovinAdProvider(AdType adType, String adUnitId, String placement) {
        super(adType, adUnitId, placement, "1008");
        // Built with the application context rather than the caller's, so construction needs no
        // Activity.
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(SuperBoostApplication.getAppContext()), SuperBoostApplication.getAppContext());
        interstitialDialog.setAdClickListener(this);
        interstitialDialog.setAdDisplayListener(this);
    }

    /**
     * Joins the parts with three underscores; for example, ("applovin_main_insert_click", "x")
     * gives "applovin_main_insert_click___x".
     */
    private String buildKey(String prefix, String placement) {
        return prefix + "___" + placement;
    }

    /**
     * Maps a known interstitial zone ID to its placement constant; any unmatched zone gives an
     * empty string.
     */
    private String mapZone(String zoneId) {
        if (zoneId.equals(AdUnitIdsC.MAIN_INSERT)) {
            return AdPlacement.MAIN_INSERT;
        } else if (zoneId.equals(AdUnitIdsC.RESUME_INSERT)) {
            return AdPlacement.SECOND_INSERT;
        } else if (zoneId.equals(AdUnitIdsC.VAPP_INSERT)) {
            return AdPlacement.THIRD_INSERT;
        } else if (zoneId.equals(AdUnitIdsC.EXIT_INSERT)) {
            return AdPlacement.FOURTH_INSERT;
        } else if (zoneId.equals(AdUnitIdsC.BACK_INSERT)) {
            return AdPlacement.FIFTH_INSERT;
        } else {
            return "";
        }
    }

    @Override
    public void release() {
        // Destroys superseded native views first, then the current one; the cached interstitial
        // and the dialog are left as they are.
        if (releasables != null) {
            for (Releasable item : releasables) {
                item.release();
            }
            releasables.clear();
        }
        if (cachedNative != null) {
            cachedNative.release();
            cachedNative = null;
        }
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback listener) {
        // The lock covers only the checks and the start of the load; the callbacks run later,
        // outside it, and write insertLoading without it.
        synchronized (this) {
            if(adType!=AdType.INSERT){
                return;
            }
            // When a load is running or a fresh ad is cached, the call returns without notifying
            // the listener.
            if (insertLoading) {
                return;
            }
            if (cachedInsert != null && cachedInsert.isFresh()) {
                return;
            }
            insertLoading = true;
            LogUtil.debug("AdManager", placementKey("applovin_main_insert_loading"), adUnitId);
            StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                    placementKey("applovin_main_insert_loading"), adUnitId, false);
            AppLovinAdService adService = AppLovinSdk.getInstance(SuperBoostApplication.getAppContext()).getAdService();
            // The zone ID is this provider's adUnitId, and the outcome reaches the caller through
            // AdManager.notifySuccess or notifyFailed.
            adService.loadNextAdForZoneId(adUnitId, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    insertLoading = false;
                    // The new ad and its load time replace any previous cache.
                    cachedInsert = new CachedAppLovinAd(appLovinAd);
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                            placementKey("applovin_main_insert_done"), adUnitId, false);
                    AdManager.notifySuccess(listener);
                }

                @Override
                public void failedToReceiveAd(int i) {
                    // Clearing the flag lets the next loadAd call start a new load.
                    insertLoading = false;
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result",
                            placementKey("applovin_main_insert_failed"),
                            String.valueOf(i), false);
                    LogUtil.debug("AdManager", placementKey("applovin_main_insert_failed") + " ErrorCode=" + i);
                    AdManager.notifyFailed(listener);
                }
            });
        }
    }

    @Override
    public boolean show(Context context) {
        // Only INSERT providers show full-screen ads, and an impression is recorded only when the
        // cached interstitial was actually handed to the dialog.
        if(adType!=AdType.INSERT){
            return false;
        }
        boolean isShowed = false;
        if (showCachedInsert()) {
            isShowed = true;
        }
        if (isShowed) {
            recordImpression();
        }

        return isShowed;
    }

    @Override
    public boolean showNative(Context context, View parent, AdManager.ShowCallback listener) {
        // Fails at once, calling listener.onFailed, when this is not a native provider or nothing
        // has loaded yet.
        if (adType != AdType.NATIVE || cachedNative == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }

        trackResult("ad_result", "native_show", adUnitId);
        // Refresh is stopped each time the view is shown, as it also is right after loading.
        cachedNative.getView().stopAutoRefresh();
        ViewGroup adContainer = (ViewGroup) parent;
        // The container is emptied so that it holds only this ad layout.
        adContainer.removeAllViews();
        View adLayout = LayoutInflater.from(context).inflate(R.layout.layout_native_ad_comm, null);
        ViewGroup adView = adLayout.findViewById(R.id.ad_container);
        // An Android View can have only one parent, so the reused view is detached from the
        // container of an earlier show; otherwise addView throws IllegalStateException.
        ViewParent alreadyParent = cachedNative.getView().getParent();
        if (alreadyParent instanceof ViewGroup) {
            ((ViewGroup) alreadyParent).removeView(cachedNative.getView());
        }
        adView.addView(cachedNative.getView());
        adContainer.addView(adLayout);
        if (listener != null) {
            listener.onSuccess();
        }
        return true;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Banner clicks are keyed with this provider's placement; other zones use the placement
        // mapped from the zone ID, which shadows the field.
        if (appLovinAd.getZoneId().equals(AdUnitIdsC.BANNER)) {
            LogUtil.debug("AdManager", buildKey("applovin_main_banner_click", placement), appLovinAd.getZoneId());
            StatisticsManager.getInstance().sendStatistics("ad_result", buildKey("applovin_main_banner_click", placement), appLovinAd.getZoneId(), false);
        } else {
            String placement = mapZone(appLovinAd.getZoneId());
            LogUtil.debug("AdManager", buildKey("applovin_main_insert_click", placement), appLovinAd.getZoneId());
            StatisticsManager.getInstance().sendStatistics("ad_result", buildKey("applovin_main_insert_click", placement), appLovinAd.getZoneId(), false);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.debug("AdManager", "AppLovin Ad Hidden");
        // Passes the placement mapped from the ad's zone ID, not this provider's field, so an
        // unmapped zone passes an empty string.
        FreeTrialActivity.handleAdClosed(mapZone(appLovinAd.getZoneId()));
    }

    @Override
    protected String getSourceName() {
        return "applovin";
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback listener) {
        // Only NATIVE providers preload, and only one preload runs at a time; both early returns
        // skip the listener.
        if(adType!=AdType.NATIVE){
            return;
        }
        if (nativeLoading) {
            return;
        }
        // The context is cast to BaseActivity here and to Activity for the MaxAdView below; a null
        // or destroyed one fails the listener at once.
        if (context == null || ((BaseActivity) context).isDestroyedState()) {
            LogUtil.debug("AdManager", "preload applovin Native activity is null");
            AdManager.notifyFailed(listener);
            return;
        }

        nativeLoading = true;
        trackResult("ad_preload_result", "native_loading", adUnitId);
        MaxAdView adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, (Activity) context);
        // MREC size is 300x250 dp; dpToPx scales by the screen density, for example to 600x500 px
        // at density 2.
        int width = AppLovinSdkUtils.dpToPx(context, 300);
        int height = AppLovinSdkUtils.dpToPx(context, 250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                LogUtil.debug("AdManager", "onAdExpanded", adUnitId);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                LogUtil.debug("AdManager", "onAdCollapsed", adUnitId);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                nativeLoading = false;
                // The previous view goes into releasables rather than being destroyed here, so a
                // view placed by an earlier showNative stays intact until release().
                if (cachedNative != null) {
                    releasables.add(cachedNative);
                }
                cachedNative = new CachedMaxAdView(adView);
                trackResult("ad_preload_result", "native_done", adUnitId);
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                LogUtil.debug("AdManager", "onAdDisplayed " + placement, adUnitId);

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogUtil.debug("AdManager", "onAdHidden", adUnitId);

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                trackResult("ad_result", "native_click", adUnitId);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogUtil.debug("AdManager", "onAdLoadFailed:" + maxError.getMessage(), adUnitId);
                nativeLoading = false;
                // A failed view is destroyed and never cached, so cachedNative keeps any earlier
                // ad.
                adView.destroy();
                AdManager.notifyFailed(listener);
                trackResult("ad_preload_result", "native_failed", String.valueOf(maxError.getCode()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogUtil.debug("AdManager", "onAdDisplayFailed:" + error.getMessage(), adUnitId);
            }
        });

        adView.loadAd();
        // Refresh is stopped right after the load starts; showNative stops it again when
        // displaying.
        adView.stopAutoRefresh();
    }

    @Override
    public boolean isReady() {
        // Reports interstitial readiness only; native readiness is given by isLoaded.
        return cachedInsert != null && cachedInsert.isFresh();
    }

    @Override
    public boolean isLoaded() {
        // True once a native view has loaded and has not been released.
        return cachedNative != null && cachedNative.hasView();
    }

    public boolean showCachedInsert() {
        if (cachedInsert != null && cachedInsert.isFresh()) {
            // The cache is cleared right after rendering, so each loaded interstitial is shown at
            // most once and the next loadAd fetches a new one.
            interstitialDialog.showAndRender(cachedInsert.getAd());
            cachedInsert = null;
            StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("applovin_main_insert_show"), adUnitId, false);
            LogUtil.debug("AdManager", placementKey("applovin_main_insert_show"), adUnitId);
            // The Firebase state is logged only for the main interstitial placement.
            if(placement.equals(AdPlacement.MAIN_INSERT)){
                FirebaseStats.getInstance().logMainInsertState("show_cache");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds an interstitial with its load time; it has no release step and is simply dropped.
     */
    private static class CachedAppLovinAd {
        AppLovinAd ad;
        long loadedAt;

        public CachedAppLovinAd(AppLovinAd ad) {
            this.ad = ad;
            this.loadedAt = System.currentTimeMillis();
        }

        public AppLovinAd getAd() {
            return ad;
        }

        public boolean isFresh() {
            // 55 minutes is 3,300,000 ms after loadedAt.
            return (System.currentTimeMillis() - loadedAt < TimeUnit.MINUTES.toMillis(55));
        }
    }

    /**
     * Owns a MaxAdView; release destroys it and sets it to null, so a second call does nothing.
     */
    private static class CachedMaxAdView implements Releasable {
        MaxAdView view;
        long loadedAt;
        boolean loaded;


        public CachedMaxAdView(MaxAdView view) {
            this.view = view;
            this.loadedAt = System.currentTimeMillis();
            this.loaded = false;
        }

        @Override
        public void release() {
            if (view != null) {
                view.destroy();
                view = null;
            }
        }

        public MaxAdView getView() {
            return view;
        }

        public boolean hasView() {
            return view != null;
        }
    }
}
