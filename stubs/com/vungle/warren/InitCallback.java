/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
