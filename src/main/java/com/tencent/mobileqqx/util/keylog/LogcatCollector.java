package com.tencent.mobileqqx.util.keylog;

import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.AppPrefs;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LogcatCollector {

    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static void clearLogcat() {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // logcat -c clears the device log buffer. It runs off the caller's thread and
                    // its exit status is not checked.
                    Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * dump logcat to logcat.log, which read/write lock
     */
    public static void dumpLogcat() {
        // 将logcat-dump的开关放在log上报里
        if (!AppPrefs.isLogUpload()) {
            LogUtil.debug(KeyLogUtil.TAG, "云控上报关键行为日志为关");
            return;
        }

        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                    String logcatPath = LogFileManager.getLogcatPath();
                    File logcatFile = new File(logcatPath);
                    // The old dump is deleted so the file holds only this run's output.
                    if (logcatFile.exists()) {
                        logcatFile.delete();
                    }
                    // -t prints the last 5000 lines and exits. exec does not wait for the process,
                    // so the file may still be growing when the lock is released.
                    Runtime.getRuntime().exec(new String[] { "logcat", "-t", KeyLogUtil.LOGCAT_MAX_LINES + "", "-f", logcatPath });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.writeLock().unlock();
                }

            }
        });
    }

}
