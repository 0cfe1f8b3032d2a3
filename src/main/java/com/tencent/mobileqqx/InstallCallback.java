package com.tencent.mobileqqx;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.permission.InstallUnknownAppPermissionHelper;

/**
 * Callback for the install-unknown-apps prompt. Confirm continues with the saved model through
 * requestClonePermissions. Dismiss calls setLaunching(false), like other cancel paths.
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
        MainActivity.requestClonePermissions(activity, model);
    }

    @Override
    public void onDismiss() {
        MainActivity.setLaunching(activity, false);
    }
}
