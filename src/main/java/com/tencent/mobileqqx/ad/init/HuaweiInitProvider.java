/*
 * Starts HMS ads through HwAds.init with the SuperBoostApplication context, then reports
 * completion synchronously.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.huawei.hms.ads.HwAds;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;

public class HuaweiInitProvider extends InitProvider {
    public HuaweiInitProvider(Context appContext) {
        super(appContext);
    }

    @Override
    public void init(InitListener listener) {
        LogUtil.log("AdManager", "ad engine start init HMS");
        HwAds.init(SuperBoostApplication.getAppContext());
        // A null listener is allowed; initialization then runs with no completion signal.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
