/*
 * Mutable lock tuning values default to 4 attempts, a 500 ms delay and 3 failures, and
 * lockActivity stays null until it is assigned.
 */
package com.tencent.mobileqqx.applock.config;

import com.tencent.mobileqqx.ui.activity.lock.LockActivityPair;

public class LockConfig {


    public int maxAttempts = 4;


    public int lockDelayMs = 500;


    public int maxFailures = 3;


    public LockActivityPair lockActivity;

    private static final int DEFAULT_MAX_ATTEMPTS = 4;

    private static final int DEFAULT_LOCK_DELAY_MS = 500;

    private static final int DEFAULT_MAX_FAILURES = 3;


}
