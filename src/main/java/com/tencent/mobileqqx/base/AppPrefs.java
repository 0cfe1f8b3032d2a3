/*
 * Holds preference keys, a preference file name and intent extra names, and answers install and
 * update questions by reading longs from that file through PrefManager. Each reader uses 0 as the
 * default, so a missing entry means "never installed" or "never updated".
 */
package com.tencent.mobileqqx.base;

import com.tencent.mobileqqx.util.pref.PrefManager;

import java.util.concurrent.TimeUnit;

public class AppPrefs {
    public static final String REPORT_DAILY_NOTIFY_SUCC_TIMESTAMP_KEY = "sp_report_daily_notify_succ_timestamp";
    public static final String REPORT_DAILY_NOTIFY_FAILED_TIMESTAMP_KEY = "sp_report_daily_notify_failed_timestamp";
    /**
     * The three cache report keys below are this prefix plus a suffix, so they all share it as a
     * common start.
     */
    public static final String CACHE_REPORT_PREFIX = "sp_cache_report_prefix_";
    public static final String CACHE_REPORT_PREFIX_APP_NEW_INSTALL = CACHE_REPORT_PREFIX + "app_new_install";
    public static final String CACHE_REPORT_PREFIX_APP_UPDATE = CACHE_REPORT_PREFIX + "app_update";
    public static final String CACHE_REPORT_PREFIX_APP_OPEN = CACHE_REPORT_PREFIX + "app_open";
    public static final String APP_PREF_FILE = "sp_app_file";
    public static final String APP_NEW_INSTALL_KEY = "sp_app_new_install";
    public static final String APP_UPDATE_KEY = "sp_app_update";
    public static final String APP_INSTALL_TIME_KEY = "sp_app_install_time";
    public static final String APP_LAST_UPDATE_TIME_KEY = "sp_app_last_update_time";
    public static final String APP_VERSION_LINK_FILE = "app_version_link.file";
    public static final String EXTRA_FROM_SHORTCUT = "from_shortcut";
    public static final String EXTRA_FROM_SHORTCUT_SELF_UPDATE_ENABLE = "from_shortcut_ByJaneDoe" + "_self_update_enable";


    public static long getInstallTime() {
        return PrefManager.getLong(APP_INSTALL_TIME_KEY, 0l, APP_PREF_FILE);
    }

    /**
     * True only once a positive last-update time has been stored; a missing entry reads as 0 and
     * gives false.
     */
    public static boolean hasUpdated() {
        return PrefManager.getLong(APP_LAST_UPDATE_TIME_KEY, 0l, APP_PREF_FILE) > 0;
    }

    /**
     * Compares the time since the stored install time with 24 hours: installed 3 hours ago gives
     * 3h < 24h and true. A missing entry reads as 0, so the elapsed time is the whole current
     * epoch time and the result is false.
     */
    public static boolean isInstalledWithinDay() {
        return (System.currentTimeMillis() - PrefManager.getLong(APP_INSTALL_TIME_KEY, 0l, APP_PREF_FILE)) < TimeUnit.HOURS.toMillis(24);
    }
}
