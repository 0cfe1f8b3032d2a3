/*
 * Loads interstitial ads for a third network, using the same per-placement id map and adapter
 * cache with code "1011". Only loading is overridden, so showing keeps BaseAdHandler's behaviour.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.config.VungleAdIds;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ad.pangle.VungleProvider;
import com.vungle.warren.Vungle;

public class VungleInsertAdProvider extends BaseAdHandler {
    /**
     * Registers a unit id for each of the six placements, taken from VungleAdIds.
     */
    public VungleInsertAdProvider() {
        adIds.put(AdPlacement.SPLASH, VungleAdIds.splashId);
        adIds.put(AdPlacement.MAIN, VungleAdIds.mainId);
        adIds.put(AdPlacement.EXIT, VungleAdIds.exitId);
        adIds.put(AdPlacement.RESULT, VungleAdIds.resultId);
        adIds.put(AdPlacement.DETAIL, VungleAdIds.detailId);
        adIds.put(AdPlacement.BACK, VungleAdIds.backId);
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adId) {
        // Keeps one VungleProvider per unit id and reuses it on later calls.
        BaseAdAdapter baseAdAdapter = loadedAds.get(adId);
        if (baseAdAdapter == null) {
            baseAdAdapter = new VungleProvider(adType, adId, placement);
            loadedAds.put(adId, baseAdAdapter);
        }
        return baseAdAdapter;
    }

    @Override
    protected String getAdId() {
        return "1011";
    }

    @Override
    public void loadInsert(Context context, String placement, String adId, AdManager.LoadCallback loadCallback) {
        // The gate is the Vungle SDK's own initialisation flag, not AdManager.isInitialized.
        if (!Vungle.isInitialized()) {
            LogUtil.w("AdManager", "Vungle sdk initialize Sdk not finish");
            AdManager.notifyFailed(loadCallback);
            return;
        }
        String detailAdId = resolveAdId(placement, adId);
        if (TextUtils.isEmpty(detailAdId)) {
            AdManager.notifyFailed(loadCallback);
            LogUtil.d("AdManager", "Vungle广告ID为空，不去加载：" + placement);
            return;
        }
        BaseAdAdapter baseAdAdapter = getAdapter(AdType.INSERT, placement, detailAdId);
        baseAdAdapter.loadAd(context, loadCallback);
    }

}
