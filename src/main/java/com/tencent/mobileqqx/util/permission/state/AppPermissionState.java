/*
 * Runs the runtime permission step for one package, using the permission that
 * PermissionHelper.getPermissionByPackage maps it to. handle builds a PermissionDialog, then takes
 * one of three routes. It continues at once when no permission is mapped or it is already granted,
 * and requests at once when the package's requested flag is set. Otherwise it shows the prompt.
 * The PermissionCallback made by createCallback turns each request result into either a dismiss
 * plus proceed, or a switch of the same dialog to denied or rationale content. Requests go through
 * FlowCallback.requestWithCallback, so the host makes them and delivers the results back here.
 */
package com.tencent.mobileqqx.util.permission.state;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.base.BasePermissionActivity;
import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.permission.PermissionHelper;
import com.tencent.mobileqqx.ui.dialog.PermissionDialog;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.Map;

/**
 * 应用权限状态，只处理VA权限相关逻辑
 */
public class AppPermissionState extends BaseCheckState {

    /**
     * Replaced by a new dialog on every handle call.
     */
    private PermissionDialog dialog;

    public AppPermissionState(@NonNull CheckStateBean bean) {
        super(bean);
    }

    /**
     * The permission string is captured once per handle, so every request made during that run
     * reports against the same permission and package.
     */
    private BasePermissionActivity.PermissionCallback createCallback(
            @NonNull PermissionFlowController.FlowCallback flowCallback,
            @Nullable String permission) {
        return new BasePermissionActivity.PermissionCallback() {
            @Override
            public void onResult(Map<String, Integer> data) {
                // Success means no entry is non-granted. For example, a map with the permission
                // granted closes the dialog and passes on to the next state, or to onAppItemReady
                // at the end of the chain.
                if (!PermissionHelper.hasAnyNonGranted(data)) {
                    StatisticsManager.getInstance().sendStatisticsExtras(
                            "VAPP_PERMISSION",
                            "success",
                            new String[]{permission, pkgName});
                    dialog.dismiss();
                    proceed(flowCallback);
                } else {
                    // Both failure branches report "fail" and reuse the dialog; only the content
                    // differs. Rationale content is shown when the host says the denial is
                    // permanent, denied content otherwise.
                    if (flowCallback.isPermissionDeniedForever(activity, permission)) {
                        StatisticsManager.getInstance().sendStatisticsExtras(
                                "VAPP_PERMISSION",
                                "fail",
                                new String[]{permission, pkgName});
                        // 不再提示 或 关闭
                        // 切换为关闭显示
                        dialog.showRationaleContent(appName);
                        // show is needed here because the request may have come straight from
                        // handle's requested-flag branch, which never showed the prompt.
                        if(!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        StatisticsManager.getInstance().sendStatisticsExtras(
                                "VAPP_PERMISSION",
                                "fail",
                                new String[]{permission, pkgName});
                        // 切换为勾勾显示
                        dialog.showDeniedContent(appName);
                        if(!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Creates and wires the dialog without showing it; handle decides whether it appears.
     */
    private void showDialog(@NonNull PermissionFlowController.FlowCallback callback,
                            @Nullable String permission,
                            @NonNull BasePermissionActivity.PermissionCallback permissionCallback) {
        dialog = new PermissionDialog(activity, icon);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismissed();
            }
        });

        // 设置点击授权按钮
        dialog.setGrantClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.requestWithCallback(new String[]{permission},
                        dialog.getTag(), pkgName,
                        permissionCallback);
                // Cleared after the request is handed to the host. A later handle for this package
                // then shows the prompt instead of taking the direct-request branch.
                PermissionHelper.clearRequestedFlag(pkgName);
            }
        });

        // 设置点击拒绝按钮
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancelClicked is reported before the dismiss, which then also reports
                // onDismissed through the listener above.
                callback.onCancelClicked();
                dialog.dismiss();
            }
        });

        // 设置点击开启权限按钮
        dialog.setSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has three outcomes. If the permission is already granted (for example after a
                // trip to settings), the flow continues. If it is permanently denied, the app
                // settings screen opens and the host is told. Otherwise the runtime request is
                // tried again.
                if (PermissionUtils.hasPermission(permission)) {
                    dialog.dismiss();
                    proceed(callback);
                } else if (callback.isPermissionDeniedForever(activity, permission)) {
                    PermissionUtils.openAppSettings(activity);
                    callback.openSettings();
                } else {
                    callback.requestWithCallback(new String[]{permission},
                            dialog.getTag(), pkgName,
                            permissionCallback);
                }
            }
        });
        // A cancel is reported through onCanceled, separately from the dismiss report.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCanceled();
            }
        });
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public boolean handle(@NonNull PermissionFlowController.FlowCallback callback) {
        // The dialog is built before the branches, even on paths that proceed without showing it,
        // so later result callbacks always have a dialog to update.
        String permission = PermissionHelper.getPermissionByPackage(pkgName);
        BasePermissionActivity.PermissionCallback permissionCallback = createCallback(callback, permission);
        showDialog(callback, permission, permissionCallback);

        // Returns false when the step passed straight through, and true when it is waiting on the
        // user or on a request result.
        if (TextUtils.isEmpty(permission)){
            // 没有匹配到权限直接继续
            proceed(callback);
            return false;
        } else if (PermissionHelper.isPermissionGranted(new String[]{permission})) {
            // 有匹配到权限但权限已开启直接继续
            proceed(callback);
            return false;
        } else if (PermissionHelper.isRequestedFlagSet(pkgName)) {
            // With the requested flag set, the request is made at once without the prompt. A
            // denied result still brings the dialog up through createCallback.
            callback.requestWithCallback(new String[]{permission}, dialog.getTag(),
                    pkgName,
                    permissionCallback);
        } else {
            // 权限开启提醒
            dialog.updateTitle(appName);
            dialog.show();
            callback.onPermissionDialogShown();
        }
        return true;
    }

    @Override
    public void skip(@NonNull PermissionFlowController.FlowCallback callback) {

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
