/*
 * Handles the result of the VaManager install started by installClone. On success, a fresh install
 * marks the item installed, reports and logs it and adds it to the manager's list. Every success
 * then hides the tips, may show a repair toast and turns the pager to the clone's page. It then
 * opens the clone, creates its shortcut or just ends the launch. On failure it hides the tips,
 * shows a toast naming the app and clears launching. Both paths skip their UI work when the
 * activity is inactive, and launching then stays as it was.
 */
package com.tencent.mobileqqx;

import android.widget.Toast;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

class VappInstallCallback implements VaManager.Callback {
    final MainActivity activity;

    /**
     * True for repair, reset and update reinstalls. On success, the add-item and report step runs
     * only when it is false.
     */
    final boolean alreadyInstalled ;
    final AppItemModel appItem;
    /**
     * The action from installClone: 1 shows the repair toast, 2 the reset toast, and any other
     * value, such as 0, shows none.
     */
    final int repairType;
    final boolean launchAfter;
    /**
     * Holds installClone's createShortcut flag. It is checked only when launchAfter is false.
     */
    final boolean removeAfter;

    VappInstallCallback(MainActivity activity, boolean alreadyInstalled, AppItemModel item, int repair, boolean launch, boolean remove) {
        this.activity = activity;
        this.alreadyInstalled = alreadyInstalled;
        this.appItem = item;
        this.repairType = repair;
        this.launchAfter = launch;
        this.removeAfter = remove;
    }

    @Override
    public void onSuccess(final AppItemModel model) {
        if (!activity.isActive()) {
            return;
        }

        if (!alreadyInstalled) {
            // The flag is set on the caller's item, while the report and addItem use the model the
            // manager returned.
            appItem.installed = true;
            StatisticsManager.getInstance().sendStatisticsExtras(
                    "install_vapp", model.getPackageName(), new String[]{String.valueOf(model.getUserId()), "main_page"});
            VirtualAppManager.getInstance().addItem(model);
            KeyLogUtil.logAppEvent("vapp install", model.getPackageName(), model.getUserId(), 0);
        }

        // Hidden before the repair toast, for every kind of install.
        MainActivity.getViewHelper(activity).hideOpenTips();

        if (repairType == 1) {
            // one-click repair
            Toast.makeText(activity, activity.getString(R.string.repair_complete), Toast.LENGTH_LONG).show();
            StatisticsManager.getInstance().sendStatistics("repair_function",
                    "one_click_repair_success", model.getPackageName(), false);
        } else if (repairType == 2) {
            // deep repair (reset)
            Toast.makeText(activity, activity.getString(R.string.reset_complete), Toast.LENGTH_LONG).show();
            StatisticsManager.getInstance().sendStatistics("repair_function",
                    "deep_repair_success", model.getPackageName(), false);
        }

        // The page is looked up for the returned model, so the pager turns to the clone's
        // position.
        MainActivity.getViewHelper(activity).setPage(MainActivity.getPagerAdapter(activity).getPageIndex(model));

        // launchAfter takes precedence over removeAfter. createShortcut is the same call the shortcut
        // menu uses for an app that needs no update. The non-launch branches end with
        // setLaunching(false).
        if (launchAfter) {
            // openClone repeats the VIP, plugin and update checks and then sets or clears
            // launching on its own.
            MainActivity.openClone(activity, model);
        } else if (removeAfter) {
            MainActivity.createShortcut(activity, model);
            MainActivity.setLaunching(activity, false);
        } else {
            MainActivity.setLaunching(activity, false);
        }
    }

    @Override
    public void onFailed() {
        // The log runs before the isActive() check, so failures are logged even when the UI update
        // is skipped.
        LogUtil.d("MainActivity", "onFailed installVapp: ");
        if (!activity.isActive()) {
            return;
        }
        MainActivity.getViewHelper(activity).hideOpenTips();
        // The toast names appItem, the item passed in, because no model comes back on failure.
        Toast.makeText(activity, String.format(activity.getString(R.string.app_install_failed), appItem.getAppName()), Toast.LENGTH_SHORT).show();
        MainActivity.setLaunching(activity, false);
    }
}
