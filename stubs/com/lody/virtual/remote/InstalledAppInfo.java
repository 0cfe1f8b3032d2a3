/* Stand-in for the virtual-app engine's installed-clone record: a = package name. */
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class InstalledAppInfo {
    public String a;
    private final PackageManager pm;

    public InstalledAppInfo(String pkg, PackageManager pm) {
        this.a = pkg;
        this.pm = pm;
    }

    /** The clone's application info for the user: the device's own. */
    public ApplicationInfo a(int userId) {
        try {
            return pm.getApplicationInfo(a, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
