package com.tencent.mobileqqx;

import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import java.util.List;

class LoadAppListTask implements Runnable  {
    final MainActivity activity;
    LoadAppListTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is fetched on the calling thread, and the UI is updated on the main thread.
        // isActive() is checked at delivery time, since the activity may have changed state
        // meanwhile.
        // setAppListLoaded(true) runs before hideLoading and a(apps).
        final List<AppItemModel> apps = VirtualAppManager.getInstance().getPreloadedApps();
        // 回到主线程
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isActive()) return;

                LogUtil.d("MainActivity", "show App List");
                MainActivity.setAppListLoaded(activity, true);
                MainActivity.getViewHelper(activity).hideLoading();

                activity.onAppsChanged(apps);
            }
        });
    }
}
