/*
 * Manages interstitial ("insert") ads for one ad network, with one entry per placement. The
 * constructor fills the inherited adIds map. loadInsert resolves a unit id, picks a live
 * BaseActivity and starts loading through a cached adapter. showInsert later looks up the same
 * cached adapter and, if it is ready, hands the ad off to a handler activity with code "1005". The
 * adapter cache loadedAds is keyed by resolved unit id and shared by both paths, so a show only
 * finds a ready ad after a load on the same id.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.MainInsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.config.AdIds;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ad.pangle.MopubAdapter;
import com.tencent.mobileqqx.base.BaseActivity;

public class MopubInsertAdProvider extends BaseAdHandler {

    /**
     * Puts one unit id into the inherited adIds map for each of the six placements.
     */
    public MopubInsertAdProvider() {
        adIds.put(AdPlacement.SPLASH, AdIds.splashId);
        adIds.put(AdPlacement.MAIN, AdIds.mainId);
        adIds.put(AdPlacement.EXIT, AdIds.exitId);
        adIds.put(AdPlacement.RESULT, AdIds.resultId);
        adIds.put(AdPlacement.DETAIL, AdIds.detailId);
        adIds.put(AdPlacement.BACK, AdIds.backId);
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String detailAdId) {
        // Creates one adapter per unit id and reuses it afterwards. Two placements that share an
        // id share the adapter, which keeps the type and placement of the first caller.
        BaseAdAdapter baseAdAdapter = loadedAds.get(detailAdId);
        if (baseAdAdapter == null) {
            baseAdAdapter = new MopubAdapter(adType, detailAdId, placement);
            loadedAds.put(detailAdId,baseAdAdapter);
        }
        return baseAdAdapter;
    }

    @Override
    protected String getAdId() {
        // The same code string is passed to both handler activities in showInsert, so keep them in
        // step.
        return "1005";
    }

    @Override
    public void showInsert(Context context, String placement, String adId) {
        // Returns without logging when isInsertReady refuses.
        if (!isInsertReady(placement, adId)) {
            return;
        }
        String detailAdId = resolveAdId(placement, adId);
        if (TextUtils.isEmpty(detailAdId)) {
            LogUtil.w("AdMgr", "mopub showInsert ad is empty");
            return;
        }
        BaseAdAdapter baseAdAdapter = getAdapter(AdType.INSERT, placement, detailAdId);
        // If no load happened first, getAdapter has just created an unloaded adapter, and nothing
        // is shown.
        if (baseAdAdapter.isReady()) {
            // The MAIN placement uses MainInsertAdHandlerActivity and every other placement uses
            // InsertAdHandlerActivity. The actual display happens there, not here.
            if (AdPlacement.MAIN.equals(placement)) {
                MainInsertAdHandlerActivity.start(placement, detailAdId, "1005");
            } else {
                InsertAdHandlerActivity.start(placement, detailAdId, "1005");
            }
        }
    }

    @Override
    public void loadInsert(Context context, String placement, String adId, AdManager.LoadCallback loadCallback) {
        // Fails the callback right away so callers are not left waiting while AdManager is
        // uninitialised.
        if (!AdManager.getInstance().isInitialized()) {
            LogUtil.w("AdManager", "MoPub initialize Sdk not finish");
            AdManager.notifyFailed(loadCallback);
            return;
        }
        String detailAdId = resolveAdId(placement, adId);
        if (TextUtils.isEmpty(detailAdId)) {
            AdManager.notifyFailed(loadCallback);
            LogUtil.d("AdManager", "mopub广告ID为空，不去加载：" + placement);
            return;
        }
        BaseActivity activity;
        // Loading needs a BaseActivity. For any other context it falls back to the activity that
        // AdManager returns for this placement.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }else {
            activity = AdManager.getInstance().getActivity(placement);
        }
        // A null or destroyed activity fails the load instead of requesting an ad against a dead
        // screen.
        if (activity == null || activity.isDestroyedState()) {
            AdManager.notifyFailed(loadCallback);
            return;
        }
        BaseAdAdapter baseAdAdapter = getAdapter(AdType.INSERT, placement, detailAdId);
        baseAdAdapter.loadAd(activity, loadCallback);

    }

    /**
     * Only NATIVE adapters are released. They stay in loadedAds, so getAdapter hands back the
     * released instance.
     */
    public void releaseNativeAdapters() {
        for (BaseAdAdapter baseAdAdapter : loadedAds.values()) {
            // INSERT adapters created by this class are not touched.
            if (baseAdAdapter.getAdType() == AdType.NATIVE) {
                baseAdAdapter.release();
            }
        }
    }

}
