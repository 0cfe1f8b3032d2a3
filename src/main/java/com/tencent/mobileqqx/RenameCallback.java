package com.tencent.mobileqqx;

import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.dialog.RenameDialog2;

class RenameCallback implements RenameDialog2.RenameListener {
    final LongPressMenuListener longPressListener;
    final AppItemModel model ;
    final RenameDialog2 dialog;

    RenameCallback(LongPressMenuListener l, AppItemModel model, RenameDialog2 dialog) {
        this.longPressListener = l;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String newName) {
        MainActivity activity = longPressListener.dragListener.activity;
        if (!activity.isActive()) return;
        // When isValidCloneName rejects the name, the dialog stays open so the user can edit it.
        if (!MainActivity.isValidCloneName(activity, newName)) {
            return;
        }
        AppItemModel newItem = VirtualAppManager.getInstance().updateAppItem(model, newName);

        // Passes the item returned by updateAppItem, not the old model.
        MainActivity.showRenamed(activity, newItem);

        dialog.dismiss();
    }

    @Override
    public void onClose() {
        // Same isActive() guard as confirm; the dialog stays untouched when it fails.
        if (!longPressListener.dragListener.activity.isActive()) return;
        dialog.dismiss();
    }
}
