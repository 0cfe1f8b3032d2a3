/*
 * Bundles the context, scene string, ad type and load callback of one waiting ad load into a
 * single object; each value is stored once by the constructor in a final field and read back
 * through getters.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.AdConstants.AdType;

/**
 * 广告加载等待回调的定义
 */
public class AdWaitLoader {
    private final Context context;
    private final String scene;
    private final AdType adType;
    private final AdManager.LoadCallback listener;

    public AdWaitLoader(Context context, String scene, AdType adType, AdManager.LoadCallback listener) {
        this.scene = scene;
        this.adType = adType;
        this.context = context;
        this.listener = listener;
    }

    public AdManager.LoadCallback getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public String getScene() {
        return scene;
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        // Only type and scene appear in the text; context and listener are left out.
        return "AdWaitLoader{" +
                "type=" + adType +
                "scene=" + scene +
                '}';
    }
}
