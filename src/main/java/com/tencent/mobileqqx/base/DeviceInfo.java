/*
 * Static device and install facts loaded once, when the class is first used: the UI language, a
 * country code from the SIM or the default locale, and a channel name. The static block runs the
 * three loaders in that order. The nested interfaces hold shared path, size and time constants.
 */
package com.tencent.mobileqqx.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.LayoutDirectionUtils;

import d.g.a.a.c_2;
import d.g.a.a.i_2;

import java.io.File;
import java.util.Locale;

public class DeviceInfo {
    public static final String DEFAULT_CHANNEL = "ByJaneDoe";
    public static final int MAX_COUNT = 10;
    public static boolean debugEnabled;
    public static String countryCode;
    public static String language;
    /**
     * Starts as DEFAULT_CHANNEL and is replaced only when loadChannel reads a non-null value.
     */
    public static String channel = DEFAULT_CHANNEL;

    static {
        loadLanguage();
        loadCountry();
        loadChannel();
    }

    private static void loadChannel() {
        try {
            c_2 channelInfo = i_2.c(SuperBoostApplication.getAppContext());
            if (channelInfo != null) {
                String channelValue = channelInfo.a();
                if (channelValue != null) {
                    channel = channelValue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void loadCountry() {
        TelephonyManager tm = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, countryCode stays null.
        if (tm == null) {
            return;
        }
        countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
        // An empty SIM country falls back to the default locale's country, also uppercased.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry().toUpperCase();
        }
    }

    private static void loadLanguage() {
        language = SuperBoostApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        // Falls back to "en" when the locale has no language.
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
    }

    public static boolean checkFeatureEnabled() {
        return LayoutDirectionUtils.isRtl();
    }

    public interface PathConstants {
        String APP_DIR_NAME = "ByJaneDoe";
        String LOG_DIR = APP_DIR_NAME + File.separator + "log";
        String CRASH_DIR = APP_DIR_NAME + File.separator + "crash";
        String APK_DIR = APP_DIR_NAME + File.separator + "apk";
    }

    public interface SizeConstants {
        /**
         * 1024 × 1024 = 1,048,576 bytes.
         */
        long MEGABYTE = 1024 * 1024;
    }

    public interface TimeConstants {
        long SECOND = 1000;
        long MINUTE = SECOND * 60;
        long HOUR = MINUTE * 60;
        /**
         * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds.
         */
        long DAY = HOUR * 24;
    }
}
