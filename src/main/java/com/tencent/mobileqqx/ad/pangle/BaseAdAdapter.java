/*
 * Abstract base for per-network ad adapters. The unit id, ad type, placement and provider code are
 * fixed in the constructor. Subclasses supply loading, showing, readiness and release. Shared
 * helpers build statistic names tagged with the placement, report results and record show times.
 */
package com.tencent.mobileqqx.ad.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public abstract class BaseAdAdapter {
    protected String adUnitId;
    protected AdType adType;
    protected String placement;
    protected String providerCode;

    public abstract boolean show(Context context);
    public abstract boolean showNative(Context context, View cacheView, AdManager.ShowCallback callback);
    public abstract void release();
    public abstract void loadAd(Context context, AdManager.LoadCallback callback);
    public abstract void preloadAd(Context context, AdManager.LoadCallback callback);
    public abstract boolean isReady();
    public abstract boolean isLoaded();

    public BaseAdAdapter(AdType adType, String adUnitId, String placement, String providerCode) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.placement = placement;
        this.providerCode = providerCode;
    }

    protected abstract String getSourceName();

    protected String placementKey(String key) {
        // For example, key "adx_insert_show" with placement P gives "adx_insert_show___P".
        return key + "___" + placement;
    }

    /**
     * With source "adx", value "v" and placement P, the name is "adx_v___P", and an empty source
     * name gives "v___P". A null or empty ext is sent with the simpler call, which omits it.
     */
    public void trackResult(String key, String value, String ext) {
        String name;
        if (TextUtils.isEmpty(getSourceName())) {
            name = placementKey(value);
        } else {
            name = getSourceName() + "_" + placementKey(value);
        }
        if (TextUtils.isEmpty(ext)) { //LogReport
            StatisticsManager.getInstance().sendStatisticsSimple(key, name, false);
        } else {
            StatisticsManager.getInstance().sendStatistics(key, name, ext, false);
        }
        LogUtil.d("AdManager", name, ext);
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Stores the show time twice, once globally and once for this placement. The two separate
     * currentTimeMillis calls can differ slightly.
     */
    protected void recordImpression() { //FrequencyMethod
        AppPrefs.setInsertAdTime(System.currentTimeMillis());
        AdConfigStore.saveLastShowTime(placement, System.currentTimeMillis());
    }

}
