/* Stand-in for Huawei HMS Ads (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.huawei.hms.ads;

import android.content.Context;

import standin.AdPlaceholder;
import standin.AdScreen;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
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

    /** Shows the ad on its own screen; it reports closed when the user closes that screen. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdScreen.show(context, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
