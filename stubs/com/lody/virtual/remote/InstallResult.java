/* Stand-in for the virtual-app engine's install result: a = success, c = package, d = error. */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean a;
    public String c;
    public String d;

    public static InstallResult succeeded(String pkg) {
        InstallResult result = new InstallResult();
        result.a = true;
        result.c = pkg;
        return result;
    }

    public static InstallResult failed(String error) {
        InstallResult result = new InstallResult();
        result.d = error;
        return result;
    }
}
