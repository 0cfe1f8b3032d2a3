/*
 * Starts the Vungle SDK with the constructor's appContext and reports completion on both success
 * and error, so an InitCoordinator counting on it still reaches zero when Vungle fails.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.talrobex.framework.utils.log.LogUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInitProvider extends InitProvider {
    public VungleInitProvider(Context appContext) {
        super(appContext);
    }

    @Override
    public void init(InitListener listener) {
        Vungle.init("YOUR_VUNGLE_APP_ID", appContext, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.log("AdManager", "vungle init success");
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onError(VungleException exception) {
                // Failure is logged with the exception code and stack trace, then treated as
                // completion.
                LogUtil.log("AdManager", "vungle init error:"+ exception.getExceptionCode());
                exception.printStackTrace();
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                // Auto-cache notices are only logged; nothing is forwarded to the listener.
                LogUtil.log("AdManager", "Vungle 自动缓存可用广告 posId="+placementId);
            }
        });
    }
}
