package com.tencent.mobileqqx.util;

import com.talrobex.framework.utils.rom.RomInfo;

/** Which vendor ROM runs, by the type codes of RomInfo. */
public class RomUtils {

    public static boolean isMiui() {
        return RomInfo.getInstance().getType() == 2;
    }

    public static boolean isHuawei() {
        return RomInfo.getInstance().getType() == 3;
    }

    public static boolean isOppo() {
        return RomInfo.getInstance().getType() == 4;
    }

    public static boolean isVivo() {
        return RomInfo.getInstance().getType() == 5;
    }

    public static boolean isMeizu() {
        return RomInfo.getInstance().getType() == 6;
    }
}
