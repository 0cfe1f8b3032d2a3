/*
 * Show listener passed to the update dialog by showUpdatePrompt. Its body is empty, so showing the
 * dialog triggers nothing here.
 */
package com.tencent.mobileqqx;

import android.content.DialogInterface;

class ShowListener implements DialogInterface.OnShowListener {
    final MainActivity activity;
    ShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
