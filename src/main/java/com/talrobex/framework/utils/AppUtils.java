package com.talrobex.framework.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mobileqqx.application.SuperBoostApplication;

public class AppUtils {

    public static boolean isAppInstalled(String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }
        try {
            SuperBoostApplication.getAppContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName() {
        PackageInfo info = selfInfo();
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = selfInfo();
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo selfInfo() {
        try {
            String self = SuperBoostApplication.getAppContext().getPackageName();
            return SuperBoostApplication.getAppContext().getPackageManager().getPackageInfo(self, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
