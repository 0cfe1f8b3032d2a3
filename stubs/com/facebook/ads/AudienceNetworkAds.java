/* Stand-in for Facebook Audience Network (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
