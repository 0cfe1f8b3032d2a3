package com.tencent.mobileqqx.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqqx.service.SuperBoostService;
import com.tencent.mobileqqx.service.alive.MainProcessPullAliveService;

public class DaemonReceiver extends BroadcastReceiver {

    private static final String TAG = "DaemonReceiver";
    private static final String ACTION_PREFIX = "receiver_for_";

    /**
     * The restart source is "receiver_for_" plus the action, e.g.
     * "receiver_for_android.intent.action.BOOT_COMPLETED". With a null action it is just
     * "receiver_for_".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder sb = new StringBuilder(ACTION_PREFIX);
        if (intent.getAction() != null) {
            sb.append(intent.getAction());
        }

        SuperBoostService.restartService(context, sb.toString());
        MainProcessPullAliveService.pullAlive(context);
    }
}
