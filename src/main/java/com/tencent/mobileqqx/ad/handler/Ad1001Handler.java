/*
 * Supplies insert ads for the "1001" channel through FbAdLoader adapters, with the AdUnitIdsD ids
 * preset for six placements. getAdapter lazily creates one adapter per unit id in the shared
 * loadedAds cache. showInsert resolves the id, checks that adapter's readiness and passes display
 * to a separate activity. Loading and the other readiness checks come from BaseAdHandler.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.MainInsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ad.pangle.FbAdLoader;

public class Ad1001Handler extends BaseAdHandler {
    public Ad1001Handler() {
        adIds.put(AdConstants.AdPlacement.BANNER, AdConstants.AdUnitIdsD.BANNER);
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, AdConstants.AdUnitIdsD.MAIN_INSERT);
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, AdConstants.AdUnitIdsD.RESUME_INSERT);
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, AdConstants.AdUnitIdsD.VAPP_INSERT);
        adIds.put(AdConstants.AdPlacement.EXIT_INSERT, AdConstants.AdUnitIdsD.EXIT_INSERT);
        adIds.put(AdConstants.AdPlacement.BACK_INSERT, AdConstants.AdUnitIdsD.BACK_INSERT);
    }

    @Override
    protected String getAdId() {
        return "1001";
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId) {
        // Keyed by unit id alone, so the adType and placement from the first call for an id stay
        // with the adapter that every later call for that id receives.
        BaseAdAdapter ad = loadedAds.get(adUnitId);
        if (ad == null) {
            ad = new FbAdLoader(adType, adUnitId, placement);
            loadedAds.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    public void showInsert(Context context, String placement, String adUnitId) {
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.isEmpty(resolvedId)) {
            return;
        }

        BaseAdAdapter adapter = getAdapter(AdType.INSERT, placement, resolvedId);
        // Unlike the base showInsert, a not-ready ad is dropped without a log and the adapter is
        // never shown in place; MAIN_INSERT goes to MainInsertAdHandlerActivity and any other
        // placement to InsertAdHandlerActivity.
        if (adapter.isReady()) {
            if (AdConstants.AdPlacement.MAIN_INSERT.equals(placement)) {
                MainInsertAdHandlerActivity.start(placement, resolvedId, "1001");
            } else {
                InsertAdHandlerActivity.start(placement, resolvedId, "1001");
            }
        }
    }
}
