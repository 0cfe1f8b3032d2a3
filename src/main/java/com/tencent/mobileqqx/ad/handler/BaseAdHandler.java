/*
 * Gives the concrete ad handlers shared behaviour built on two hooks: subclass constructors fill
 * adIds with preset unit ids, and subclasses implement getAdapter. Each entry point first turns
 * the caller's id into a usable one with resolveAdId, then gets the adapter and delegates loading,
 * readiness or display to it. Loads fail through the callback when AdManager is not initialized or
 * no id resolves, and shows do nothing unless the matching readiness check passes.
 */
package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.MainInsertAdHandlerActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdHandler extends AdHandler {
    /**
     * 广告ID的集合
     */
    protected final Map<String, String> adIds = new HashMap<>();

    /**
     * 该渠道的标识，显示主页面插屏时传给Activity
     */
    protected abstract String getAdId();

    @Override
    public String resolveAdId(String placement, String adUnitId) {
        // An explicit id always wins, even for a placement with no preset; an empty one is looked
        // up in adIds, e.g. placement BANNER with id "" in a handler that maps no banner gives
        // null, which the methods below turn into a failure or false.
        if (TextUtils.isEmpty(adUnitId)) {
            // 为空时，使用预设的Id
            return adIds.get(placement);
        }
        return adUnitId;
    }

    @Override
    public void showInsert(Context context, String placement, String adUnitId) {
        // isInsertReady resolves the id itself and rejects an empty one, so past this check the
        // resolved id is non-empty.
        if (!isInsertReady(placement, adUnitId)) {
            LogUtil.debug("AdManager", "插屏不可用，不去显示：" + placement);
            return;
        }
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.equals(AdConstants.AdPlacement.MAIN_INSERT, placement)) {
            // 主页面的插屏用单独的Activity去显示
            MainInsertAdHandlerActivity.start(placement, resolvedId, getAdId());
        } else {
            getAdapter(AdConstants.AdType.INSERT, placement, resolvedId).show(context);
        }
    }

    @Override
    public void showNative(Context context, String placement, String adUnitId, View view, AdManager.ShowCallback callback) {
        if (!isNativeReady(placement, adUnitId)) {
            LogUtil.debug("AdManager", "Native不可用，不去显示：" + placement);
            return;
        }
        getAdapter(AdConstants.AdType.NATIVE, placement, resolveAdId(placement, adUnitId)).showNative(context, view, callback);
    }

    @Override
    public void loadInsert(Context context, String placement, String adUnitId, AdManager.LoadCallback callback) {
        // Checked before resolving the id, so no adapter is created or cached while AdManager
        // reports it is not initialized.
        if (!AdManager.getInstance().isInitialized()) {
            AdManager.notifyFailed(callback);
            return;
        }
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.isEmpty(resolvedId)) {
            AdManager.notifyFailed(callback);
            LogUtil.debug("AdManager", "广告ID为空，不去加载：" + placement);
            return;
        }
        getAdapter(AdConstants.AdType.INSERT, placement, resolvedId).loadAd(context, callback);
    }

    @Override
    public void loadNative(Context context, String placement, String adUnitId, AdManager.LoadCallback calback) {
        if (!AdManager.getInstance().isInitialized()) {
            AdManager.notifyFailed(calback);
            return;
        }
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.isEmpty(resolvedId)) {
            AdManager.notifyFailed(calback);
            LogUtil.debug("AdManager", "广告ID为空，不去加载：" + placement);
            return;
        }
        // Native loads go through preloadAd rather than loadAd, and native readiness below is
        // judged by isLoaded instead of isReady.
        getAdapter(AdConstants.AdType.NATIVE, placement, resolvedId).preloadAd(context, calback);
    }

    @Override
    public boolean isInsertReady(String placement, String adUnitId) {
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.isEmpty(resolvedId)) {
            return false;
        }
        return getAdapter(AdConstants.AdType.INSERT, placement, resolvedId).isReady();
    }

    @Override
    public boolean isNativeReady(String placement, String adUnitId) {
        String resolvedId = resolveAdId(placement, adUnitId);
        if (TextUtils.isEmpty(resolvedId)) {
            return false;
        }
        return getAdapter(AdConstants.AdType.NATIVE, placement, resolvedId).isLoaded();
    }
}
