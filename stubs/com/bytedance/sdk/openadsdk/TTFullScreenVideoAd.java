/* Stand-in for the Pangle SDK (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdPlaceholder;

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

    /** Shows the ad: it plays to the end and the user closes it. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String extra) {
        if (listener != null) {
            listener.onAdShow();
            AdPlaceholder.post(() -> {
                listener.onVideoComplete();
                listener.onAdClose();
            });
        }
    }
}
