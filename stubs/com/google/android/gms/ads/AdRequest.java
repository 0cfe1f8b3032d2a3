/* Stand-in for Google Mobile Ads (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
