package com.tencent.mobileqqx.service.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service of the main process: starting it brings the main process up if it was not running;
 * it stops again at once.
 */
public class MainProcessPullAliveService extends Service {

    public static void pullAlive(Context context) {
        try {
            context.startService(new Intent(context, MainProcessPullAliveService.class));
        } catch (Exception e) {
            // a background start may be refused
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
