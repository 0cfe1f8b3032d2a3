/*
 * Dialog base that widens its window to a fraction of the default display's width each time it is
 * shown, 0.8 unless a subclass passes another ratio.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class ScreenRatioDialog extends Dialog {
    public static final float WIDTH_RATIO = 0.8f;

    public ScreenRatioDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public ScreenRatioDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        // Reapplied after super.show on every show; for example, a 1080-pixel-wide display gives
        // (int)(1080 × 0.8f) = 864 pixels.
        applyWidthRatio(WIDTH_RATIO);
    }

    /**
     * @param ratio 0.5 - 0.9
     */
    protected void applyWidthRatio(@FloatRange(from = 0.5, to = 0.9f) float ratio){
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        // A missing service or window leaves the width unchanged.
        if(wm == null) return;
        Display display = wm.getDefaultDisplay();
        Window window = getWindow();
        if(window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int)(display.getWidth() * ratio);
        window.setAttributes(lp);
    }
}
