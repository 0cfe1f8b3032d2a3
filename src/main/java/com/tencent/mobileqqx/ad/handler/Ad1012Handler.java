/*
 * Supplies insert ads for the "1012" channel through AdmobInsertAdapter, with AdUnitIdsA ids for
 * five insert placements and none for BANNER, so a banner request without an explicit id resolves
 * to null and fails. Native ads are switched off: loadNative reports failure at once and
 * isNativeReady is always false, which makes the inherited showNative log and return. showInsert
 * replaces the base routing so resume and exit inserts use a separate activity while the rest,
 * MAIN_INSERT included, show in place.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.pangle.AdmobInsertAdapter;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;

public class Ad1012Handler extends BaseAdHandler {
    public Ad1012Handler() {
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, AdConstants.AdUnitIdsA.MAIN_INSERT);
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, AdConstants.AdUnitIdsA.RESUME_INSERT);
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, AdConstants.AdUnitIdsA.VAPP_INSERT);
        adIds.put(AdConstants.AdPlacement.EXIT_INSERT, AdConstants.AdUnitIdsA.EXIT_INSERT);
        adIds.put(AdConstants.AdPlacement.BACK_INSERT, AdConstants.AdUnitIdsA.BACK_INSERT);
    }

    @Override
    protected String getAdId() {
        return "1012";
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
        // Lazily builds and caches one adapter per unit id; the first adType and placement seen
        // for an id stay with it.
        BaseAdAdapter ad = loadedAds.get(adUnitId);
        if (ad == null) {
            ad = new AdmobInsertAdapter(adType, adUnitId, placement);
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
        // TextUtils.equals accepts a null placement, which simply falls to the in-place branch.
        if (TextUtils.equals(AdConstants.AdPlacement.RESUME_INSERT, placement) || TextUtils.equals(AdConstants.AdPlacement.EXIT_INSERT, placement)) {
            // 回来的位置和退出的位置，用单独的activity来显示插屏广告
            InsertAdHandlerActivity.start(placement, resolvedId, "1012");

        } else {
            getAdapter(AdType.INSERT, placement, resolvedId).show(context);
        }
    }
}
