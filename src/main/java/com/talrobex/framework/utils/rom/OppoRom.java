/*
 * Recognizes an Oppo ROM by its manufacturer name or by a non-empty ro.build.version.opporom
 * property, and exposes that property as the version.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类
 */
public class OppoRom extends RomInfo {

    private static final String MANUFACTURER = "oppo";
    private static final String VERSION_PROPERTY = "ro.build.version.opporom";

    /**
     * The name must equal "oppo" exactly, which holds because RomInfo lowercases it first; a set
     * property alone also matches.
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
        return 4;
    }

    @Override public @Nullable String getVersion() {
        // The version is fetched lazily and cached in romVersion, so the property lookup happens
        // at most once per non-null result.
        if (null == romVersion) {
            // ro.build.version.opporom
            romVersion = SystemProperties.get(VERSION_PROPERTY);
        }
        return romVersion;
    }
}
