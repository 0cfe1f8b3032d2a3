package com.tencent.mobileqqx.applock;

import android.text.TextUtils;

import com.tencent.mobileqqx.applock.config.LockSettings;

/**
 * The lock's stored settings (LockSettings) and whether the lock is armed in this run: it is armed
 * at start and whenever the app leaves the foreground, and disarmed by an unlock.
 */
public class AppLockDataManager {

    private static final AppLockDataManager INSTANCE = new AppLockDataManager();

    /** Compared when no password is stored; none is set, so nothing matches then. */
    public String fallbackPassword;
    public String fallbackPattern;

    private volatile boolean armed = true;

    public static AppLockDataManager getInstance() {
        return INSTANCE;
    }

    public void setPassword(String password) {
        LockSettings.setNumberPwd(password);
    }

    public String getPassword() {
        return LockSettings.getNumberPwd();
    }

    public void setPattern(String pattern) {
        LockSettings.setPatternPwd(pattern);
    }

    public String getPattern() {
        return LockSettings.getPatternPwd();
    }

    /** 1 pattern, 2 PIN. */
    public int getLockType() {
        return LockSettings.getPwdType();
    }

    /** Fingerprint unlock switched on. */
    public boolean isLockEnabled() {
        return LockSettings.isFingerprintOpen();
    }

    /** Haptic feedback on the lock pads. */
    public boolean isLockOnScreenOff() {
        return LockSettings.isVibration();
    }

    /** Arms (true) or disarms (false) the lock check for this run; arming ends a passed lock. */
    public void setCloudSyncEnabled(boolean enabled) {
        armed = enabled;
        if (enabled) {
            ActivityTracker.setBypassLock(false);
        }
    }

    public boolean hasPasswordOrPattern() {
        return !TextUtils.isEmpty(getPassword()) || !TextUtils.isEmpty(getPattern());
    }

    public void clearAppLockSetting() {
        LockSettings.setNumberPwd("");
        LockSettings.setPatternPwd("");
    }

    /** A lock is set up, switched on, and armed: the verify screen is due. */
    public boolean isLockActive() {
        if (!armed || !LockSettings.isOpenStatus()) {
            return false;
        }
        return LockSettings.getPwdType() == 2 ? !TextUtils.isEmpty(getPassword()) : !TextUtils.isEmpty(getPattern());
    }
}
