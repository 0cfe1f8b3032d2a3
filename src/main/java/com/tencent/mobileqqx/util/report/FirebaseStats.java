/*
 * Sends analytics events through Firebase Analytics from one lazily created shared instance. Each
 * log method builds a fresh Bundle, fills it with the same device and app fields through
 * addCommonParams, adds its own fields, and passes it to logEvent under a fixed event name. The
 * analytics handle is bound once, in the constructor, to the object returned by
 * SuperBoostApplication.getInstance at the first getInstance call, and every later event goes
 * through that same handle.
 */
package com.tencent.mobileqqx.util.report;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrobex.framework.utils.DateUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.DeviceInfo;
import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;

import java.util.Date;

public class FirebaseStats {

    public static final String SHOW_CACHE = "show_cache";
    public static final String SHOW_REAL = "show_real";

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object,
     * which double-checked locking depends on.
     */
    private static volatile FirebaseStats instance;

    /**
     * Set once by initAnalytics during construction and reused by every log call.
     */
    private FirebaseAnalytics analytics;

    private FirebaseStats() {
        initAnalytics();
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(SuperBoostApplication.getInstance());
    }

    /**
     * Double-checked locking: the outer null test avoids the lock after creation, and the inner
     * test stops two threads that both saw null from building two instances.
     */
    public static FirebaseStats getInstance() {
        if (instance == null) {
            synchronized (FirebaseStats.class) {
                if (instance == null) {
                    instance = new FirebaseStats();
                }
            }
        }
        return instance;
    }

    /**
     * Shared fields for every event; app_version is the literal 104, while region, mid, brand,
     * model and android_version are read fresh at each call.
     */
    private void addCommonParams(Bundle params) {
        params.putString("region", DeviceInfo.countryCode);
        params.putString("android_version", Build.VERSION.RELEASE);
        params.putInt("app_version", 104);
        params.putString("mid", DeviceUtils.getUid());
        params.putString("brand", Build.BRAND);
        params.putString("model", Build.MODEL);
    }

    /**
     * 全新安装
     */
    public void logNewInstall() {
        Bundle params = new Bundle();
        addCommonParams(params);
        analytics.logEvent("new_install", params);
    }

    /**
     * 插屏获得
     */
    public void logMainInsertState(String state) {
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString("show_state", state);
        analytics.logEvent("MainInsertState", params);
    }

    /**
     * 主页Open
     */
    public void logMainOpen() {
        Bundle params = new Bundle();
        addCommonParams(params);
        analytics.logEvent("main_open", params);
    }

    /**
     * 保活服务活跃
     */
    public void logServiceAlive() {
        Bundle params = new Bundle();
        addCommonParams(params);
        // Unlike the other events, the two service events also carry the current date as formatted
        // by DateUtils.formatDate.
        params.putString("date", DateUtils.formatDate(new Date()));
        analytics.logEvent("service_alive", params);
    }

    /**
     * 保活服务启动
     */
    public void logServiceStart() {
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString("date", DateUtils.formatDate(new Date()));
        analytics.logEvent("service_start", params);
    }

    /**
     * 版本更新
     */
    public void logAppUpdate() {
        Bundle params = new Bundle();
        addCommonParams(params);
        // old_version comes from the sp_app_update preference in the sp_app_file store and is 0
        // when nothing was saved there.
        params.putInt("old_version", PrefManager.getInt("sp_app_update", 0, "sp_app_file"));
        analytics.logEvent("appupdate", params);
    }

}
