/* Stand-in for the MoPub SDK (discontinued; ad services are not rebuilt): init completes, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.mopub.common;

import android.content.Context;

import standin.AdPlaceholder;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (listener != null) {
            AdPlaceholder.post(listener::onInitializationFinished);
        }
    }
}
