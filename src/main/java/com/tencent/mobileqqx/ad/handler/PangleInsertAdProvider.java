/*
 * Manages interstitial ads for a second network and uses the same adIds and loadedAds cache
 * pattern with code "1010". Loading fails the callback until AdManager is initialised or when no
 * unit id resolves. It then loads through the cached adapter with the caller's context. Showing
 * depends on the placement: EXIT, DETAIL and MAIN are handed to handler activities, and the other
 * placements are shown directly on the given context.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.MainInsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.config.PangleAdIds;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ad.pangle.PangleAd;

public class PangleInsertAdProvider extends BaseAdHandler {
    /**
     * Registers a unit id for each of the six placements, taken from PangleAdIds.
     */
    public PangleInsertAdProvider() {
        adIds.put(AdPlacement.SPLASH, PangleAdIds.splashId);
        adIds.put(AdPlacement.MAIN, PangleAdIds.mainId);
        adIds.put(AdPlacement.EXIT, PangleAdIds.exitId);
        adIds.put(AdPlacement.RESULT, PangleAdIds.resultId);
        adIds.put(AdPlacement.DETAIL, PangleAdIds.detailId);
        adIds.put(AdPlacement.BACK, PangleAdIds.backId);
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adId) {
        // Keeps one PangleAd per unit id, so load and show reach the same instance.
        BaseAdAdapter baseAdAdapter = loadedAds.get(adId);
        if (baseAdAdapter == null) {
            baseAdAdapter = new PangleAd(adType, adId, placement);
            loadedAds.put(adId, baseAdAdapter);
        }
        return baseAdAdapter;
    }

    @Override
    protected String getAdId() {
        // This code is repeated in both handler-activity starts below.
        return "1010";
    }

    @Override
    public void showInsert(Context context, String placement, String adId) {
        if (!isInsertReady(placement, adId)) {
            LogUtil.d("AdManager", "插屏不可用，不去显示：" + placement);
            return;
        }
        // Readiness rests only on isInsertReady. The resolved id is passed on without an empty
        // check.
        String detailAdId = resolveAdId(placement, adId);
        // SPLASH, RESULT, BACK and any other placement fall through to a direct adapter.show on
        // the given context.
        if (TextUtils.equals(AdPlacement.EXIT, placement) || TextUtils.equals(AdPlacement.DETAIL, placement)) {
            InsertAdHandlerActivity.start(placement, detailAdId, "1010");
        } else if (TextUtils.equals(AdPlacement.MAIN, placement)) {
            MainInsertAdHandlerActivity.start(placement, detailAdId, "1010");
        } else {
            BaseAdAdapter baseAdAdapter = getAdapter(AdType.INSERT, placement, detailAdId);
            baseAdAdapter.show(context);
        }
    }

    @Override
    public void loadInsert(Context context, String placement, String adId, AdManager.LoadCallback loadCallback) {
        if (!AdManager.getInstance().isInitialized()) {
            LogUtil.w("AdManager", "pangle sdk initialize Sdk not finish");
            AdManager.notifyFailed(loadCallback);
            return;
        }
        String detailAdId = resolveAdId(placement, adId);
        if (TextUtils.isEmpty(detailAdId)) {
            AdManager.notifyFailed(loadCallback);
            LogUtil.d("AdManager", "pangle广告ID为空，不去加载：" + placement);
            return;
        }
        // Unlike the Mopub provider, this passes the caller's context straight through, with no
        // activity lookup.
        BaseAdAdapter baseAdAdapter = getAdapter(AdType.INSERT, placement, detailAdId);
        baseAdAdapter.loadAd(context, loadCallback);
    }

}
