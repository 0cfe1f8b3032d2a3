/* Stand-in for Huawei HMS Ads (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.huawei.hms.ads.nativead;

public class NativeAd {

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final MediaContent mediaContent = new MediaContent();

    public String getTitle() {
        return "Ad";
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getAdSource() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
    }
}
