/*
 * Changes when this ViewPager takes touches from its pages. Down events, and up events that end
 * within 20 px of the last down point on both axes, are intercepted; an up event that moved
 * farther is left to the pages. All other actions use normal ViewPager interception.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PeopleViewPager extends ViewPager {

    private float lastDownX;
    private float lastDownY;

    public PeopleViewPager(Context context) {
        super(context);
    }

    public PeopleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("jdoe", "x=" + lastDownX + ",y=" + lastDownY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                // falls through: a down event is checked against its own position
            case MotionEvent.ACTION_UP:
                // On a down event both differences are zero, so every down is intercepted.
                if (Math.abs(ev.getX() - lastDownX) < 20 && Math.abs(ev.getY() - lastDownY) < 20) {
                    return true;
                } else {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
