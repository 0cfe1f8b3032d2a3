package com.tencent.mobileqqx;

/**
 * Wraps runDeferredStartWork so it can run as a posted Runnable.
 */
class RefreshTask implements Runnable  {
    final MainActivity activity;
    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        MainActivity.runDeferredStartWork(activity);
    }
}
