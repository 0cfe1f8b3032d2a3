/*
 * Snapshot of the lock settings that LockSettings loads and saves.
 */
package com.tencent.mobileqqx.applock.config;

public class AppLockStatus {
    public int pwdType;
    public boolean fingerprintOpen;
    public boolean vibrationEnabled;
    public boolean remindNewApp;
    public boolean autoLock;
    public String patternPwd;
    public String numberPwd;

    /**
     * These defaults match those in LockSettings: password type 1, empty passwords, vibration and
     * new-app reminder on, fingerprint and autoLock off.
     */
    public AppLockStatus() {
        this.pwdType = 1;
        this.patternPwd = "";
        this.numberPwd = "";
        this.fingerprintOpen = false;
        this.vibrationEnabled = true;
        this.remindNewApp = true;
        this.autoLock = false;
    }
}
