/* Stand-in for the Pangle SDK (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import standin.AdPlaceholder;

/** A feed ad in video mode (5): its view is the placeholder. */
public class TTFeedAd implements TTNativeAd {
    private final Context context;

    TTFeedAd(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "";
    }

    public TTImage getIcon() {
        return null;
    }

    public String getButtonText() {
        return "Open";
    }

    public View getAdLogoView() {
        return new ImageView(context);
    }

    public int getImageMode() {
        return 5;
    }

    public View getAdView() {
        return AdPlaceholder.create(context);
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        if (listener != null) {
            listener.onAdShow(this);
        }
    }
}
