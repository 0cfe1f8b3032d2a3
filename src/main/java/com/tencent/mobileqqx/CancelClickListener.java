package com.tencent.mobileqqx;

import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ui.RepairWarnDialog;

class CancelClickListener implements View.OnClickListener {
    final RepairResetListener repairResetListener;
    final RepairWarnDialog warnDialog;

    CancelClickListener(RepairResetListener l , RepairWarnDialog warnDialog) {
        this.repairResetListener = l;
        this.warnDialog = warnDialog;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("MainActivity", "onClick setWarnCancelBtnClickListener: ");
        warnDialog.dismiss();
    }
}
