package com.tencent.mobileqqx;

class DelayedInitTask implements Runnable  {
    final MainActivity activity;
    DelayedInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The splash is hidden before the isActive() check, so it goes away even when the rest is
        // skipped. When access$4900 returns true, access$5100 and access$5200 do not run.
        if (MainActivity.access$3600(activity) != null ) {
            MainActivity.access$3600(activity).hideAdSplash();
        }

        if (!activity.isActive()) return;


        if (MainActivity.access$4900(activity)) {
            MainActivity.access$3800(activity, true);
            return;
        }
        MainActivity.access$5100(activity);
        MainActivity.access$5200(activity);
    }
}
