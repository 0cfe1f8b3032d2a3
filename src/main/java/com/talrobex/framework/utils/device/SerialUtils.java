package com.talrobex.framework.utils.device;

import android.os.Build;

public class SerialUtils {

    /** The hardware serial, or "" when the system withholds it. */
    public static String getSerialNumber() {
        String serial;
        try {
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable t) {
            serial = Build.SERIAL;
        }
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }
}
