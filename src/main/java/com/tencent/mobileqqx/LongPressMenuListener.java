/*
 * Handles the long-press menu actions for one launcher tile. It holds that tile's view and the
 * DragListener that created it, which leads back to the activity. Each action reads the
 * AppItemModel only when the view is a LauncherItemView, and delete, add-one, shortcut and rename
 * stop when that model is null. Delete shows a toast and removes the clone, and repair opens a
 * RepairDialog wired to the repair listeners. Add-one and shortcut go through
 * MainActivity.installClone with different flags, and rename opens a RenameDialog2 whose
 * RenameCallback applies the new name.
 */
package com.tencent.mobileqqx;

import android.view.View;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.dialog.MainMenuPopup;
import com.tencent.mobileqqx.ui.dialog.RepairDialog;
import com.tencent.mobileqqx.ui.dialog.RenameDialog2;
import com.tencent.mobileqqx.ui.widget.LauncherItemView;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

class LongPressMenuListener implements MainMenuPopup.MenuListener {
    /**
     * The way back to the activity, shared by every listener this class creates.
     */
    final DragListener dragListener;
    /**
     * The tile this menu was opened on. It is bound on each lift in DragListener.onDragLift.
     */
    final View view ;

    LongPressMenuListener(DragListener drag, View v) {
        this.dragListener = drag;
        this.view = v;
    }

    @Override
    public void onDelete() {
        if (view instanceof LauncherItemView) {
            AppItemModel model = ((LauncherItemView) view).getModel();
            if (model == null) {
                // deleted, still the gesture can be triggered
                return;
            }
            // The toast comes before the removal calls and puts the alias into the app_deleted
            // text.
            Toast.makeText(dragListener.activity, String.format(dragListener.activity.getString(R.string.app_deleted), model.getAlias()), Toast.LENGTH_SHORT).show();
            // The VirtualCore call receives the clone's user id, its package and an
            // AliasSuffixProcessor. The manager's uninstall of the model follows it.
            VirtualCore.T().b(model.userId, model.getPackageName(), null, new AliasSuffixProcessor(this));
            VirtualAppManager.getInstance().uninstall(model);
        }
    }

    @Override
    public void onRepair() {
        LogUtil.d("MainActivity", "onRepairClick: ");
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "long_push_menu_repair_click", false);
        RepairDialog dialog = new RepairDialog(dragListener.activity);
        // For a view that is not a LauncherItemView, the dialog gets no item and no button
        // listeners but is still shown. isActive() is checked only after the dialog has been built.
        AppItemModel model = null;
        if (view instanceof LauncherItemView) {
            model = ((LauncherItemView) view).getModel();
            dialog.setAppItem(model);
            // Every button listener gets the same model and dialog, so each button acts on this
            // tile's clone. RepairNowListener only dismisses when the model is null.
            dialog.setRepairNowBtnClickListener(new RepairNowListener(this, model, dialog));
            dialog.setRepairResetBtnClickListener(new RepairResetListener(this, dialog, model));
            dialog.setRepairCloseBtnClickListener(new RepairCloseListener(this, dialog));
            dialog.setFeedbackBtnClickListener(new FeedbackListener(this));
        }

        if (!dragListener.activity.isActive()) return;
        dialog.show();
        // The show statistic is sent only after the dialog has actually been shown.
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "repair_pop_show", false);
    }

    @Override
    public void onAddOne() {

        if (view instanceof LauncherItemView) {
            AppItemModel model = ((LauncherItemView) view).getModel();
            if (model == null) {
                return;
            }
            // The installing tip uses the app name, not the alias, and appears before the install
            // starts.
            MainActivity.getViewHelper(dragListener.activity).showRepairTips(String.format(dragListener.activity.getString(R.string.app_installing), model.getAppName()), false);
            // The flags are: not installed, no launch after, no shortcut, action 0.
            // VappInstallCallback therefore adds the item, shows no repair toast and just clears
            // launching.
            MainActivity.installClone(dragListener.activity, model, false, false, false, 0);

        }
    }

    @Override
    public void onCreateShortcut() {
        if (view instanceof LauncherItemView) {
            AppItemModel model = ((LauncherItemView) view).getModel();
            if (model == null) {
                // deleted, still the gesture can be triggered
                return;
            }
            // check installed
            if (VirtualCore.T().g(model.getPackageName())) {
                // Installed and outdated: show the update tip, then call installClone with
                // alreadyInstalled true and the shortcut flag set. Installed and current: call
                // createShortcut directly.
                if (VaManager.getInstance().needsUpdate(model.getPackageName())) {
                    // Update tip and statistic come first, before the reinstall over the outdated
                    // clone.
                    MainActivity.getViewHelper(dragListener.activity).showUpdateTips(model.getAppName());
                    StatisticsManager.getInstance().sendStatisticsSimple("main_click", "app_item_update",
                            false);

                    // alreadyInstalled true makes VappInstallCallback skip the add-item step. The
                    // shortcut flag then leads to createShortcut after success.
                    MainActivity.installClone(dragListener.activity, model, true, false, true, 0);

                } else {
                    // Here launching is neither set nor cleared, because no install runs.
                    MainActivity.createShortcut(dragListener.activity, model);
                }

            } else {
                // Not installed yet: it installs with the shortcut flag, so the shortcut is
                // requested once the install succeeds.
                MainActivity.getViewHelper(dragListener.activity).showRepairTips(String.format(dragListener.activity.getString(R.string.app_installing), model.getAppName()), false);
                // install first
                MainActivity.installClone(dragListener.activity, model, false, false, true, 0);
            }
            // Sent for all three branches with the package as the event, before any install result
            // is known.
            StatisticsManager.getInstance().sendStatisticsSimple("create_shortcut", model.getPackageName(), false);
        }
    }

    @Override
    public void onRename() {
        // The dialog is built before the type check, so for another view type or a null model it
        // is simply never shown.
        RenameDialog2 dialog = new RenameDialog2(dragListener.activity);
        if (view instanceof LauncherItemView) {
            AppItemModel model = ((LauncherItemView) view).getModel();
            if (model == null) {
                // deleted, still the gesture can be triggered
                return;
            }
            // The dialog is prefilled with the current alias. The isActive() check comes after
            // setup, just before show.
            dialog.setName(model.getAlias());
            // RenameCallback keeps the model and the dialog so it can validate, apply and close on
            // confirm.
            dialog.setListener(new RenameCallback(this, model, dialog));

            if (!dragListener.activity.isActive()) return;
            dialog.show();
        }
    }
}
