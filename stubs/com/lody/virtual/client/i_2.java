/*
 * Stand-in for the virtual-app engine's per-process client. Under the stand-in no clone runs in
 * this process, so the current package is the host's own.
 */
package com.lody.virtual.client;

import com.lody.virtual.client.core.VirtualCore;

public class i_2 {

    private static final i_2 INSTANCE = new i_2();

    public static i_2 get() {
        return INSTANCE;
    }

    public String getCurrentPackage() {
        return VirtualCore.T().h() == null ? null : VirtualCore.T().h().getPackageName();
    }

    public String getCurrentPackageVersion() {
        try {
            return VirtualCore.T().h().getPackageManager()
                    .getPackageInfo(getCurrentPackage(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
