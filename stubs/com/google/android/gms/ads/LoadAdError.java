/* Stand-in for Google Mobile Ads (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
