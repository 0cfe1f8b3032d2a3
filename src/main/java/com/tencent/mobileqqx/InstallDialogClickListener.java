/*
 * Install button of the 32-bit plugin dialog. When the dialog is showing, it reports the click
 * with the plugin name and dismisses the dialog. The store listing opens in every case, even when
 * the dialog was not showing.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class InstallDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    InstallDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MainActivity.getInstallDialog(activity) != null && MainActivity.getInstallDialog(activity).isShowing()) {
            StatisticsManager.getInstance().sendStatistics("32bit_plugin", "install_dialog_click_install",
                    MainActivity.getInstallDialog(activity).getPluginName(), false);
            MainActivity.getInstallDialog(activity).dismiss();
        }
        AppNavigator.openPlayStoreListing(activity, com.lody.virtual.client.stub.b.b, "");
    }
}
