/*
 * Identifies a Meizu ROM by its exact manufacturer name or by "flyme" appearing in Build.DISPLAY.
 * The version comes from ro.flyme.version.id, falling back to Build.DISPLAY when that property is
 * empty.
 */
package com.talrobex.framework.utils.rom;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.SystemProperties;

/**
 * rom信息工具类
 */
public class MeizuRom extends RomInfo {
    private static final String MANUFACTURER = "meizu";
    private static final String VERSION_PROPERTY = "ro.flyme.version.id";

    /**
     * The name check is case-sensitive, so it relies on RomInfo having lowercased the manufacturer
     * first.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名判断
        if (TextUtils.equals(MANUFACTURER, manufacturer)) {
            return true;
        }
        // 根据系统配置判断
        String display = Build.DISPLAY;
        if (TextUtils.isEmpty(display)) {
            return false;
        }

        // Lowercasing the display string lets any capitalisation of flyme match.
        if (display.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }
    @Override public int getType() {
        return 6;
    }

    @Override public @Nullable String getVersion() {
        // When the property is empty, Build.DISPLAY is cached instead, so later calls return it
        // without reading the property again.
        if (null == romVersion) {
            // ro.flyme.version.id
            romVersion = SystemProperties.get(VERSION_PROPERTY);
            // 说明已取到ROM版本号,直接返回
            if (!TextUtils.isEmpty(romVersion)) {
                return romVersion;
            }
            // 试用Build.DISPLAY方式取
            romVersion = Build.DISPLAY;
        }
        return romVersion;
    }
}
