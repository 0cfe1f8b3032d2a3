package com.talrobex.framework.utils;

import android.os.Build;

public class IconUtils {

    /** Before adaptive icons (API 26) app icons fill their bounds, so a selection frame needs room. */
    public static boolean needsPadding() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
