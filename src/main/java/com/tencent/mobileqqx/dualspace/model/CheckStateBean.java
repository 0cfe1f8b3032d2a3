/*
 * Mutable holder for the values one permission-check step passes on: the host activity, the app
 * icon, name and package, the app model, the entry type, and the next check state to run. It only
 * stores and returns these values. The nullability annotations mark the activity, icon and entry
 * type as required and leave the rest optional, but nothing here checks them at run time.
 */
package com.tencent.mobileqqx.dualspace.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqqx.util.permission.PermissionFlowController;
import com.tencent.mobileqqx.util.permission.state.CheckState;

public class CheckStateBean {
    @NonNull
    private Activity mActivity;
    @Nullable
    private String mAppName;
    @NonNull
    private Drawable mIcon;
    @Nullable
    private AppItemModel mInfo;
    @Nullable
    private CheckState mNextCheckState;
    @Nullable
    private String mPkgName;
    @NonNull
    private PermissionFlowController.EntryType mState;

    /**
     * The three required values come first; appName, info, pkgName and nextCheckState may each be
     * null, for example when no app model is attached.
     */
    public CheckStateBean(@NonNull Activity activity, @NonNull Drawable icon, @NonNull PermissionFlowController.EntryType state, @Nullable String appName, @Nullable AppItemModel info, @Nullable String pkgName, @Nullable CheckState nextCheckState) {
        this.mActivity = activity;
        this.mIcon = icon;
        this.mState = state;
        this.mAppName = appName;
        this.mInfo = info;
        this.mPkgName = pkgName;
        this.mNextCheckState = nextCheckState;
    }

    @NonNull
    public Activity getActivity() {
        return this.mActivity;
    }

    @Nullable
    public String getAppName() {
        return this.mAppName;
    }

    @NonNull
    public Drawable getIcon() {
        return this.mIcon;
    }

    @Nullable
    public AppItemModel getInfo() {
        return this.mInfo;
    }

    @Nullable
    public CheckState getNextCheckState() {
        return this.mNextCheckState;
    }

    @Nullable
    public String getPkgName() {
        return this.mPkgName;
    }

    @NonNull
    public PermissionFlowController.EntryType getState() {
        return this.mState;
    }

    /**
     * The setters replace values in place with no checks, so a caller can swap the activity or
     * next state between steps on the same bean.
     */
    public void setActivity(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    public void setAppName(@Nullable String appName) {
        this.mAppName = appName;
    }

    public void setIcon(@NonNull Drawable icon) {
        this.mIcon = icon;
    }

    public void setInfo(@Nullable AppItemModel info) {
        this.mInfo = info;
    }

    public void setNextCheckState(@Nullable CheckState nextCheckState) {
        this.mNextCheckState = nextCheckState;
    }

    public void setPkgName(@Nullable String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setState(@NonNull PermissionFlowController.EntryType state) {
        this.mState = state;
    }
}
