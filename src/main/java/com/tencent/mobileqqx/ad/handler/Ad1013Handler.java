/*
 * Supplies ads for the "1013" channel through HmsAdLoader adapters and maps nine placements, the
 * six shared ones plus EXTRA_G, EXTRA_H and EXTRA_I, to the AdUnitIdsE ids. Everything except
 * adapter creation is inherited from BaseAdHandler; none of the other handlers shown here preset
 * ids for the three extra placements.
 */
package com.tencent.mobileqqx.ad.handler;

import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;
import com.tencent.mobileqqx.ad.pangle.HmsAdLoader;

public class Ad1013Handler extends BaseAdHandler {
    public Ad1013Handler() {
        adIds.put(AdConstants.AdPlacement.BANNER, AdConstants.AdUnitIdsE.BANNER);
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, AdConstants.AdUnitIdsE.MAIN_INSERT);
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, AdConstants.AdUnitIdsE.RESUME_INSERT);
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, AdConstants.AdUnitIdsE.VAPP_INSERT);
        adIds.put(AdConstants.AdPlacement.EXIT_INSERT, AdConstants.AdUnitIdsE.EXIT_INSERT);
        adIds.put(AdConstants.AdPlacement.BACK_INSERT, AdConstants.AdUnitIdsE.BACK_INSERT);
        adIds.put(AdConstants.AdPlacement.EXTRA_G, AdConstants.AdUnitIdsE.EXTRA_G);
        adIds.put(AdConstants.AdPlacement.EXTRA_H, AdConstants.AdUnitIdsE.EXTRA_H);
        adIds.put(AdConstants.AdPlacement.EXTRA_I, AdConstants.AdUnitIdsE.EXTRA_I);
    }

    @Override
    protected String getAdId() {
        return "1013";
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId) {
        // Keyed by unit id only: one adapter per id, built on first use and reused for any later
        // adType.
        BaseAdAdapter ad = loadedAds.get(adUnitId);
        if (ad == null) {
            ad = new HmsAdLoader(adType, adUnitId, placement);
            loadedAds.put(adUnitId, ad);
        }
        return ad;
    }
}
