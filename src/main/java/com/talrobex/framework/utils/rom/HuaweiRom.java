/*
 * Recognizes a Huawei-type ROM by its manufacturer name or by a non-empty ro.build.version.emui
 * property, and lazily reads that same property as the version.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类 获取华为rom版本
 */

public class HuaweiRom extends RomInfo {

    private static final String MANUFACTURER = "huawei";
    private static final String VERSION_PROPERTY = "ro.build.version.emui";

    /**
     * Unlike most matchers, the name comparison here ignores case, and any manufacturer that
     * reports the property also matches.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名或系统属性判断
        if (MANUFACTURER.equalsIgnoreCase(manufacturer) || !TextUtils.isEmpty(SystemProperties
                .get(VERSION_PROPERTY))) {
            return true;
        }
        return false;
    }
    
    @Override public int getType() {
        return 3;
    }

    @Override public @Nullable String getVersion() {
        // The value is read once and cached in the inherited romVersion field; if the lookup
        // yields null, the next call reads it again.
        if (null == romVersion) {
        //ro.build.version.emui
            romVersion = SystemProperties.get(VERSION_PROPERTY);
        }
        return romVersion;
    }
}
