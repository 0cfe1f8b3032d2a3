/*
 * Reports verification outcomes as a status, an error with code and message, or a failure.
 */
package com.tencent.mobileqqx.applock.callback;

public interface LockResultCallback {

    void notifyStatus(int type, int state);

    void notifyError(int errorCode, CharSequence message);

    void notifyFailed(int type, int state, String message);
}
