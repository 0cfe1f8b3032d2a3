package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类 获取小米rom版本
 */
public class MiuiRom extends RomInfo {

    private static final String MANUFACTURER = "xiaomi";
    private static final String VERSION_PROPERTY = "ro.miui.ui.version.name";

    static boolean matches(String manufacturer) {
        return MANUFACTURER.equalsIgnoreCase(manufacturer)
                || !TextUtils.isEmpty(SystemProperties.get(VERSION_PROPERTY));
    }

    @Override public int getType() {
        return 2;
    }

    @Override public @Nullable String getVersion() {
        if (null == romVersion) {
            romVersion = SystemProperties.get(VERSION_PROPERTY);
        }
        return romVersion;
    }
}
