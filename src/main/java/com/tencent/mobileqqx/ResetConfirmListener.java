package com.tencent.mobileqqx;

import android.view.View;

import com.lody.virtual.client.core.VirtualCore;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ui.RepairWarnDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class ResetConfirmListener implements View.OnClickListener {
    final RepairResetListener repairResetListener;
    final RepairWarnDialog warnDialog;

    ResetConfirmListener(RepairResetListener l , RepairWarnDialog warnDialog) {
        this.repairResetListener = l;
        this.warnDialog = warnDialog;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "deep_repair_confirm_click", false);
        LogUtil.d("MainActivity", "onClick setWarnRepairBtnClickListener: ");

        MainActivity activity = repairResetListener.longPressListener.dragListener.activity;
        // Order: tip, then the VirtualCore call with the package and user id, then installClone
        // with action 2 and alreadyInstalled true. The warning is dismissed last.
        MainActivity.getViewHelper(activity).showRepairTips(String.format(activity.getString(R.string.resetting), repairResetListener.model.getAlias()), true);
        // 重置数据
        VirtualCore.T().a(repairResetListener.model.getPackageName(),  repairResetListener.model.getUserId());
        // action 2: deep repair (reset)
        MainActivity.installClone(activity, repairResetListener.model, true,  false, false, 2);
        warnDialog.dismiss();
    }
}
