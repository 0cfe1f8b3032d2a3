/*
 * Callback each InitProvider invokes once its SDK start attempt ends.
 */
package com.tencent.mobileqqx.ad.init;

public interface InitListener {
    void onComplete();
}
