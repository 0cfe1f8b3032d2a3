/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

public class VungleNativeAd {
    private final Context context;

    VungleNativeAd(Context context) {
        this.context = context;
    }

    /** Renders the ad's view. */
    public View j() {
        return AdPlaceholder.create(context);
    }

    /** Ends showing the ad. */
    public void k() {
    }
}
