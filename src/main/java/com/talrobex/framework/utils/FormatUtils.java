package com.talrobex.framework.utils;

import java.util.Locale;

public class FormatUtils {

    public static String formatSize(long bytes) {
        return formatSize(bytes, true);
    }

    /** Bytes in B, KB, MB, GB or TB (1024 steps); with decimals, two places, else whole units. */
    public static String formatSize(long bytes, boolean decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, decimals ? "%.2f%s" : "%.0f%s", value, units[unit]);
    }

    /** A frequency given in MHz, as MHz below 1000 and as GHz from there. */
    public static String formatFrequency(long mhz) {
        if (mhz < 1000) {
            return mhz + "MHz";
        }
        return String.format(Locale.ENGLISH, "%.2fGHz", mhz / 1000f);
    }
}
