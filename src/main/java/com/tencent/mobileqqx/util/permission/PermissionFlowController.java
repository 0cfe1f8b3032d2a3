/*
 * Holds the app data for one launch and runs it through two CheckState steps: a SpeedModeState
 * first, which hands over to an AppPermissionState. Callers set the entry type and FlowCallback
 * (create does both) and fill in app data through the setters. They then call start, which builds
 * or refreshes both states and passes the callback to the first one. Back presses, destroy and
 * checkPending go to both states, mainState first. The states are kept after they are built, so a
 * second start loads the new app data into them rather than making new ones.
 */
package com.tencent.mobileqqx.util.permission;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqqx.base.BasePermissionActivity;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.util.permission.state.CheckState;
import com.tencent.mobileqqx.util.permission.state.CheckStateFactory;

public class PermissionFlowController {

    public enum EntryType {
        MAIN,
        SHORTCUT
    }

    private Activity activity;

    private Drawable icon;
    @Nullable
    private String pkgName;
    @Nullable
    private AppItemModel appItem;
    @NonNull
    private EntryType entryType;
    @Nullable
    private String title;
    @NonNull
    private FlowCallback callback;

    // 序列链
    private CheckState mainState;
    private CheckState permissionState;
    /**
     * Written only by checkPending. It is true when either state's dialog was showing at that
     * call.
     */
    public boolean hasPending = false;

    public static PermissionFlowController create(@NonNull Activity act, @NonNull EntryType entryType,
                                                  @NonNull FlowCallback callback) {
       return  new PermissionFlowController(act)
                .setEntryType(entryType)
                .setCallback(callback);
    }

    /**
     * The activity is set only here. BaseCheckState.loadState also leaves its activity unchanged,
     * so the host stays fixed for the life of the states.
     */
    public PermissionFlowController(Activity activity){
       this.activity = activity;
    }

    /**
     * permissionState is built first so that mainState's builder gets a non-null next step. In the
     * other order, the first build of mainState would link to null and the chain would end after
     * speed mode.
     */
    private void initStates(){
        buildPermissionState();
        buildMainState();
    }

    private CheckState buildMainState() {
        if (mainState == null) {
            CheckStateFactory.CheckStateBuilder builder = new CheckStateFactory.CheckStateBuilder()
                    .setActivity(activity)
                    .setEntryType(entryType)
                    .setAppName(title)
                    .setPkgName(pkgName)
                    .setIcon(icon)
                    .setNextCheckState(permissionState)
                    .setInfo(appItem);

            // TYPE_MAIN makes the factory return a SpeedModeState.
            mainState = builder.create(CheckStateFactory.TYPE_MAIN);
        } else {
            // On reuse the bean carries the next step again, but BaseCheckState.loadState does not
            // copy it. The link made at first build therefore stays.
            mainState.loadState(
                    new CheckStateBean(
                            activity,
                            icon,
                            entryType,
                            title,
                            appItem,
                            pkgName,
                            permissionState)
            );
        }
        return mainState;
    }

    private CheckState buildPermissionState() {
        if (permissionState == null) {
            CheckStateFactory.CheckStateBuilder builder = new CheckStateFactory.CheckStateBuilder()
                    .setActivity(activity)
                    .setEntryType(entryType)
                    .setAppName(title)
                    .setPkgName(pkgName)
                    .setIcon(icon)
                    .setInfo(appItem);

            // TYPE_SHORTCUT makes the factory return an AppPermissionState.
            permissionState = builder.create(CheckStateFactory.TYPE_SHORTCUT);
        } else {
            permissionState.loadState(
                    new CheckStateBean(
                            activity,
                            icon,
                            entryType,
                            title,
                            appItem,
                            pkgName,
                            null)
            );
        }
        return permissionState;
    }

    public PermissionFlowController setEntryType(EntryType entryType){
        this.entryType = entryType;
        return this;
    }

    public PermissionFlowController setCallback(FlowCallback callback){
        this.callback = callback;
        return this;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * A non-null item overwrites icon, pkgName and title, so setTitle or setPkgName must come
     * after this to override them. A null item only clears appItem and keeps the earlier values.
     */
    public void setAppItem(AppItemModel appItem) {
        this.appItem = appItem;
        if (appItem != null) {
            this.icon = appItem.drawable;
            this.pkgName = appItem.pkgName;
            this.title = appItem.appName;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Offers the press to mainState first. Returns true when either state closed a dialog that was
     * showing.
     */
    public boolean onBackPressed() {
        if (mainState != null && mainState.onBackPressed()) {
            return true;
        }
        if (permissionState != null && permissionState.onBackPressed()) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (mainState != null) {
            mainState.onDestroy();
        }
        if (permissionState != null) {
            permissionState.onDestroy();
        }
    }

    public void checkPending() {
        // Reset first, so a true left from an earlier call does not survive when nothing is
        // showing now.
        hasPending = false;
        if (mainState != null &&  mainState.isShowing()) {
            hasPending = true;
            return;
        }
        if (permissionState != null && permissionState.isShowing()) {
            hasPending = true;
        }
    }

    /**
     * Must come after the setters, because initStates copies the current fields into the states.
     * The boolean from handle is ignored here.
     */
    public void start() {
        initStates();
        if (mainState != null) {
            mainState.handle(callback);
        }
    }

    /**
     * Hooks that the states call back into. onAppItemReady marks the end of the chain, and
     * requestWithCallback is how AppPermissionState has the host run a runtime permission request.
     */
    public interface FlowCallback{
        // 权限请求dialog关闭
        void onDismissed();

        // 权限请求dialog被取消
        void onCanceled();

        // 权限拒绝
        boolean isPermissionDeniedForever(Activity act, String permission);

        // 权限跳设置
        void openSettings();
        // 权限dialog展示回调
        void onPermissionDialogShown();

        // 极速模式dialog关闭
        void onSpeedModeDismissed();

        // 极速模式dialog展示
        void onSpeedModeShown();

        // 极速模式dialog取消
        void onSpeedModeCancelled();


        // 应用数据就绪
        void onAppItemReady(AppItemModel appItem, String pkgName);
        //  权限dialog的拒绝点击
        void onCancelClicked();

        void requestWithCallback(String[] permission, String tag, String pkgName, BasePermissionActivity.PermissionCallback callback);
    }

}
