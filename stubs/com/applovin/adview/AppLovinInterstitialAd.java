/* Stand-in for the AppLovin SDK (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(context);
    }
}
