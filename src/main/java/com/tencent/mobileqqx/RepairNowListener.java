package com.tencent.mobileqqx;

import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.dialog.RepairDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class RepairNowListener implements View.OnClickListener {
    final LongPressMenuListener longPressListener;
    final RepairDialog dialog;
    final AppItemModel model;
    RepairNowListener(LongPressMenuListener l , AppItemModel model, RepairDialog dialog1) {
        this.longPressListener = l;
        this.model = model;
        this.dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "one_click_repair_click", false);
        LogUtil.d("MainActivity", "onClick setRepairNowBtnClickListener: ");
        // A null model only dismisses the dialog. Otherwise the tip shows the alias with the flag
        // true, and installClone gets alreadyInstalled true and action 1, like the other repair
        // paths. The dialog is dismissed in both cases.
        if (model != null) {
            MainActivity activity = longPressListener.dragListener.activity;
            MainActivity.getViewHelper(activity).showRepairTips(String.format(activity.getString(R.string.repairing), model.getAlias()), true);
            // action 1: one-click repair
            MainActivity.installClone(activity, model, true,  false, false, 1);
        }
        dialog.dismiss();
    }
}
