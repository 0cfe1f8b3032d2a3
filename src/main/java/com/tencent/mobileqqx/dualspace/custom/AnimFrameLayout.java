/*
 * Turns taps outside a content child into a dismiss callback. On a down event it reads the hit
 * rectangle of the child at index 1; if the touch lands outside it, a dismiss is marked pending
 * and the gesture is consumed. The matching up or cancel event clears the flag and calls the
 * listener only if that final point is still outside. Touches inside the child fall through to
 * normal FrameLayout handling.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AnimFrameLayout extends FrameLayout {

    private View childView;
    private Rect hitRect;

    private boolean dismissPending ;
    private OnDismissListener dismissListener;

    public AnimFrameLayout(Context context) {
        super(context);
        init();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        hitRect = new Rect();

    }

    private boolean isInsideHitRect(int x, int y) {
        return hitRect.contains(x, y);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Requires at least two children; the second child's bounds decide what counts as
                // outside.
                childView = getChildAt(1);
                childView.getHitRect(hitRect);
                if (!isInsideHitRect((int) event.getX(), (int) event.getY())) {
                    dismissPending = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dismissPending) {
                    dismissPending = false;
                    // Dragging back inside before lifting cancels the dismiss, but the event is
                    // still consumed.
                    if (!isInsideHitRect((int) event.getX(), (int) event.getY()) && dismissListener != null) {
                        dismissListener.dismiss();
                    }
                    return true;
                }

        }
        return super.onTouchEvent(event);
    }


    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void dismiss();
    }
}
