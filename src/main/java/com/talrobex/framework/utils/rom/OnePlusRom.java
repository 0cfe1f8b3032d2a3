/*
 * Identifies a OnePlus ROM by its manufacturer name or by a non-empty ro.rom.version property, and
 * returns that property as the version.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类
 */
public class OnePlusRom extends RomInfo {

    private static final String MANUFACTURER = "oneplus";
    private static final String VERSION_PROPERTY = "ro.rom.version";

    /**
     * Either test is enough, so any device whose firmware sets ro.rom.version is classed as
     * OnePlus unless an earlier matcher in RomInfo wins.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名或系统属性判断
        if (TextUtils.equals(MANUFACTURER, manufacturer) || !TextUtils.isEmpty(SystemProperties
                .get(VERSION_PROPERTY))) {
            return true;
        }
        return false;
    }
    @Override public int getType() {
        return 11;
    }

    @Override public @Nullable String getVersion() {
        // The first call reads the property and stores it; later calls reuse the stored value
        // unless it was null.
        if (null == romVersion) {
            // ro.rom.version
            romVersion = SystemProperties.get(VERSION_PROPERTY);
        }
        return romVersion;
    }
}
