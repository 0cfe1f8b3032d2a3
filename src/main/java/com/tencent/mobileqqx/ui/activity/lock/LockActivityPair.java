/*
 * Holds the verify activity class paired with its matching create activity class; both stay null
 * after the no-argument constructor.
 */
package com.tencent.mobileqqx.ui.activity.lock;

public class LockActivityPair {
	public Class<? extends BaseLockVerifyActivity> verifyActivity;
	public Class<? extends BaseLockCreateActivity> createActivity;

	public LockActivityPair() {
	}

	public LockActivityPair(Class<? extends BaseLockVerifyActivity> verifyActivity, Class<? extends BaseLockCreateActivity> createActivity) {
		this.verifyActivity = verifyActivity;
		this.createActivity = createActivity;
	}
}
