/*
 * Wraps the MoPub SDK so that one placement can load and show either an interstitial (INSERT type,
 * through loadAd, show and showInsertIfReady) or a 280-high banner used as a native ad (NATIVE
 * type, through preloadAd and showNative). Each loaded ad is wrapped in a holder that records its
 * load time and a shown flag. A holder counts as usable only while it is unshown and under 55
 * minutes old. Once shown, a holder moves into the holders list, and release() destroys those
 * holders, any unshown ad and any load still in flight. Load results are passed to AdManager
 * callbacks, and the steps of each load are sent to StatisticsManager.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.framework.utils.log.LogUtil;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MopubAdapter extends BaseAdAdapter {
    /**
     * The ad object from the latest interstitial load attempt; it is destroyed when the load
     * fails, or by release() while the load is still pending.
     */
    private MoPubInterstitial interstitial;
    /**
     * True from the start of an interstitial load until its loaded or failed callback runs; while
     * true, loadAd starts nothing new.
     */
    private boolean preloading = false;
    /**
     * Holds a loaded interstitial that has not been shown; it is set to null once shown (handed to
     * holders) or when a load fails.
     */
    private InterstitialHolder interstitialHolder = null;

    private MoPubView banner;
    private NativeBannerHolder nativeHolder;
    /**
     * Kept only so that destroyNative can report a native load that is still in flight as failed.
     */
    AdManager.LoadCallback loadListener;
    /**
     * Ads that have already been shown, kept so release() can destroy them; the list grows by one
     * on each successful show until release() clears it.
     */
    private List<Releasable> holders = new ArrayList<>();
    private boolean nativeLoading = false;
    /**
     * Time of the last counted native click; it starts at 0, so the first click is always counted.
     */
    private long lastClickTime = 0L;

    public MopubAdapter(AdType type, String placement, String adId){
        super(type, placement, adId, "1005");
    }

    /**
     * If a native load is still pending, it is first reported as failed to the listener and to
     * statistics, so the caller is not left waiting for a callback that will never come; then the
     * view and any loaded holder are destroyed.
     */
    private void destroyNative() {
        if (banner != null) {
            if (nativeLoading) {
                trackResult("ad_preload_result", "native_failed", "activity destroy");
                AdManager.notifyFailed(loadListener);
                loadListener = null;
                nativeLoading = false;
            }
            banner.destroy();
            banner = null;
        }

        if (nativeHolder != null) {
            nativeHolder.release();
            nativeHolder = null;
        }
    }

    @Override
    public void release() {
        if (holders != null) {
            LogUtil.info("AdManager", "Destroy AD at scene="+this.placement+" AdID="+adUnitId);
            for (Releasable holder : holders) {
                holder.release();
            }
            holders.clear();
        }

        if (interstitialHolder != null) {
            interstitialHolder.release();
            interstitialHolder = null;
        }
        if (preloading && interstitial != null) {
            interstitial.destroy();
            preloading = false;
        }

        destroyNative();
    }

    @Override
    public void loadAd(Context context, AdManager.LoadCallback listener) {
        if (adType == AdType.INSERT && !preloading) {
            if (interstitialHolder != null && !interstitialHolder.shown) {
                if (interstitialHolder.isFresh()) {
                    LogUtil.debug("AdManager", "preLoad mopub 已经有加载完成没显示");
                    return;
                } else {
                    interstitialHolder.release();
                    interstitialHolder = null;
                    LogUtil.debug("AdManager", "destroy last timeout mopub insert ad before start load");
                }
            }

            // The context is cast to BaseActivity, so it must be one; a null or destroyed activity
            // returns without loading and leaves preloading false.
            if (context == null || ((BaseActivity)context).isDestroyedState()) {
                LogUtil.debug("AdManager", "preLoad mopub activity is null");
                return;
            }

            // Set before the load starts, so calls to loadAd made during the load fall into the
            // else branch.
            preloading = true;
            StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("mopub_main_insert_loading"), adUnitId, false);
            LogUtil.debug("AdManager", placementKey("mopub_main_insert_loading"));
            interstitial = new MoPubInterstitial((Activity) context, adUnitId);
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    // The new holder's timestamp starts the 55-minute window that isReady checks.
                    preloading = false;
                    interstitialHolder = new InterstitialHolder(interstitial);
                    StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("mopub_main_insert_done"), adUnitId, false);
                    AdManager.notifySuccess(listener);
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    // Destroys the adapter's current interstitial field, then clears preloading so
                    // the next loadAd can retry.
                    MopubAdapter.this.interstitial.destroy();
                    preloading = false;
                    interstitialHolder = null;
                    if (errorCode != null) {
                        StatisticsManager.getInstance().sendStatistics("ad_preload_result", placementKey("mopub_main_insert_failed"), errorCode.toString(), false);
                    }
                    String errMsg = errorCode != null ? errorCode.toString() : "";
                    LogUtil.debug("AdManager", placementKey("mopub_main_insert_failed") + " errMsg=" + errMsg );
                    AdManager.notifyFailed(listener);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    LogUtil.debug("AdManager", "===MoPub onInterstitialShown====");
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("mopub_main_insert_click"), adUnitId, false);
                    LogUtil.debug("AdManager", placementKey("mopub_main_insert_click"));
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    LogUtil.debug("AdManager", "===MoPub onInterstitialDismissed====");
                    FreeTrialActivity.handleAdClosed(placement);
                }
            });
            // The load runs asynchronously; its result arrives only through the listener set
            // above.
            interstitial.load();
        } else {
            LogUtil.debug("AdManager", "preLoad mopub 已经在加载");
        }
    }

    @Override
    public boolean show(Context activity) {
        if (adType != AdType.INSERT) return false;

        if (showInsertIfReady()) {
            recordImpression();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean showNative(Context context, View adContainer, AdManager.ShowCallback listener) {
        if (isLoaded()) {
            nativeHolder.shown = true;
            trackResult("ad_result", "native_show", adUnitId);

            ViewGroup placeHolder = (ViewGroup) adContainer;
            placeHolder.removeAllViews();
            placeHolder.addView(nativeHolder.getBanner());
            holders.add(nativeHolder);

            if (listener != null)
                listener.onSuccess();
            return true;
        } else {
            if (listener != null)
                listener.onFailed();
            return false;
        }
    }

    @Override
    protected String getSourceName() {
        return "mopub";
    }

    @Override
    public void preloadAd(Context context, AdManager.LoadCallback listener) {
        if (adType != AdType.NATIVE) {
            LogUtil.info("AdManager", "加载类型不对 type=" + adType);
            AdManager.notifyFailed(listener);
            return;
        }

        if (nativeLoading) {
            LogUtil.debug("AdManager", "MoPub native 正在加载了");
            return;
        }

        if (nativeHolder != null && !nativeHolder.shown) {
            if (nativeHolder.isFresh()) {
                LogUtil.debug("AdManager", "MoPub native banner已经加载了，没有显示");
                AdManager.notifySuccess(listener);
                return;
            } else {
                nativeHolder.release();
                LogUtil.debug("AdManager", "destroy last timeout admob native ad before start load");
            }
        }

        // Stored so that destroyNative can notify this caller if the adapter is released mid-load.
        loadListener = listener;
        nativeLoading = true;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so showNative can attach it to any container later.
        banner = (MoPubView) inflater.inflate(R.layout.mopub_ad_banner, null);
        banner.setAdSize(MoPubView.MoPubAdSize.HEIGHT_280);
        banner.setAdUnitId(adUnitId);
        trackResult("ad_preload_result", "native_loading", adUnitId);

        banner.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                nativeLoading = false;
                nativeHolder = new NativeBannerHolder(banner);
                trackResult("ad_preload_result", "native_done", adUnitId);
                AdManager.notifySuccess(listener);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                // Ignore repeated clicks within 2.5 seconds
                if (System.currentTimeMillis() - lastClickTime > TimeUnit.MILLISECONDS.toMillis(2500)) {
                    trackResult("ad_result", "native_click", adUnitId);
                    lastClickTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // The flag is cleared so that a later preloadAd can retry; nativeHolder is left
                // untouched.
                nativeLoading = false;
                MopubAdapter.this.banner.destroy();
                trackResult("ad_preload_result", "native_failed", errorCode.toString());
                AdManager.notifyFailed(listener);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });

        // Refresh is turned off before loadAd, so the view loads a single ad rather than
        // refreshing on its own.
        banner.setAutorefreshEnabled(false);
        banner.loadAd();
    }

    @Override
    public boolean isReady() {
        if (interstitialHolder != null && interstitialHolder.isFresh() && !interstitialHolder.shown) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        if (nativeHolder != null && nativeHolder.isFresh() && !nativeHolder.shown) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Shows the ad, marks it shown and moves it into holders, so release() still destroys it after
     * the field is cleared.
     */
    public boolean showInsertIfReady() {
        if (isReady()) {
            interstitialHolder.getInterstitial().show();
            interstitialHolder.shown = true;
            holders.add(interstitialHolder);
            // Clearing the holder lets the next loadAd start a new load.
            interstitialHolder = null;
            StatisticsManager.getInstance().sendStatistics("ad_result", placementKey("mopub_main_insert_show"), adUnitId, false);
            LogUtil.debug("AdManager", placementKey("mopub_main_insert_show"));
            return true;
        }

        return false;
    }

    /**
     * Pairs a loaded banner view with its load time; the shown flag is set by showNative.
     */
    private static class NativeBannerHolder implements Releasable {
        MoPubView banner;
        long loadTime;
        boolean shown;

        public NativeBannerHolder(MoPubView banner) {
            this.banner = banner;
            this.loadTime = System.currentTimeMillis();
            this.shown = false;
        }

        @Override
        public void release() {
            if (banner != null) {
                banner.destroy();
                // Nulled after destroy, so a second release() call does nothing.
                banner = null;
            }
        }

        public MoPubView getBanner() {
            return banner;
        }

        // A loaded ad is considered usable for 55 minutes
        public boolean isFresh() {
            // For example, an ad loaded at time T gives 3,240,000 < 3,300,000 at T+54 min, so it
            // is fresh; at T+55 min the two values are equal, so it is not.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }
    }

    /**
     * Pairs a loaded interstitial with its load time; the shown flag is set by showInsertIfReady.
     */
    private static class InterstitialHolder implements Releasable {
        MoPubInterstitial interstitial;
        long loadTime;
        boolean shown;

        public InterstitialHolder(MoPubInterstitial interstitial) {
            this.interstitial = interstitial;
            this.loadTime = System.currentTimeMillis();
            this.shown = false;
        }

        @Override
        public void release() {
            if (interstitial != null) {
                LogUtil.info("mopub insert ad destroy");
                interstitial.destroy();
                // Nulled after destroy, so repeated release() calls are harmless.
                interstitial = null;
            }
        }

        public MoPubInterstitial getInterstitial() {
            return interstitial;
        }

        // A loaded ad is considered usable for 55 minutes
        public boolean isFresh() {
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }
    }

}
