/*
 * One step of the permission flow: loadState refreshes its data, and handle runs it and returns
 * whether it is waiting. The rest let the controller manage the step's dialog.
 */
package com.tencent.mobileqqx.util.permission.state;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.util.permission.PermissionFlowController;

public interface CheckState {

    void loadState(@NonNull CheckStateBean bean);

    boolean isShowing();
    boolean handle(@NonNull PermissionFlowController.FlowCallback callback);
    void skip(@NonNull PermissionFlowController.FlowCallback callback);
    boolean onBackPressed();
    void onDestroy();
}
