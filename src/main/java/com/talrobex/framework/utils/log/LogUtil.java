package com.talrobex.framework.utils.log;

import android.util.Log;

/**
 * Logcat wrapper. Every logger takes a tag and any number of parts (strings, numbers, throwables
 * or an Object[]), joined with spaces; a Throwable part is logged with its stack trace.
 */
public class LogUtil {

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Throwable t) {
        print(Log.ERROR, tag, t);
    }

    public static void logThrowable(Throwable t) {
        print(Log.ERROR, "LogUtil", t);
    }

    private static void print(int priority, String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        append(sb, parts);
        Log.println(priority, tag == null ? "LogUtil" : tag, sb.toString());
    }

    private static void append(StringBuilder sb, Object[] parts) {
        if (parts == null) {
            return;
        }
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (part instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) part));
            } else if (part instanceof Object[]) {
                append(sb, (Object[]) part);
            } else {
                sb.append(part);
            }
        }
    }
}
