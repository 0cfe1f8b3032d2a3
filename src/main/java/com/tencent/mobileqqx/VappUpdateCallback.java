/*
 * Handles the update that openClone starts for an outdated clone. On success it hides the tips,
 * continues the launch through continueAfterUpdate and then logs the update with the page position
 * recorded when openClone ran. On failure it hides the tips, shows a toast naming the app and
 * clears launching. An inactive activity skips both paths, and launching then stays set.
 */
package com.tencent.mobileqqx;

import android.widget.Toast;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.virtualapp.VaManager;

class VappUpdateCallback implements VaManager.Callback {
    final MainActivity activity;

    final AppItemModel model;
    final int position;

    VappUpdateCallback(MainActivity activity, AppItemModel model, int position) {
        this.activity = activity;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onSuccess(AppItemModel target) {
        // UI work is skipped when isActive() is false. On success, the model held by this callback
        // is passed to continueAfterUpdate, not the target argument.
        if (!activity.isActive()) {
            return;
        }
        MainActivity.getViewHelper(activity).hideOpenTips();
        MainActivity.continueAfterUpdate(activity, model);

        // Logged after the launch has moved on to checkInstallPermission. position is the page
        // index taken before the update began.
        KeyLogUtil.logAppEvent("vapp update", model.getPackageName(), model.getUserId(), position);
    }

    @Override
    public void onFailed() {
        if (!activity.isActive()) {
            return;
        }
        MainActivity.getViewHelper(activity).hideOpenTips();
        Toast.makeText(activity, String.format(activity.getString(R.string.app_install_failed), model.getAppName()), Toast.LENGTH_SHORT).show();
        // Clearing the flag lets the next tap through after a failed update.
        MainActivity.setLaunching(activity, false);
    }
}
