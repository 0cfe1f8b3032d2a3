package com.tencent.mobileqqx.util.keylog;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;

import java.io.File;
import java.io.IOException;

public class LogFileManager {
    protected static final String LOG_DIR_NAME = "keylog";
    public static final String ZIP_FILE_NAME = "keyLog.zip";
    public static final String DEFAULT_LOG_FILE_NAME = "superboost.log";
    public static final String LOGCAT_FILE_NAME = "logcat.log";
    protected String fileName = DEFAULT_LOG_FILE_NAME;
    protected File logFile = null;

    /**
     * Creates keylog/logcat.log under the files dir if it is missing, so logcat has an existing
     * target. A failed create is only printed.
     */
    public static String getLogcatPath() {
        SuperBoostApplication app = SuperBoostApplication.getInstance();
        File fileDir = new File(app.getFilesDir(), LOG_DIR_NAME);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File logFile = new File(fileDir, LOGCAT_FILE_NAME);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile.getAbsolutePath();
    }

    /**
     * The zip sits directly in the files dir, outside keylog, so zipping the keylog directory
     * never includes the zip itself.
     */
    public static String getZipPath() {
        SuperBoostApplication app = SuperBoostApplication.getInstance();
        File fileDir = app.getFilesDir();
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File zipFile = new File(fileDir, ZIP_FILE_NAME);
        return zipFile.getAbsolutePath();
    }

    /**
     * Each call resolves the path again and recreates keylog/superboost.log if it was removed. A
     * failed create is only logged, and the path is still returned.
     */
    public String getLogFile() {
        if (logFile != null) {
            logFile.getAbsolutePath();
        }

        String logPath = SuperBoostApplication.getInstance().getFilesDir().getPath();
        File fileDir = new File(logPath, LOG_DIR_NAME);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        logFile = new File(fileDir, fileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.debug(KeyLogUtil.TAG, e.getMessage());
            }
        }

        return logFile.getAbsolutePath();
    }
}
