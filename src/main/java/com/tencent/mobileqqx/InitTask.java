package com.tencent.mobileqqx;

/**
 * Runs three steps in fixed order: access$5500, access$3900, access$4200.
 */
class InitTask implements Runnable  {
    final MainActivity activity;
    InitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        MainActivity.access$5500(activity);
        MainActivity.access$3900(activity);
        MainActivity.access$4200(activity);

    }
}
