/*
 * Subclasses the virtual-core settings class g_2 with fixed answers. c returns true for exactly
 * two package names and a returns UseRealLib for every package. b and e return constant
 * package-name strings, and f and h read the notify_desc and notify_title strings from the
 * application's resources.
 */
package com.tencent.mobileqqx.virtualapp;

import com.lody.virtual.client.core.g_2;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.R;

public class VappConfig extends g_2 {
    @Override
    public boolean c(String pkg) {
        // Calling equals on the literal means a null pkg returns false instead of throwing.
        if ("com.tencent.tmgp.cf".equals(pkg)) {
            return true;
        }
        if ("com.tencent.tmgp.pubgmhd".equals(pkg)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean n() {
        // Defers to g_2, so this override keeps the inherited result.
        return super.n();
    }

    @Override
    public boolean j() {
        return true;
    }

    // Every package uses the real native libraries.
    @Override
    public g_2.a a(String pkg) {
        return g_2.a.UseRealLib;
    }

    @Override
    public String b() {
        return "com.tencent.mobileqqx.addon.arm32";
    }

    @Override
    public String f() {
        return SuperBoostApplication.getAppContext().getResources().getString(R.string.notify_desc);
    }

    @Override
    public String h() {
        return SuperBoostApplication.getAppContext().getResources().getString(R.string.notify_title);
    }

    @Override
    public int g() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public String e() {
        return "com.tencent.mobileqqx";
    }
}
