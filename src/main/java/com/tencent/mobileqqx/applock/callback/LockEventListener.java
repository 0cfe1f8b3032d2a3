/*
 * Extends the result callback with attempt-count changes and dismissal notifications.
 */
package com.tencent.mobileqqx.applock.callback;

public interface LockEventListener extends com.tencent.mobileqqx.applock.callback.LockResultCallback {

    void onAttemptsChanged(int attempts);

    void onDismiss();

}
