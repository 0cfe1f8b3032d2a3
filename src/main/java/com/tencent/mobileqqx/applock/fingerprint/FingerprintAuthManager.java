/*
 * Process-wide wrapper around FingerprintManagerCompat that starts and cancels fingerprint
 * authentication. init must run first to obtain the platform manager. authenticate and every
 * availability query use that manager, and authenticate throws IllegalStateException without it.
 * Each authenticate call creates a fresh CancellationSignal, which cancelAuthentication uses to
 * stop the scan in progress.
 */
package com.tencent.mobileqqx.applock.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintAuthManager {

    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintManager;

    /**
     * The holder class defers creating the singleton until getInstance first runs, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        static final FingerprintAuthManager INSTANCE = new FingerprintAuthManager();
    }

    private FingerprintAuthManager() {
    }

    public static FingerprintAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing when no scan was started or the signal was already canceled, and drops the
     * reference after canceling so a repeat call is a no-op.
     */
    public void cancelAuthentication() {
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            return;
        }
        cancellationSignal.cancel();
        cancellationSignal = null;
    }

    /**
     * Only the first context is kept, and later calls are ignored.
     */
    public void init(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(context);
        }
    }

    public void authenticate(FingerprintManagerCompat.AuthenticationCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("AuthenticationCallback is null");
        }
        if (this.fingerprintManager == null) {
            throw new IllegalStateException("must call init before");
        }
        this.cancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and no handler are passed, so results arrive only through the
        // given callback.
        this.fingerprintManager.authenticate(null, 0, this.cancellationSignal, callback, null);
    }

    public boolean isHardwareDetected() {
        return this.fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return this.fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * True only when at least one fingerprint is enrolled and the hardware is present.
     */
    public boolean isFingerprintAvailable() {
        return this.fingerprintManager.hasEnrolledFingerprints() && this.fingerprintManager.isHardwareDetected();
    }
}
