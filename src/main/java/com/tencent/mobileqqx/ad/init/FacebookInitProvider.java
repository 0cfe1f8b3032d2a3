/*
 * Starts Audience Network with the application context from SuperBoostApplication, then reports
 * completion.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;

public class FacebookInitProvider extends InitProvider {
    public FacebookInitProvider(Context appContext) {
        super(appContext);
    }

    @Override
    public void init(InitListener listener) {
        LogUtil.log("AdManager", "ad engine start init facebook");
        AudienceNetworkAds.initialize(SuperBoostApplication.getAppContext());
        // The listener is notified as soon as initialize returns; no SDK ready callback is
        // awaited.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
