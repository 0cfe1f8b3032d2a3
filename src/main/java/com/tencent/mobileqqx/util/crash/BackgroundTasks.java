package com.tencent.mobileqqx.util.crash;

import android.util.Log;

import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.keylog.LogUploader;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * Crash reports: a line in the key-action log, the log upload and a "crash" statistic, with the
 * code (10000 caught by the engine, 20000 uncaught), the package, its version and the ABI.
 */
public class BackgroundTasks implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_TYPE = "crash";
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public void reportCrash(Throwable e, int code, String pkg, String versionName, String abi) {
        String trace = Log.getStackTraceString(e);
        KeyLogUtil.writeLog("crash " + code + " " + pkg + " " + versionName + " " + abi + "\n" + trace);
        LogUploader.getInstance().uploadLogs(LogUploader.TYPE_CRASH_LOG, DeviceUtils.getUid(), null);
        String cause = e == null ? "" : e.getClass().getName() + ": " + e.getMessage();
        StatisticsManager.getInstance().sendStatisticsExtras(CRASH_TYPE, String.valueOf(code),
                String.valueOf(pkg), String.valueOf(versionName), abi, cause);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        reportCrash(e, 20000, "com.tencent.mobileqqx", "104", DeviceUtils.is64BitCpu() ? "64" : "32");
    }
}
