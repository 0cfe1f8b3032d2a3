package com.tencent.mobileqqx;

class DelayedInitTask implements Runnable  {
    final MainActivity activity;
    DelayedInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The splash is hidden before the isActive() check, so it goes away even when the rest is
        // skipped. When isInBackground returns true, showUpdatePrompt and showInviteIfDue do not run.
        if (MainActivity.getViewHelper(activity) != null ) {
            MainActivity.getViewHelper(activity).hideAdSplash();
        }

        if (!activity.isActive()) return;


        if (MainActivity.isInBackground(activity)) {
            MainActivity.setNeedRefresh(activity, true);
            return;
        }
        MainActivity.showUpdatePrompt(activity);
        MainActivity.showInviteIfDue(activity);
    }
}
