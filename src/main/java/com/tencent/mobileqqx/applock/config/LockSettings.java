/*
 * Static accessors persist the password type, pattern and numeric passwords, fingerprint,
 * vibration, new-app reminder and open flags in the private lock_config SharedPreferences. Every
 * call fetches the preferences through AppLockManager's context, so that manager must hold a
 * context before any method here runs. load and save move a whole AppLockStatus at once, using the
 * same keys and defaults as the single-field getters and setters. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.tencent.mobileqqx.applock.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mobileqqx.applock.AppLockManager;

public class LockSettings {

    private static int cachedValue;

    private static SharedPreferences getInnerPrefs(Context context) {
        return context.getSharedPreferences("lock_inner_config", 0);
    }

    /**
     * Defaults match the AppLockStatus constructor, and autoLock is not stored here, so it stays
     * false after load.
     */
    public static AppLockStatus load() {
        AppLockStatus status = new AppLockStatus();
        SharedPreferences prefs = getConfigPrefs();
        status.pwdType = prefs.getInt("key_current_pwd_type", 1);
        status.patternPwd = prefs.getString("key_pattern_pwd", "");
        status.numberPwd = prefs.getString("key_number_pwd", "");
        status.fingerprintOpen = prefs.getBoolean("key_is_open_fingerprint", false);
        status.vibrationEnabled = prefs.getBoolean("key_vibration", true);
        status.remindNewApp = prefs.getBoolean("key_remind_new_app", true);
        return status;
    }

    public static void setPwdType(int pwdType) {
        getConfigPrefs().edit().putInt("key_current_pwd_type", pwdType).apply();
    }

    /**
     * A null status writes nothing, and all six fields go through one editor so they are applied
     * together.
     */
    public static void save(AppLockStatus status) {
        if (status != null) {
            SharedPreferences.Editor editor = getConfigPrefs().edit();
            editor.putInt("key_current_pwd_type", status.pwdType);
            editor.putString("key_pattern_pwd", status.patternPwd);
            editor.putString("key_number_pwd", status.numberPwd);
            editor.putBoolean("key_is_open_fingerprint", status.fingerprintOpen);
            editor.putBoolean("key_vibration", status.vibrationEnabled);
            editor.putBoolean("key_remind_new_app", status.remindNewApp);
            editor.apply();
        }
    }

    public static void setNumberPwd(String pwd) {
        getConfigPrefs().edit().putString("key_number_pwd", pwd).apply();
    }

    public static void setFingerprintOpen(boolean open) {
        getConfigPrefs().edit().putBoolean("key_is_open_fingerprint", open).apply();
    }

    public static int getPwdType() {
        return getConfigPrefs().getInt("key_current_pwd_type", 1);
    }

    public static void setPatternPwd(String pwd) {
        getConfigPrefs().edit().putString("key_pattern_pwd", pwd).apply();
    }

    /**
     * key_open_status lives outside AppLockStatus and reads as true until it is first set.
     */
    public static void setOpenStatus(boolean open) {
        getConfigPrefs().edit().putBoolean("key_open_status", open).apply();
    }

    public static String getNumberPwd() {
        return getConfigPrefs().getString("key_number_pwd", "");
    }

    public static void setVibration(boolean enabled) {
        getConfigPrefs().edit().putBoolean("key_vibration", enabled).apply();
    }

    public static void setRemindNewApp(boolean enabled) {
        getConfigPrefs().edit().putBoolean("key_remind_new_app", enabled).apply();
    }

    public static boolean isOpenStatus() {
        return getConfigPrefs().getBoolean("key_open_status", true);
    }

    public static String getPatternPwd() {
        return getConfigPrefs().getString("key_pattern_pwd", "");
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    private static SharedPreferences getConfigPrefs() {
        return AppLockManager.getInstance().getContext().getSharedPreferences("lock_config", 0);
    }

    public static boolean isFingerprintOpen() {
        return getConfigPrefs().getBoolean("key_is_open_fingerprint", false);
    }

    public static boolean isVibration() {
        return getConfigPrefs().getBoolean("key_vibration", true);
    }

    public static boolean isRemindNewApp() {
        return getConfigPrefs().getBoolean("key_remind_new_app", true);
    }
}
