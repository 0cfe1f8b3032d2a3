/*
 * Part of the ad SDK stand-ins (com.facebook.ads, com.huawei.hms.ads, com.applovin, com.mopub,
 * com.vungle.warren, com.google.android.gms.ads, com.bytedance.sdk.openadsdk): the plain ad every
 * stand-in fills with, a solid amber block with the word "Ad", and the main-thread poster they
 * answer on.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdPlaceholder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TextView create(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.BLACK);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFB300);
        view.setMinimumHeight(120);
        return view;
    }

    /** Replaces the container's content with the placeholder ad. */
    public static View fill(ViewGroup container) {
        container.removeAllViews();
        View ad = create(container.getContext());
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    /** SDK callbacks come on the main thread, after the call that asked for them returns. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
