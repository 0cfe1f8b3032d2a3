/*
 * Common data and chaining for check states. Each state is filled from a CheckStateBean. When its
 * step passes, proceed hands the same FlowCallback to the next state or, at the end of the chain,
 * reports the item and package through onAppItemReady.
 */
package com.tencent.mobileqqx.util.permission.state;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.permission.PermissionFlowController.EntryType;

public abstract class BaseCheckState implements CheckState {

    @NonNull
    protected Activity activity;
    @NonNull
    protected Drawable icon;
    @NonNull
    protected EntryType entryType;
    @Nullable
    protected String appName;
    @Nullable
    protected AppItemModel info;
    @Nullable
    protected String pkgName;
    @Nullable
    protected CheckState nextCheckState;

    public BaseCheckState() {
    }

    public BaseCheckState(@NonNull CheckStateBean bean){
        this.activity = bean.getActivity();
        this.icon = bean.getIcon();
        // The bean's getState value is the entry type.
        this.entryType = bean.getState();
        this.appName = bean.getAppName();
        this.info = bean.getInfo();
        this.pkgName = bean.getPkgName();
        this.nextCheckState = bean.getNextCheckState();
    }

    @Override
    public void loadState(@NonNull CheckStateBean bean) {
        this.icon = bean.getIcon();
        this.entryType = bean.getState();
        this.appName = bean.getAppName();
        this.info = bean.getInfo();
        this.pkgName = bean.getPkgName();
    }

    /**
     * Subclasses call this once their step passes. For example, SpeedModeState proceeds into
     * AppPermissionState, whose own proceed ends with onAppItemReady(info, pkgName).
     */
    protected void proceed(@NonNull PermissionFlowController.FlowCallback callback) {
        if (nextCheckState != null) {
            nextCheckState.handle(callback);
        } else {
            callback.onAppItemReady(info, pkgName);
        }
    }
}
