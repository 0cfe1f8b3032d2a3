package com.tencent.mobileqqx.service.alive.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {


    /**
     * Static and created once under the lock, so every instance of this service in the process
     * shares one adapter.
     */
    private static SyncAdapter syncAdapter;
    private static final Object lock = new Object();
    @Override
    public IBinder onBind(Intent intent) {

        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                // Uses the application context because the static adapter outlives this service
                // instance.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }

    }
}
