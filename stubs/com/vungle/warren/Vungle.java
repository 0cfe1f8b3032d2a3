/* Stand-in for the Vungle SDK (ad services are not rebuilt): init succeeds, loads fill, on the main thread after the call, with a plain "Ad" placeholder. */
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.AdPlaceholder;
import standin.AdScreen;

public class Vungle {
    private static boolean initialized;
    private static Context context;
    private static final Set<String> cached = new HashSet<>();

    public static void init(String appId, Context appContext, InitCallback callback) {
        context = appContext;
        AdPlaceholder.post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        AdPlaceholder.post(() -> {
            cached.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    /** Plays the cached ad: started, viewed, then ended when the user closes it. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!cached.remove(placementId)) {
            callback.onError(placementId, new com.vungle.warren.error.VungleException(10));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        AdScreen.show(context, () -> {
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    /** The cached ad as a native view; null when none is cached. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!cached.remove(placementId)) {
            return null;
        }
        callback.onAdStart(placementId);
        return new VungleNativeAd(context);
    }
}
