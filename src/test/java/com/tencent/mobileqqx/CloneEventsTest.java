package com.tencent.mobileqqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.config.LockSettings;
import com.tencent.mobileqqx.ui.activity.FiveStarActivity;
import com.tencent.mobileqqx.ui.activity.lock.AppLockVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** What the engine tells the app from a running clone: one of its screens resumed, or it closed. */
@RunWith(RobolectricTestRunner.class)
public class CloneEventsTest extends AppTest {

    @Test
    public void aResumedCloneAsksForTheLockAndOneLeftForHomeBringsTheRatingPrompt() throws Exception {
        installDeviceApp("com.android.vending", "Store");
        installDeviceApp("com.example.chat", "Chat");
        startMain();
        cloneApp("com.example.chat");
        LockSettings.setPwdType(2);
        LockSettings.setNumberPwd("1234");
        LockSettings.setOpenStatus(true);
        AppLockDataManager.getInstance().setCloudSyncEnabled(true);
        started("");
        app().sendBroadcast(new Intent("com.tencent.mobileqqx.app.RESUME_ACTIVITY")
                .putExtra("resume_activity_pkg_name", "com.example.chat"));
        assertTrue(waitFor(() -> started(AppLockVerifyActivity.class.getName())));

        // the user has opened the app often enough, and the clone closes to the home screen
        for (int i = 0; i < 10; i++) {
            AppPrefs.incrementEnterAppCount();
        }
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        app().sendBroadcast(new Intent("com.tencent.mobileqqx.app.FINISH_ACTIVITY"));
        assertTrue(waitFor(() -> started(FiveStarActivity.class.getName())));
    }
}
