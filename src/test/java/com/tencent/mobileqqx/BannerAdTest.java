package com.tencent.mobileqqx;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqqx.dualspace.custom.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's banner (a fresh app: an earlier main screen would take the loaded banner). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AppTest {

    @Test
    public void mainScreenBannerShowsAndDrags() throws Exception {
        MainActivity main = startMainWithAds();
        ViewGroup banner = main.findViewById(R.id.fl_native_banner_drag);
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0));
        // the start's splash ends first
        assertTrue(waitFor(() -> main.findViewById(R.id.fl_splash).getVisibility() != View.VISIBLE));

        layout(main);
        DragLayout drag = (DragLayout) banner.getParent();
        int top = banner.getTop();
        long t = SystemClock.uptimeMillis();
        float x = banner.getLeft() + banner.getWidth() / 2f;
        float y = top + 5;
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        assertTrue(banner.getTop() > top);
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 100, 0));
    }
}
