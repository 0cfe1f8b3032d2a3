/*
 * Dismiss listener that showInviteIfDue attaches to the invite share dialog. Its body is empty, so
 * a dismissal triggers nothing here.
 */
package com.tencent.mobileqqx;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
