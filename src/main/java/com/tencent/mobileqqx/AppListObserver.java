/*
 * Refreshes the main pager adapter each time the observed event fires. MainActivity registers it
 * for global_config_changed, the payload is ignored, and a null adapter skips the refresh.
 */
package com.tencent.mobileqqx;

import androidx.lifecycle.Observer;

class AppListObserver implements Observer<Object> {
  final MainActivity activity;

  AppListObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object object) {
    if (MainActivity.getPagerAdapter(activity) != null) {
      MainActivity.getPagerAdapter(activity).refresh();
    }
  }
}
