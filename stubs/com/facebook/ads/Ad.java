/* Stand-in for Facebook Audience Network (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.facebook.ads;

public interface Ad {
}
