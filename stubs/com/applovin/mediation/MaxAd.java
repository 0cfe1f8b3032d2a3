/* Stand-in for the AppLovin SDK (ad services are not rebuilt): loads fill at once with a plain "Ad" placeholder. */
package com.applovin.mediation;

public class MaxAd {
}
