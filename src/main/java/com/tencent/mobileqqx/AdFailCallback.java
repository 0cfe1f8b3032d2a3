/*
 * Banner ad show callback for the main screen: a failed show hides the ad container through the
 * view helper, and a successful show does nothing here.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.tencent.mobileqqx.ad.AdManager;

class AdFailCallback implements AdManager.ShowCallback {
    final MainActivity activity;
    AdFailCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }
    @Override
    public void onFailed() {
        MainActivity.getViewHelper(activity).setAdContainerVisible(View.GONE);
    }

}
