package com.tencent.mobileqqx;

import android.content.DialogInterface;

/**
 * Calls showNextPrompt() on every dismissal, whatever closed the dialog.
 */
class DismissRefreshListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    DismissRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.showNextPrompt();
    }
}
