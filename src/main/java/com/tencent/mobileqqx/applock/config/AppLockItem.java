/*
 * Per-app lock entry holding a package name, lock mode and locked flag.
 */
package com.tencent.mobileqqx.applock.config;

public class AppLockItem {
    public String pkgName;
    public int lockMode;
    public boolean locked;

}
