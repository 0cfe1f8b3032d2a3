/*
 * A WebView whose every constructor passes the given context through createCompatContext before
 * handing it to the platform class.
 */
package com.tencent.mobileqqx.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(createCompatContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(createCompatContext(context), attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(createCompatContext(context), attrs, defStyle, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(createCompatContext(context), attrs, defStyle, privateBrowsing);
    }

    /**
     * Only on SDK levels 21 and 22 is the context replaced, by one that createConfigurationContext
     * makes from a new, empty Configuration. Level 19 or 23, for example, returns the caller's
     * context unchanged. Being public and static, it can apply the same replacement elsewhere.
     */
    public static Context createCompatContext(Context context) {
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }
}
