package com.tencent.mobileqqx.base;

/** Build switches. */
public class BaseConfig {

    /** This build ships the virtual engine, so its calls are made. */
    private static final boolean VA_DISABLED = false;

    public static boolean isVaDisabled() {
        return VA_DISABLED;
    }
}
