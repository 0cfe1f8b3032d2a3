/*
 * Notified when the lock screen is shown and when it is hidden.
 */
package com.tencent.mobileqqx.applock.callback;

public interface LockStateListener {

    void onLockShown();

    void onLockHidden();

}
