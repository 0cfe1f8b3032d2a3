package com.tencent.mobileqqx.ad.handler;

import android.content.Context;
import android.view.View;

import com.tencent.mobileqqx.ad.AdConstants.AdType;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.pangle.BaseAdAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-network ad handler that maps a placement to an ad unit ID and drives loading, readiness
 * checks and display. Subclasses use loadedAds to cache one adapter per ad unit ID. As a
 * ConcurrentHashMap it rejects null keys, so getAdapter must never receive a null ID. Native
 * display takes a view and a callback, while insert display takes neither.
 */
public abstract class AdHandler {
    /**
     * {@link BaseAdAdapter}的集合
     */
    protected Map<String, BaseAdAdapter> loadedAds = new ConcurrentHashMap<>(); // 并发保护Map

    /**
     * 处理adUnitId
     */
    public abstract String resolveAdId(String placement, String adUnitId);

    /**
     * 获取广告适配器
     * 
     * @param adType
     *            广告类型
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract BaseAdAdapter getAdapter(AdType adType, String placement, String adUnitId);

    /**
     * 显示插屏广告
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract void showInsert(Context context, String placement, String adUnitId);

    /**
     * 显示Native广告
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract void showNative(Context context, String placement, String adUnitId, View view, AdManager.ShowCallback callback);

    /**
     * 加载插屏广告
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract void loadInsert(Context context, String placement, String adUnitId, AdManager.LoadCallback callback);

    /**
     * 加载Native广告
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract void loadNative(Context context, String placement, String adUnitId, AdManager.LoadCallback calback);

    /**
     * 判断插屏是否可用
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract boolean isInsertReady(String placement, String adUnitId);

    /**
     * 判断Native是否可用
     * 
     * @param placement
     *            广告位置
     * @param adUnitId
     *            广告id
     */
    public abstract boolean isNativeReady(String placement, String adUnitId);
}
