/*
 * Starts the AppLovin SDK with the application context from SuperBoostApplication rather than the
 * constructor's appContext, mutes its ads, then reports completion.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;

public class AppLovinInitProvider extends InitProvider{
    public AppLovinInitProvider(Context appContext) {
        super(appContext);
    }

    @Override
    public void init(InitListener listener) {
        LogUtil.log("AdManager", "ad engine start init applovin");
        AppLovinSdk.initializeSdk(SuperBoostApplication.getAppContext());

        // 设置settings
        AppLovinSdk.getInstance(SuperBoostApplication.getAppContext()).getSettings().setMuted(true);

        // Completion is reported right after initializeSdk returns, without waiting for any SDK
        // callback.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
