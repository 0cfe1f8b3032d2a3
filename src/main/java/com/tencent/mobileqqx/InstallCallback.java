package com.tencent.mobileqqx;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.permission.InstallUnknownAppPermissionHelper;

/**
 * Callback for the install-unknown-apps prompt. Confirm continues with the saved model through
 * access$3200. Dismiss calls access$3500(false), like other cancel paths.
 */
class InstallCallback implements InstallUnknownAppPermissionHelper.InstallDialogCallback {
    final MainActivity activity;
    final AppItemModel model;

    InstallCallback(MainActivity activity, AppItemModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onConfirm() {
        MainActivity.access$3200(activity, model);
    }

    @Override
    public void onDismiss() {
        MainActivity.access$3500(activity, false);
    }
}
