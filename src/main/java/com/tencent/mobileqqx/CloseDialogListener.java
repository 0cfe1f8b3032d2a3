/*
 * Close-button handler of the 32-bit plugin install dialog. When that dialog exists and is
 * showing, it reports a close event with the plugin name and dismisses the dialog. Otherwise the
 * click does nothing.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.tencent.mobileqqx.util.report.StatisticsManager;

class CloseDialogListener implements View.OnClickListener {
    final MainActivity activity;

    CloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check comes first because openClone creates the dialog lazily, on the first
        // launch that finds the plugin missing.
        if (MainActivity.getInstallDialog(activity) != null && MainActivity.getInstallDialog(activity).isShowing()) {
            StatisticsManager.getInstance().sendStatistics("32bit_plugin", "install_dialog_close", MainActivity.getInstallDialog(activity).getPluginName(), false);
            MainActivity.getInstallDialog(activity).dismiss();
        }
    }
}
