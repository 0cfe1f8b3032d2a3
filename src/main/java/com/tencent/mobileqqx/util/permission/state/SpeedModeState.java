/*
 * First step of the flow. The speed-mode dialog can appear only when the speed-mode entrance
 * preference is on and the virtual environment is not running. The package must also be a
 * com.google. package that passes a further check, or Chrome. In that case it shows a
 * SpeedModeDialog and waits; in every other case it proceeds at once. The "continue" button closes
 * the dialog and proceeds. The "disable" button turns speed mode off without proceeding and, for a
 * shortcut launch, finishes the activity. Dialog events reach the host through the speed-mode
 * hooks of FlowCallback.
 */
package com.tencent.mobileqqx.util.permission.state;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.ui.activity.SpeedModeActivity;
import com.tencent.mobileqqx.ui.dialog.SpeedModeDialog;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

public class SpeedModeState extends BaseCheckState {

    /**
     * Created on first use by skip and kept across later runs.
     */
    private SpeedModeDialog dialog;

    public SpeedModeState(@NonNull CheckStateBean bean) {
        super(bean);
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public boolean handle(@NonNull PermissionFlowController.FlowCallback callback) {
        if (AppPrefs.isSpeedModelEntranceEnabled()) {
            // skip runs whenever the preference is on, before the package test. This way the
            // dialog exists and carries this call's callback if it is shown below.
            skip(callback);
            // 开启了去检查是否g版
            if ((pkgName.startsWith("com.google.") && !com.lody.virtual.client.l.d_2.j(pkgName))
                    || TextUtils.equals("com.android.chrome", pkgName)){
                // 如果是g版且虚拟环境未运行则弹框提示，否则直接继续流程
                if (!VaManager.getInstance().isVirtualRunning()) {
                    // For example, "com.android.chrome" with the preference on and the virtual
                    // environment stopped shows the dialog. Returning true means the flow waits
                    // for a button.
                    dialog.show();
                    StatisticsManager.getInstance().sendStatisticsSimple(
                            "speed_mode_close_dlg",
                            "show", false);
                    return true;
                }
            }
        }
        // Reached when the preference is off, the package does not match, or the virtual
        // environment is running.
        proceed(callback);
        return false;
    }

    @Override
    public void skip(@NonNull final PermissionFlowController.FlowCallback callback) {
        if (dialog == null) {
            dialog = new SpeedModeDialog(activity);
        }
        dialog.updateContent(
                true, appName
                );
        // 关闭极速模式
        dialog.setEnableClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disable path never calls proceed, so the chain stops here. A SHORTCUT launch
                // finishes the activity, while a MAIN launch leaves it open.
                SpeedModeActivity.disableSpeedMode(activity);
                dialog.dismiss();
                StatisticsManager.getInstance().sendStatisticsSimple(
                        "speed_mode_close_dlg",
                        "disable", false);

                if (entryType == PermissionFlowController.EntryType.SHORTCUT) {
                    activity.finish();
                }
            }
        });
        // 继续使用
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then proceeds into the next state, so a permission prompt can
                // follow this one.
                dialog.dismiss();
                proceed(callback);
                StatisticsManager.getInstance().sendStatisticsSimple(
                        "speed_mode_close_dlg",
                        "later", false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onSpeedModeDismissed();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                callback.onSpeedModeShown();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onSpeedModeCancelled();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
