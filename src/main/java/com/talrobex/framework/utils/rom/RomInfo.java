/*
 * Chooses one ROM-specific subclass for the device and keeps it as a process-wide singleton.
 * getInstance builds it lazily, and createRom tries each subclass's static matches test in a fixed
 * order, so the first hit wins and DefaultRom is the fallback. Subclasses supply a constant type
 * code and a version string cached in romVersion.
 */
package com.talrobex.framework.utils.rom;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * ROM信息
 */
public abstract class RomInfo {
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile RomInfo instance;
    public static RomInfo getInstance() {
        if (null == instance) {
            synchronized (RomInfo.class) {
                if (null == instance) {
                    instance = createRom();
                }
            }
        }
        return instance;
    }

    private static RomInfo createRom() {
        // 依次根据厂商名及系统属性确定rom类型
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer is passed to the matchers unchanged.
        if (!TextUtils.isEmpty(manufacturer)) {
            // 统一成小写
            manufacturer = manufacturer.toLowerCase(Locale.ROOT);
        }
        // The order matters because several matchers accept a vendor property regardless of the
        // name; for example, a "vivo" device reporting ro.build.version.emui becomes a HuaweiRom.
        if (MiuiRom.matches(manufacturer)) {
            return new MiuiRom();
        } else if (HuaweiRom.matches(manufacturer)) {
            return new HuaweiRom();
        } else if (VivoRom.matches(manufacturer)) {
            return new VivoRom();
        } else if (OppoRom.matches(manufacturer)) {
            return new OppoRom();
        } else if (MeizuRom.matches(manufacturer)) {
            return new MeizuRom();
        } else if (OnePlusRom.matches(manufacturer)) {
            return new OnePlusRom();
        } else if (NubiaRom.matches(manufacturer)) {
            return new NubiaRom();
        } else if (SamsungRom.matches(manufacturer)) {
            return new SamsungRom();
        } else if (SmartisanRom.matches(manufacturer)) {
            return new SmartisanRom();
        } else if (QikuRom.matches(manufacturer)) {
            return new QikuRom();
        }

        // 兜底
        return new DefaultRom();
    }

    protected int type;
    protected String romVersion;
    public RomInfo() {
        // The overridden getType runs inside the base constructor, before subclass fields are set;
        // every shown override returns a constant.
        type = getType();
    }

    abstract public int getType();

    abstract public @Nullable String getVersion();

}
