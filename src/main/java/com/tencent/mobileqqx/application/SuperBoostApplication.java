package com.tencent.mobileqqx.application;

import android.app.Application;
import android.content.Context;

import com.tencent.mobileqqx.util.ProcessUtils;

public class SuperBoostApplication extends Application {

    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // PrefManager asks these flags on every call: they must be set before anything reads prefs.
        ProcessUtils.initProcessFlags(base);
    }
}
