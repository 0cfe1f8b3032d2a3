/*
 * Callback fired by InitCoordinator once its pending provider count reaches zero.
 */
package com.tencent.mobileqqx.ad.init;

public interface CompletionListener {
    void onComplete();
}
