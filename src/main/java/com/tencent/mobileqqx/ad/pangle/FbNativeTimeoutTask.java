/*
 * Runs when a native load is still pending after 25 seconds. It marks the load as failed, notifies
 * the stored callback once, drops it, and reports code 999.
 */
package com.tencent.mobileqqx.ad.pangle;

import com.tencent.mobileqqx.ad.AdManager;

class FbNativeTimeoutTask extends FbAdLoader.FbTimeoutTask {
    final FbAdLoader loader;

    FbNativeTimeoutTask(FbAdLoader fbAdLoader) {
        fbAdLoader.super();
        this.loader = fbAdLoader;
    }

    @Override
    public void run() {
        loader.nativeLoading = false;
        loader.nativeFailed = true;
        loader.mainHandler.removeCallbacks(this);
        AdManager.notifyFailed(callback);
        callback = null;
        loader.trackResult("ad_preload_result", "native_failed", String.valueOf(999));
    }
}
