/*
 * Adapts FingerprintManagerCompat authentication callbacks to a LockResultCallback and logs each
 * event under the applock_dev tag. Success becomes notifyStatus(3, 3), and a rejected finger
 * becomes notifyFailed with the same 3, 3 pair. Errors pass their code and message through
 * unchanged, while help events are only logged. A null listener is allowed and simply receives
 * nothing.
 */
package com.tencent.mobileqqx.applock.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.talrobex.framework.utils.log.LogUtil;

import com.tencent.mobileqqx.applock.callback.LockResultCallback;

public class AuthCallbackAdapter extends FingerprintManagerCompat.AuthenticationCallback {
    private LockResultCallback listener;

    public AuthCallbackAdapter(LockResultCallback listener) {
        super();
        this.listener = listener;
    }

    /**
     * Called for a finger that is read but not recognised, and authentication keeps running
     * afterwards.
     */
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        LogUtil.log("applock_dev", "onAuthenticationFailed");
        if (this.listener != null) {
            this.listener.notifyFailed(3, 3, "onAuthenticationFailed");
        }
    }

    /**
     * A system error such as cancellation or lockout ends this authentication, and its code is
     * forwarded as-is.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorMessage) {
        super.onAuthenticationError(errorCode, errorMessage);
        LogUtil.log("applock_dev", "onAuthenticationError " + errorCode + errorMessage);
        LockResultCallback callback = this.listener;
        if (callback != null) {
            callback.notifyError(errorCode, errorMessage);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        LogUtil.log("applock_dev", "onAuthenticationSucceeded");
        LockResultCallback callback = this.listener;
        if (callback != null) {
            callback.notifyStatus(3, 3);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpMessage) {
        super.onAuthenticationHelp(helpCode, helpMessage);
        LogUtil.log("applock_dev", "onAuthenticationHelp");
    }
}
