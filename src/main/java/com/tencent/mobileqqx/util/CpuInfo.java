/*
 * Reports the processor name from a native call in the cpuinfo_x86 library, caching the raw and
 * cleaned strings in static fields. A failed library load or call is logged and leaves an empty
 * name. Because an empty value marks the cache as unset, later calls try again.
 */
package com.tencent.mobileqqx.util;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;

public class CpuInfo {
    private static final String TAG = "cpuinfo";
    private static String rawName;
    private static String cpuName;

    public static String getCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            cpuName = getRawCpuName();
            if (!TextUtils.isEmpty(cpuName)) {
                // Each pattern removes only its first match: "Foo(R) Bar(TM) CPU X1 @ 2.0GHz"
                // becomes "Foo Bar X1".
                cpuName = cpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
                cpuName = cpuName.replaceFirst("\\s*@.*$", "");
            }
        }
        return cpuName;
    }


    public static String getRawCpuName() {
        // Any Throwable from loading or calling the library is caught, so callers get an empty
        // string, never null.
        if (TextUtils.isEmpty(rawName)) {
            try {
                System.loadLibrary("cpuinfo_x86");
                rawName = getIntelCpuName();
            } catch (Throwable t) {
                LogUtil.log(TAG, t);
            }
            if (!TextUtils.isEmpty(rawName)) {
                rawName = rawName.trim();
            } else {
                rawName = "";
            }
        }
        return rawName;
    }

    private static native String getIntelCpuName();
}
