package com.tencent.mobileqqx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * The app's long-lived service in its ":service" process. Each (re)start records who started it;
 * the system restarts it when it is killed.
 */
public class SuperBoostService extends Service {

    private static final String TAG = "SuperBoostService";
    private static final String EXTRA_SOURCE = "source";

    public static void restartService(Context context, String source) {
        Intent intent = new Intent(context, SuperBoostService.class);
        intent.putExtra(EXTRA_SOURCE, source);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // a background start may be refused; the next trigger tries again
            LogUtil.e(TAG, "restart failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseStats.getInstance().logServiceStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String source = intent == null ? null : intent.getStringExtra(EXTRA_SOURCE);
        FirebaseStats.getInstance().logServiceAlive();
        if (source != null) {
            StatisticsManager.getInstance().sendStatisticsSimple(
                    StatisticsManager.ServiceAliveRecordEvents.SERVICE_ALIVE_RECORD, source, false);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
