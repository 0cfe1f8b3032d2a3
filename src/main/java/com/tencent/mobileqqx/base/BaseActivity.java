/*
 * Base screen that runs a lock check each time a screen comes to the foreground and tracks its own
 * destroyed state from onCreate to onDestroy. isActive combines that flag with isFinishing, so
 * subclasses can skip showing dialogs on a screen that is going away. isOtherAppOnTop compares the
 * running task's top activity with the app's entry activities.
 */
package com.tencent.mobileqqx.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lody.virtual.client.hook.delegate.AppInstrumentation;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.MainActivity;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.applock.ActivityTracker;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.util.ShortcutHandleActivity;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {

    public static final boolean DEBUG = false;
    /**
     * Set false in onCreate and true after onDestroy, so it stays false for the whole live span of
     * the screen.
     */
    private boolean isFinishedState = false;

    private void requestAppLockCheck() {
        // Once one of the app's own screens has passed the lock, they open without it until the
        // app leaves the foreground (ActivityTracker).
        AppLockManager.lockIfNeeded(null, "com.tencent.mobileqqx", new AppLockManager.LockResultCallback() {
            @Override
            public void onResult(boolean pass) {
                if (pass) {
                    ActivityTracker.setBypassLock(true);
                }
            }
        });
    }

    /**
     * False as soon as finishing starts or onDestroy has run; subclass dialog code checks this
     * before calling show.
     */
    protected boolean isActive() {
        return !this.isFinishing() && !isDestroyedState();
    }

    public boolean isDestroyedState() {
        return this.isFinishedState;
    }

    /**
     * Returns true when the top activity of the running task is not one of the app's entry activities.
     */
    protected boolean isOtherAppOnTop() {
        ActivityManager am = (ActivityManager) SuperBoostApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // The names are lowercased here, and the top activity name is lowercased before the
        // lookup, so the match ignores case.
        List<String> runningTopActivities = new ArrayList<>();
        runningTopActivities.add(MainActivity.class.getName().toLowerCase());
        runningTopActivities.add(VappLoadingActivity.class.getName().toLowerCase());
        runningTopActivities.add(ShortcutHandleActivity.class.getName().toLowerCase());
        // Asks only for the single most recent task; a null or empty list leaves the result false.
        List<ActivityManager.RunningTaskInfo> topActivity = am.getRunningTasks(1);
        if (topActivity != null && topActivity.size() > 0) {
            LogUtil.debug("AdManager", topActivity.get(0).topActivity.getClassName());
            if (!runningTopActivities.contains(topActivity.get(0).topActivity.getClassName().toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the framework's own creation steps for
        // this screen.
        AppInstrumentation.a(this);
        super.onCreate(savedInstanceState);
        isFinishedState = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinishedState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock check runs on every resume, not only on create, so coming back from another app
        // or from the background is checked again.
        requestAppLockCheck();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
