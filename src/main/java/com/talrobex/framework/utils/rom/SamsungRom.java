/*
 * Recognizes a Samsung ROM by its manufacturer name or by a non-empty SEM_PLATFORM_INT system
 * property. getVersion caches the output of readSemVersion, which checks two Samsung experience
 * system features through the application context and then reads the Build.VERSION field of the
 * same name by reflection.
 */
package com.talrobex.framework.utils.rom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.SystemProperties;

import java.lang.reflect.Field;

/**
 * rom信息工具类
 */
public class SamsungRom extends RomInfo {

    private static final String MANUFACTURER = "samsung";
    private static final String SEM_FIELD = "SEM_PLATFORM_INT";

    /**
     * The same key string is used here as a system property name and later as a reflected field
     * name.
     */
    static boolean matches(String manufacturer) {
        // 根据厂商名或系统属性判断
        if (TextUtils.equals(MANUFACTURER, manufacturer)
                || !TextUtils.isEmpty(SystemProperties.get(SEM_FIELD))) {
            return true;
        }
        return false;
    }
    
    @Override public int getType() {
        return 10;
    }
    public boolean hasSamsungFeature(Context context) {
        if (null == context) {
            return false;
        }
        // Either of the two features is enough.
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                || context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
    }
    @Override public @Nullable String getVersion() {
        if (null == romVersion) {
            // Any reflection failure, such as the field being absent, is swallowed, which leaves
            // romVersion null so the next call tries again.
            try {
                romVersion = readSemVersion();
            } catch (Exception e) {
                //ignore
            }
        }
        return romVersion;
    }

    public String readSemVersion() throws Exception {
        // Without either feature the method reports "1.0" and skips reflection.
        if (!hasSamsungFeature(SuperBoostApplication.getAppContext())) {
            return "1.0";
        }

        Field field = Build.VERSION.class.getDeclaredField(SEM_FIELD);
        int value = field.getInt(null);
        // Worked example: a field value of 110500 becomes 20500, so the major part is 20500/10000
        // = 2 and the minor part is 20500%10000/100 = 5, giving "2.5".
        value -= 90000;
        // Raw values below 90000 produce an empty string, which is cached as the version.
        if (value < 0) {
            return "";
        }
        return value / 10000 + "." + value % 10000 / 100;
    }
}
