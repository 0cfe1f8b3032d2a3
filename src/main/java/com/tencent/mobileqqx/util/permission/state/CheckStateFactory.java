/*
 * Builds check states. CheckStateBuilder gathers the launch data and the optional next state into
 * a CheckStateBean, and create picks the state class from an int type. TYPE_MAIN gives a
 * SpeedModeState, and every other value gives an AppPermissionState.
 */
package com.tencent.mobileqqx.util.permission.state;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.CheckStateBean;
import com.tencent.mobileqqx.util.permission.PermissionFlowController.EntryType;

public class CheckStateFactory {

    /**
     * Only TYPE_MAIN selects a different class in create; TYPE_SHORTCUT and all other values share
     * the AppPermissionState path.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SHORTCUT = 1;
    public static final int TYPE_PERMISSION = 2;

    /**
     * Declares no members or meta-annotations, so nothing limits which ints reach create.
     */
    public @interface StateType {}

    public static class CheckStateBuilder {

        private Activity activity;
        private Drawable icon;
        private EntryType entryType;
        @Nullable
        private String appName;
        @Nullable
        private AppItemModel info;
        @Nullable
        private String pkgName;
        @Nullable
        protected CheckState nextCheckState;

        /**
         * Each create call packs the builder's current values into a new bean, so one builder can
         * make several states.
         */
        private CheckStateBean build() {
            return new CheckStateBean(
                    activity,
                    icon,
                    entryType,
                    appName,
                    info,
                    pkgName,
                    nextCheckState);
        }

        public CheckStateBuilder setActivity(@NonNull Activity activity) {
            this.activity = activity;
            return this;
        }

        public CheckStateBuilder setIcon(@NonNull Drawable icon) {
            this.icon = icon;
            return this;
        }

        public CheckStateBuilder setInfo(@Nullable AppItemModel info) {
            this.info = info;
            return this;
        }

        public CheckStateBuilder setEntryType(EntryType entryType) {
            this.entryType = entryType;
            return this;
        }

        /**
         * Leaving this null makes the built state the last in the chain, so its proceed calls
         * onAppItemReady.
         */
        public CheckStateBuilder setNextCheckState(@Nullable CheckState nextCheckState) {
            this.nextCheckState = nextCheckState;
            return this;
        }

        public CheckStateBuilder setAppName(@Nullable String appName) {
            this.appName = appName;
            return this;
        }

        public CheckStateBuilder setPkgName(@Nullable String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        /**
         * For example, create(TYPE_MAIN) gives a SpeedModeState, while create(TYPE_SHORTCUT),
         * create(TYPE_PERMISSION) or create(7) give an AppPermissionState.
         */
        public CheckState create(@StateType int stateType) {
            if (stateType == TYPE_MAIN) {
                return new SpeedModeState(this.build());
            } else if (stateType == TYPE_SHORTCUT) {
                return new AppPermissionState(this.build());
            }
        return new AppPermissionState(this.build());
        }
    }
}
