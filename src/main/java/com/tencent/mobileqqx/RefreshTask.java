package com.tencent.mobileqqx;

/**
 * Wraps access$5400 so it can run as a posted Runnable.
 */
class RefreshTask implements Runnable  {
    final MainActivity activity;
    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        MainActivity.access$5400(activity);
    }
}
