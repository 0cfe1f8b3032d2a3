/*
 * Singleton that sends app-lifecycle statistics. onAppStart starts a repeating background check
 * and then reports stored service and install state. The repeating check and reportServiceState
 * both rely on needsDailyNotify, which compares a stored success time with today's calendar day.
 * onAppOpen reports an open event together with the screen or source that launched the app.
 */
package com.tencent.mobileqqx.report;

import android.content.Intent;

import com.talrobex.framework.utils.DateUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppReporter {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance,
     * not one still being built.
     */
    private static volatile AppReporter instance;

    private AppReporter() {
    }

    public static AppReporter getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppReporter.class) {
                if (instance == null) {
                    instance = new AppReporter();
                }
            }
        }
        return instance;
    }

    /**
     * True when the last success falls on a different calendar day from now. Both the year and
     * the day-of-year are compared. A missing value reads as 0.
     */
    private boolean needsDailyNotify() {
        // With no stored value the 0 becomes the epoch, whose year differs from the current one,
        // so a first run counts as needing a notify.
        long last_timestamp = PrefManager.getLong("sp_report_daily_notify_succ_timestamp", 0);
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(last_timestamp);
        return !(now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 1.开始定时任务
     * 2.汇报service状态
     */
    public void onAppStart() {
        // The heartbeat is started before the stored state is reported.
        startHeartbeat();
        reportServiceState();
    }

    /**
     * 上报app打开
     */
    public void onAppOpen(Intent intent) {
        FirebaseStats.getInstance().logMainOpen();
        StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_open", true);
        // The source falls back to the launcher value both when the intent is null and when it
        // lacks the extra.
        String from = null;
        if (intent != null) {
            from = intent.getStringExtra("main_from");
        }
        if (from == null) {
            from = "main_from_launcher";
        }
        StatisticsManager.getInstance().sendStatistics("app_env", "app_open_ex", from, true);
    }

    public void reportServiceState() {
        if (needsDailyNotify()) {
            // A stored value of 0 means no failure time was recorded, so nothing is sent;
            // otherwise the event carries the failure's date, not today's.
            long timestamp = PrefManager.getLong("sp_report_daily_notify_failed_timestamp", 0);
            if (timestamp != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                String dateStr = DateUtils.formatDate(calendar.getTime());
                StatisticsManager.getInstance().sendUniqueStatistics("service_alive", "service", dateStr, true);
            }
        }
        // Each flag defaults to true, so a missing key sends nothing; an event is sent only when
        // the flag is stored as false.
        boolean result = PrefManager.getBoolean("sp_cache_report_prefix_app_update", true);
        if (!result) {
            StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_update", true);
        }
        result = PrefManager.getBoolean("sp_cache_report_prefix_app_new_install", true);
        if (!result) {
            StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_new_install", true);
        }
        result = PrefManager.getBoolean("sp_cache_report_prefix_app_open", true);
        if (!result) {
            StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_open", true);
        }
    }

    public void startHeartbeat() {
        FirebaseStats.getInstance().logServiceStart();
        // Each call creates a new Timer with its own thread, so each call adds another independent
        // schedule: the first run comes after 5000 ms, then one every 300000 ms (5 minutes).
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread, not the caller's.
                if (needsDailyNotify()) {
                    String dateStr = DateUtils.formatDate(new Date());
                    StatisticsManager.getInstance().sendUniqueStatistics("service_alive", "service", dateStr, true);
                    FirebaseStats.getInstance().logServiceAlive();
                }
            }
        }, 5000, 5 * 60 * 1000);
    }
}
