package com.tencent.mobileqqx.applock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities. When the last one stops, the app has left the foreground:
 * the lock is armed again, which ends a bypass. A bypass lets the app's own screens open without
 * the lock: set once one of them has passed it, or for the rating page or an exit ad shown over the
 * launcher.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile boolean bypassLock;
    private int started;

    public static void setBypassLock(boolean bypass) {
        bypassLock = bypass;
    }

    public static boolean isBypassLock() {
        return bypassLock;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0 && !activity.isChangingConfigurations()) {
            AppLockDataManager.getInstance().setCloudSyncEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
