/*
 * Identifies a Vivo ROM by its manufacturer name or by a non-empty ro.vivo.os.build.display.id
 * property. The version is that display id, falling back to ro.vivo.os.version when the id is
 * empty.
 */
package com.talrobex.framework.utils.rom;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类
 */
public class VivoRom extends RomInfo {

    private static final String MANUFACTURER = "vivo";
    private static final String DISPLAY_ID_PROPERTY = "ro.vivo.os.build.display.id";
    private static final String OS_VERSION_PROPERTY = "ro.vivo.os.version";

    /**
     * Only the display-id property counts for matching; a device that sets ro.vivo.os.version
     * alone does not match here.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名或系统属性判断
        if (TextUtils.equals(MANUFACTURER,
                manufacturer) || !TextUtils.isEmpty(SystemProperties.get(DISPLAY_ID_PROPERTY))) {
            return true;
        }
        return false;
    }

    @Override public int getType() {
        return 5;
    }

    @Override public @Nullable String getVersion() {
        // If the display id is empty, the os-version value is cached in its place, so later calls
        // skip both lookups unless that value was null.
        if (null == romVersion) {
            // ro.vivo.os.build.display.id
            romVersion = SystemProperties.get(DISPLAY_ID_PROPERTY);
            // 说明已取到ROM版本号,直接返回
            if (!TextUtils.isEmpty(romVersion)) {
                return romVersion;
            } else {
                // ro.vivo.os.version
                romVersion = SystemProperties.get(OS_VERSION_PROPERTY);
            }
        }
        return romVersion;
    }
}
