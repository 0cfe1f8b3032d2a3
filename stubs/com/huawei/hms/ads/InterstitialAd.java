/* Stand-in for Huawei HMS Ads (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.huawei.hms.ads;

import android.content.Context;

import standin.AdPlaceholder;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        AdPlaceholder.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** Shows the ad, which the user then closes. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            AdPlaceholder.post(() -> listener.onAdClosed());
        }
    }
}
