/*
 * Stand-in for the virtual-app engine's package manager: a clone's package info is the device's,
 * with the version the clone was installed at.
 */
package com.lody.virtual.client.p;

import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;

public class l_2 {

    private static final l_2 INSTANCE = new l_2();

    public static l_2 f() {
        return INSTANCE;
    }

    /** The package info of the clone for the user, or null when it isn't installed there. */
    public PackageInfo c(String pkg, int flags, int userId) {
        if (!VirtualCore.T().b(userId, pkg)) {
            return null;
        }
        try {
            PackageInfo info = VirtualCore.T().h().getPackageManager().getPackageInfo(pkg, flags);
            if (VirtualCore.T().versionCode(pkg) > 0) {
                info.versionCode = VirtualCore.T().versionCode(pkg);
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
