/* Stand-in for the MoPub SDK (discontinued; ad services are not rebuilt): init completes, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.mopub.mobileads;

public class FacebookAdapterConfiguration {
}
