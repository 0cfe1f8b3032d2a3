/*
 * Deep-repair button of the repair dialog. It reports the click, closes the repair dialog and
 * opens a RepairWarnDialog for the same clone. The warning's confirm button goes to
 * ResetConfirmListener, which resets the data and reinstalls with action 2, and its cancel button
 * goes to CancelClickListener. Both reach the model and the activity through this listener's
 * fields.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.RepairWarnDialog;
import com.tencent.mobileqqx.ui.dialog.RepairDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class RepairResetListener implements View.OnClickListener {
    final LongPressMenuListener longPressListener;
    final RepairDialog dialog;
    final AppItemModel model;
    RepairResetListener(LongPressMenuListener l , RepairDialog dialog1, AppItemModel model) {
        this.longPressListener = l;
        this.dialog = dialog1;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "deep_repair_click", false);
        LogUtil.d("MainActivity", "onClick setRepairResetBtnClickListener: ");
        // The repair dialog closes before the warning opens, so only one is on screen.
        dialog.dismiss();
        // The alias is read from the model here, so this path needs a non-null model.
        RepairWarnDialog repairWarnDialog = new RepairWarnDialog(longPressListener.dragListener.activity, model.getAlias());
        repairWarnDialog.setWarnRepairBtnClickListener(new ResetConfirmListener(this, repairWarnDialog));
        repairWarnDialog.setWarnCancelBtnClickListener(new CancelClickListener(this, repairWarnDialog));
        repairWarnDialog.show();
    }
}
