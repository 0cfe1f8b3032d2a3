/* Stand-in for Huawei HMS Ads (ad services are not rebuilt): loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.huawei.hms.ads.nativead;

public class MediaContent {
}
