/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

public class BaseAdConfig {
    /** Mutes the ad. */
    public void a(boolean muted) {
    }
}
