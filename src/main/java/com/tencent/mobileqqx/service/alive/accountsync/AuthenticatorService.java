package com.tencent.mobileqqx.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the binder of the Authenticator created in onCreate.
 */
public class AuthenticatorService extends Service {
    private Authenticator authenticator;

    /**
     * The system calls onCreate before any onBind, so the authenticator is set by the time this
     * runs.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }
}
