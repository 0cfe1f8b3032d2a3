/*
 * Supplies ads for the "1008" channel through AppLovinAdProvider adapters, with the AdUnitIdsC ids
 * preset for six placements. Every load, show and readiness path is inherited from BaseAdHandler,
 * which calls getAdapter here, so a MAIN_INSERT show is routed to MainInsertAdHandlerActivity
 * tagged "1008".
 */
package com.tencent.mobileqqx.ad.handler;

import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.pangle.AppLovinAdProvider;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;

public class Ad1008Handler extends BaseAdHandler {
    
    public Ad1008Handler() {
        adIds.put(AdConstants.AdPlacement.BANNER, AdConstants.AdUnitIdsC.BANNER);
        adIds.put(AdConstants.AdPlacement.MAIN_INSERT, AdConstants.AdUnitIdsC.MAIN_INSERT);
        adIds.put(AdConstants.AdPlacement.RESUME_INSERT, AdConstants.AdUnitIdsC.RESUME_INSERT);
        adIds.put(AdConstants.AdPlacement.VAPP_INSERT, AdConstants.AdUnitIdsC.VAPP_INSERT);
        adIds.put(AdConstants.AdPlacement.EXIT_INSERT, AdConstants.AdUnitIdsC.EXIT_INSERT);
        adIds.put(AdConstants.AdPlacement.BACK_INSERT, AdConstants.AdUnitIdsC.BACK_INSERT);
    }

    @Override
    protected String getAdId() {
        return "1008";
    }

    @Override
    public BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId) {
        // One adapter is kept per unit id in loadedAds; a second request for the same id returns
        // the first adapter whatever adType it asks for.
        BaseAdAdapter ad = loadedAds.get(adUnitId);
        if (ad == null) {
            ad = new AppLovinAdProvider(adType, adUnitId, placement);
            loadedAds.put(adUnitId, ad);
        }
        return ad;
    }
}
