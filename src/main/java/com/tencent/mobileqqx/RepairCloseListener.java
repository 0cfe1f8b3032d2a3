/*
 * Close button of the repair dialog built in LongPressMenuListener.onRepair. It logs the click and
 * dismisses that dialog, with no statistic sent and no change to launching.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ui.dialog.RepairDialog;

class RepairCloseListener implements View.OnClickListener {
    final LongPressMenuListener longPressListener;
    final RepairDialog dialog;

    RepairCloseListener(LongPressMenuListener l , RepairDialog dialog1) {
        this.longPressListener = l;
        this.dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("MainActivity", "onClick setRepairCloseBtnClickListener: ");
        dialog.dismiss();
    }
}
