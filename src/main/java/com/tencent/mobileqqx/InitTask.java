package com.tencent.mobileqqx;

/**
 * Runs three steps in fixed order: registerListeners, loadAppList, loadAds.
 */
class InitTask implements Runnable  {
    final MainActivity activity;
    InitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        MainActivity.registerListeners(activity);
        MainActivity.loadAppList(activity);
        MainActivity.loadAds(activity);

    }
}
