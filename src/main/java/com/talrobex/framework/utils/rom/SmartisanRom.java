/*
 * Recognizes a Smartisan ROM by its manufacturer name or by a non-empty ro.smartisan.version
 * property, and reports that property as the version.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类
 */
public class SmartisanRom extends RomInfo {

    private static final String MANUFACTURER = "smartisan";
    private static final String VERSION_PROPERTY = "ro.smartisan.version";

    /**
     * The exact name comparison expects the lowercased name from RomInfo; otherwise the property
     * alone decides.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名或系统属性判断
        if (TextUtils.equals(MANUFACTURER,
                manufacturer) || !TextUtils.isEmpty(SystemProperties.get(VERSION_PROPERTY))) {
            return true;
        }
        return false;
    }
    @Override public int getType() {
        return 8;
    }

    @Override public @Nullable String getVersion() {
        // The property is read lazily and kept in romVersion; it is reread only while the stored
        // value is null.
        if (null == romVersion) {
            // ro.smartisan.version
            romVersion = SystemProperties.get(VERSION_PROPERTY);
        }
        return romVersion;
    }
}
