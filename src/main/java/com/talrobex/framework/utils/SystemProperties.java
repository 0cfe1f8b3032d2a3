package com.talrobex.framework.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties; an unset or unreadable property reads as "".
 */
public class SystemProperties {

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Throwable t) {
            return def;
        }
    }
}
