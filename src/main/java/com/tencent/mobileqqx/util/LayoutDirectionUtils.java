/*
 * Reports whether the default locale is right to left and flips a signed value in that case.
 */
package com.tencent.mobileqqx.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutDirectionUtils {

    /**
     * Example: 24 stays 24 in a left-to-right locale and becomes -24 in a right-to-left one; only
     * the locale decides.
     */
    public static int negateIfRtl(int value) {
        return isRtl() ? -value : value;
    }

    /**
     * API 17以下始终视为从左到右布局
     */
    public static boolean isRtl() {
        if (Build.VERSION.SDK_INT >= 17) {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        } else {
            return false;
        }
    }

}
