/*
 * Bundles a locked app's package name, a password type, a lock type and a follow-on intent into
 * one mutable object, built through two factory methods.
 */
package com.tencent.mobileqqx.applock.config;

import android.content.Intent;

public class AppLockParam {
    public Intent nextPageIntent;
    public int pwdType;
    public int lockType;
    public String lockAppPkgName;

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setNextPageIntent(Intent nextPageIntent) {
        this.nextPageIntent = nextPageIntent;
    }

    public void setLockAppPkgName(String lockAppPkgName) {
        this.lockAppPkgName = lockAppPkgName;
    }

    /**
     * Sets lockType to 1 along with the package and intent, while pwdType stays 0.
     */
    public static AppLockParam create(Intent nextPageIntent, String pkgName) {
        AppLockParam param = new AppLockParam();
        param.setLockType(1);
        param.setLockAppPkgName(pkgName);
        param.setNextPageIntent(nextPageIntent);
        return param;
    }

    public void setPwdType(int pwdType) {
        this.pwdType = pwdType;
    }

    /**
     * Only the package is set, so lockType and pwdType stay 0 and nextPageIntent stays null.
     */
    public static AppLockParam createForPackage(String pkgName) {
        AppLockParam param = new AppLockParam();
        param.setLockAppPkgName(pkgName);
        return param;
    }

    @Override
    public String toString() {
        return "AppLockParam{nextPageIntent=" + this.nextPageIntent + ", pwdType=" + this.pwdType + ", lockType=" + this.lockType + ", lockAppPkgName='" + this.lockAppPkgName + "'}";
    }
}
