package com.tencent.mobileqqx;

import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ui.RepairWarnDialog;

class CancelFocusListener implements View.OnFocusChangeListener {
    final RepairResetListener repairResetListener;
    final RepairWarnDialog warnDialog;

    CancelFocusListener(RepairResetListener l , RepairWarnDialog warnDialog) {
        this.repairResetListener = l;
        this.warnDialog = warnDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Dismisses as soon as the cancel button gains focus, before any click. Losing focus does
        // nothing.
        if (hasFocus) {
            LogUtil.d("MainActivity", "onFocusChange setWarnCancelBtnClickListener: ");
            warnDialog.dismiss();
        }
    }
}
