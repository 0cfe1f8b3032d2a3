/* Stand-in for the MoPub SDK (discontinued; ad services are not rebuilt): init completes, loads fill at once with a plain "Ad" placeholder. */
package com.mopub.mobileads;

public class PangleAdapterConfiguration {
}
