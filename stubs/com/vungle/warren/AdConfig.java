/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

public class AdConfig extends BaseAdConfig {

    public enum AdSize {
        VUNGLE_MREC
    }

    /** Sets the ad's orientation. */
    public void a(int orientation) {
    }

    public void setAdSize(AdSize size) {
    }
}
