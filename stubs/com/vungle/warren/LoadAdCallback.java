/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
