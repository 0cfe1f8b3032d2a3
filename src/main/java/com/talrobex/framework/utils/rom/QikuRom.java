/*
 * Identifies the ROM purely from the manufacturer name containing qiku or 360, and lazily reads
 * ro.build.uiversion as its version.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类 获取奇酷UI版本
 */

public class QikuRom extends RomInfo {
    private static final String UI_VERSION_PROPERTY = "ro.build.uiversion";

    /**
     * No system property is consulted here, and a null or empty name never matches.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名判断
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // This is a substring test, so a name such as "x360" also matches.
        return manufacturer.contains("qiku") || manufacturer.contains("360");
    }
    
    @Override public int getType() {
        return 7;
    }

    @Override public @Nullable String getVersion() {
        if(romVersion == null) {
        //ro.build.uiversion
            romVersion = SystemProperties.get(UI_VERSION_PROPERTY);
        }
        return romVersion;
    }
}
