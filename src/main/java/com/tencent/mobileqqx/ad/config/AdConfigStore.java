/*
 * Persists ad settings in preferences. Each placement's config JSON goes into a dedicated
 * preferences file under a prefixed key, and its last show time goes into the default preferences
 * under the key plus a suffix. The cloud fetchers write configs, the splash controller writes show
 * times, and AdConfig2 reads them back.
 */
package com.tencent.mobileqqx.ad.config;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.util.GsonUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;

public class AdConfigStore {

    private static final String CONFIG_FILE_NAME = "ads_cloud_config_sp.cfg";

    private static final String CONFIG_KEY_PREFIX = "key_ad_config_prefix_";

    public static final String LAST_SHOW_SUFFIX = "_last_ad_show_suffix";

    /**
     * A missing or empty stored string yields a fresh default config rather than a lookup failure.
     */
    public static AdConfig2 loadAdConfig(String configKey) {
        String oldConfig = PrefManager.getString(CONFIG_KEY_PREFIX + configKey, "", CONFIG_FILE_NAME);
        if (TextUtils.isEmpty(oldConfig)) {
            // 不存在则创建默认配置
            return AdConfig2.createDefault(configKey);
        }

        return GsonUtils.fromJson(oldConfig, AdConfig2.class);
    }

    /**
     * A null JSON string is logged and not written, so the previously stored config stays;
     * exceptions from the write are caught and printed.
     */
    public static void saveAdConfig(String configKey, String configJson) {
        try {
            if(configJson != null) {
                PrefManager.putString(CONFIG_KEY_PREFIX + configKey, configJson, CONFIG_FILE_NAME);
                LogUtil.debug("AdManager", configKey+ "云控配置:", configJson);
            } else {
                LogUtil.error("AdManager", "save ad config is null", configKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLastShowTime(String configKey, long time) {
        PrefManager.putLong(configKey + LAST_SHOW_SUFFIX, time);
    }

    public static long getLastShowTime(String configKey) {
        // Returns 0 when the placement has never been shown.
        return PrefManager.getLong(configKey + LAST_SHOW_SUFFIX, 0L);
    }

}
