/* Stand-in for the Pangle SDK (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdScreen;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad on its own screen: it plays to the end and the user closes it. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String extra) {
        if (listener != null) {
            listener.onAdShow();
            AdScreen.show(activity, () -> {
                listener.onVideoComplete();
                listener.onAdClose();
            });
        }
    }
}
