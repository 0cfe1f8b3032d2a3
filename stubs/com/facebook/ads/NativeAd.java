/* Stand-in for Facebook Audience Network (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import standin.AdPlaceholder;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** Renders the placeholder ad into the media view and counts the impression. */
    public void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickable) {
        if (media != null) {
            AdPlaceholder.fill(media);
        }
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
    }
}
