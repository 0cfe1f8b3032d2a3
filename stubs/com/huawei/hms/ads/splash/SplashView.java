/* Stand-in for Huawei HMS Ads (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

import standin.AdPlaceholder;

/** A splash ad: it loads, shows the placeholder for two seconds, then is dismissed. */
public class SplashView extends FrameLayout {

    static final long SHOW_MILLIS = 2000;

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    private SplashAdDisplayListener displayListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAudioFocusType(int type) {
    }

    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        AdPlaceholder.post(() -> {
            listener.onAdLoaded();
            AdPlaceholder.fill(this);
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, SHOW_MILLIS);
        });
    }
}
