package com.tencent.mobileqqx.util.keylog;

import android.os.Process;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

/**
 * 关键日志格式化
 *
 */
public abstract class LogFormatter {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将日志格式化
     * @param logMessage 日志内容
     */
    public abstract String format(String logMessage);


    /**
     * 默认的关键日志格式
     */
    public static class DefaultLogFormatter extends LogFormatter {

        /**
         * SimpleDateFormat is not thread-safe. writeLog only calls format while holding the
         * KeyLogUtil class lock.
         */
        private final SimpleDateFormat dateFormat;

        public DefaultLogFormatter() {
            dateFormat = new SimpleDateFormat(DATE_PATTERN);
        }

        /**
         * date format : {@link #DATE_PATTERN}
         * if the pattern is empty, DATE_PATTERN is used
         */
        public DefaultLogFormatter(String pattern) {
            String p = TextUtils.isEmpty(pattern) ? DATE_PATTERN : pattern;
            dateFormat = new SimpleDateFormat(p);
        }


        @Override
        public String format(String message) {

            // Output is time, pid, tid and message joined by tabs, e.g.
            // "<time>\t1234\t1250\tinstall com.a". This runs on the caller's thread, so the tid is
            // the caller's thread and not the writer thread.
            StringBuffer sb = new StringBuffer();

            // An empty message yields an empty string with no timestamp.
            if (TextUtils.isEmpty(message)) {
                sb.append("");
            } else {
                sb.append(dateFormat.format(System.currentTimeMillis()))
                        .append("\t").append(Process.myPid())
                        .append("\t").append(Process.myTid())
                        .append("\t").append(message);
            }

            return sb.toString();
        }
    }
}
