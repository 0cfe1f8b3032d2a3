package com.talrobex.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * How much taller the view's window is than the screen height reported by getScreenHeight
     * (a navigation or status bar the metrics leave out); 0 before the view is laid out.
     */
    public static int getExtraHeight(Context context, View view) {
        int rootHeight = view.getRootView().getHeight();
        return rootHeight == 0 ? 0 : Math.max(0, rootHeight - getScreenHeight(context));
    }
}
