/*
 * Static package checks. isSystemApp reports a package as system when it is persistent, runs under
 * a uid of 1000 or lower, or carries FLAG_SYSTEM. isHuaweiAccount matches one fixed package name.
 */
package com.tencent.mobileqqx.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class PackageUtils {
    public static boolean isSystemApp(PackageInfo mInfo) {
        boolean issystemapp = false;
        issystemapp = (mInfo.applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0;
        if (issystemapp) {
            return true;
        }
        // 1000 is Android's system uid, so this also covers every lower uid, including root at 0.
        if (mInfo.applicationInfo.uid <= 1000) {
            return true;
        }
        if ((mInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiAccount(String packageName){
        // A null packageName gives false.
        return  "com.huawei.hwid".equals(packageName)? true: false;
    }
}
