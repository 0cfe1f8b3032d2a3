/* Stand-in for the MoPub SDK (discontinued; ad services are not rebuilt): init completes, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

/** A banner view that fills itself with the placeholder ad when loaded. */
public class MoPubView extends FrameLayout {

    public enum MoPubAdSize {
        HEIGHT_280
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(MoPubAdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        AdPlaceholder.post(() -> {
            AdPlaceholder.fill(this);
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
