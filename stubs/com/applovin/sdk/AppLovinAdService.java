/* Stand-in for the AppLovin SDK (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.applovin.sdk;

import standin.AdPlaceholder;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AdPlaceholder.post(() -> listener.adReceived(new AppLovinAd(zoneId)));
    }
}
