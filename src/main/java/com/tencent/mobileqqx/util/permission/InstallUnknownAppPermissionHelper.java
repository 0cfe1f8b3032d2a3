/*
 * Decides whether the user should be asked for the install-unknown-apps grant, and drives an
 * UnknownSourceDialog for it. shouldRequestInstallPermission gives true only when the SDK is above
 * Q, the package manager reports no install grant, and the package is in AppWhiteList. show stores
 * the package, builds and wires the dialog, then shows it and reports the display. The turn-on
 * button runs the same check again: if the grant is now present, it closes the dialog and reports
 * onConfirm instead of opening settings. The dialog, callback and pkgName fields are shared by
 * these steps, and dismissDialog clears the dialog.
 */
package com.tencent.mobileqqx.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.appcontrol.AppWhiteList;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.ui.dialog.UnknownSourceDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class InstallUnknownAppPermissionHelper {

    private final static String TAG = "InstallUnknownAppPermissionHelper";
    /**
     * Optional. Every call on it is null-checked, so a helper with no callback still shows and
     * closes the dialog.
     */
    InstallDialogCallback callback;
    UnknownSourceDialog dialog;

    private String pkgName;

    /**
     * Runs three checks in order, each returning false early. For example, API 30 with no grant
     * and a listed package gives true, while API 29 returns false before the package manager is
     * asked.
     */
    public static boolean shouldRequestInstallPermission(String pkgName) {
        // 条件一： 是否安卓11及以上
        if (!isAndroidTenOrLater()) {
            return false;
        }

        // 条件二： 是否已有安装权限
        boolean canInstall =
                SuperBoostApplication.getAppContext().getPackageManager().canRequestPackageInstalls();
        if (canInstall) {
            LogUtil.log(TAG, new Object[]{"需要申请安装未知来源权限"});
            return false;
        }

        // 条件三： 是否在白名单
        boolean isInWhiteList = AppWhiteList.getInstance().isInWhiteList(pkgName);
        if (!isInWhiteList) {
            LogUtil.log(TAG, new Object[]{pkgName + " 不在申请安装未知来源权限列表内"});
            return false;
        }

        return true;
    }

    private static boolean isAndroidTenOrLater() {
        // The comparison is strictly greater than Q, so API 29 returns false and API 30 is the
        // first level that passes.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * Only builds and wires the dialog and does not show it. Each call replaces the dialog held in
     * the field.
     */
    private void showPermissionDialog(Context context, Drawable icon) {
        dialog = new UnknownSourceDialog(context, icon);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismiss other than the grant path below is reported as "back" and forwarded
                // as onDismiss.
                StatisticsManager.getInstance().sendStatisticsSimple(
                        "install_unknown_app_permission",
                        "back", false);
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.setTurnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendStatisticsSimple(
                        "install_unknown_app_permission",
                        "turn_on_click", false);
                // The check runs again at click time and reads pkgName from the field then. A
                // false result takes the success path: the grant is present, or the request no
                // longer applies.
                if (shouldRequestInstallPermission(pkgName)){
                    PermissionUtils.openUnknownSourcesSettings(context);
                } else {
                    StatisticsManager.getInstance().sendStatisticsSimple(
                            "install_unknown_app_permission",
                            "enable_success", false);
                    // The dismiss listener is dropped first: a grant is not a "back", and the
                    // caller must get only onConfirm.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

    }

    public interface InstallDialogCallback {
        void onDismiss();

        void onConfirm();
    }

    // 供外界主动调用
    public void show(Context context, String pkgName, Drawable icon) {
        this.pkgName = pkgName;
        // Order matters here, because showDialogForPackage uses the dialog field that
        // showPermissionDialog has just set.
        showPermissionDialog(context, icon);
        showDialogForPackage(pkgName, icon);
    }

    public void setCallback(InstallDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Reuses the existing dialog with a new icon and package. The dialog must already exist, built
     * by show().
     */
    public void showDialogForPackage(String pkgName, Drawable icon) {
        this.pkgName = pkgName;
        dialog.setIcon(icon);
        dialog.show();
        StatisticsManager.getInstance().sendStatistics(
                "install_unknown_app_permission",
                "dialog_show", pkgName, false);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Once the field is null, isDialogShowing returns false and show() is needed again before
        // showDialogForPackage.
        dialog = null;
    }
}
