/*
 * Supplies insert ads for the "1012_a" channel through AdMobOpenAdProvider adapters, with the
 * AdUnitIdsB ids for five insert placements and no BANNER entry. Native ads are disabled:
 * loadNative fails the callback immediately and isNativeReady returns false, so the inherited
 * showNative never reaches an adapter. showInsert checks readiness first, then sends resume and
 * exit inserts to InsertAdHandlerActivity tagged "1012_a" and shows every other placement,
 * MAIN_INSERT among them, straight from the adapter.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.pangle.AdMobOpenAdProvider;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;

public class Ad1012aHandler extends BaseAdHandler {
    public Ad1012aHandler() {
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, AdConstants.AdUnitIdsB.MAIN_INSERT);
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, AdConstants.AdUnitIdsB.RESUME_INSERT);
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, AdConstants.AdUnitIdsB.VAPP_INSERT);
        adIds.put(AdConstants.AdPlacement.EXIT_INSERT, AdConstants.AdUnitIdsB.EXIT_INSERT);
        adIds.put(AdConstants.AdPlacement.BACK_INSERT, AdConstants.AdUnitIdsB.BACK_INSERT);
    }

    @Override
    protected String getAdId() {
        return "1012_a";
    }

    @Override
    public void loadNative(Context context, String placement, String adUnitId, AdManager.LoadCallback callback) {
        AdManager.notifyFailed(callback);
    }

    @Override
    public boolean isNativeReady(String placement, String adUnitId) {
        return false;
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId) {
        // Creates the adapter on the first request for a unit id and reuses it from loadedAds
        // afterwards, regardless of the adType passed later.
        BaseAdAdapter ad = loadedAds.get(adUnitId);
        if (ad == null) {
            ad = new AdMobOpenAdProvider(adType, adUnitId, placement);
            loadedAds.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    public void showInsert(Context context, String placement, String adUnitId) {

        if (!isInsertReady(placement, adUnitId)) {
            LogUtil.debug("AdManager", "插屏不可用，不去显示：" + placement);
            return;
        }

        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.equals(AdConstants.AdPlacement.RESUME_INSERT, placement) || TextUtils.equals(AdConstants.AdPlacement.EXIT_INSERT, placement)) {
            // 回来的位置和退出的位置，用单独的activity来显示插屏广告
            InsertAdHandlerActivity.start(placement, resolvedId, "1012_a");
        } else {
            // The id used here is the resolved one, so an empty adUnitId falls back to the preset
            // from adIds, exactly as in the readiness check above.
            getAdapter(AdType.INSERT, placement, resolvedId).show(context);
        }
    }
    
}
