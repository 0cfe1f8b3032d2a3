/*
 * Runs when an interstitial load is still pending after 25 seconds. It clears the loading flag,
 * fails the stored callback and reports failure code 999.
 */
package com.tencent.mobileqqx.ad.pangle;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class FbInterstitialTimeoutTask extends FbAdLoader.FbTimeoutTask {
    final FbAdLoader loader;

    FbInterstitialTimeoutTask(FbAdLoader fbAdLoader) {
        fbAdLoader.super();
        this.loader = fbAdLoader;
    }

    @Override
    public void run() {
        loader.interstitialLoading = false;
        // Setting this makes a later onError from the same request skip its own failure statistic.
        loader.interstitialFailed = true;
        loader.mainHandler.removeCallbacks(this);
        AdManager.notifyFailed(callback);
        StatisticsManager.getInstance()
                .sendStatistics("ad_preload_result", loader.placementKey("fb_main_insert_failed"), String.valueOf(999), false);
        LogUtil.d("AdMgr", loader.placementKey("fb_main_insert_failed") + " Error code: 999 internet timeout!");
    }
}
