/*
 * Lets the user drag one child panel, found by id after inflation, inside this frame using
 * ViewDragHelper, and snaps it to an expanded or collapsed spot on release. Touch interception and
 * handling are handed to the helper, and computeScroll keeps redrawing while a smooth slide
 * settles. The release callback and collapse share the expanded flag, the panel height remembered
 * at release and the stretch listener; both move the panel and report the new state.
 */
package com.tencent.mobileqqx.dualspace.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;

public class DragLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private int dragViewHeight = 0;

    private FrameLayout dragView;

    private boolean expanded = false;

    private StretchListener stretchListener;


    public DragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }


    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the panel found in onFinishInflate can be captured; drags on other children
                // are ignored.
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the panel between the left padding and the right edge: in a 1080 px wide
                // layout, a 900 px panel's left is clamped to at most 180.
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if (getWidth() - child.getWidth() < left) {
                    return getWidth() - child.getWidth() ;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Only an upper limit on movement is kept: the panel's bottom can't rise above
                // this layout's bottom, but the panel may be dragged down without limit.
                return top < (getHeight() - child.getHeight()) ? (getHeight() - child.getHeight()) : top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return 1000;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 1000;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == dragView) {
                    int childTop = releasedChild.getTop();
                    // Stored here so that collapse can compute the same lowered position later.
                    dragViewHeight = releasedChild.getHeight();
                    // With a 1000 px layout, a 600 px panel and a threshold of 300 px, releasing
                    // at top 650 expands the panel to top 400. Releasing at 750 instead slides it
                    // to 400 plus the dp2px(180) offset.
                    if ((childTop - (getHeight() - dragViewHeight) < ScreenUtil.dp2px(SuperBoostApplication.getInstance(), 100))) {
                        expanded = true;
                        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight);
                        if (stretchListener != null) {
                            stretchListener.onExpanded();
                        }
                    } else {
                        expanded = false;
                        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight + ScreenUtil.dp2px(SuperBoostApplication.getInstance(), 180));
                        if (stretchListener != null) {
                            stretchListener.onCollapsed();
                        }
                    }
                    invalidate();
                }
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        // Skipping when already collapsed keeps onCollapsed from firing twice.
        if (!expanded) {
            return;
        }
        expanded = false;
        dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), getHeight() - dragViewHeight + ScreenUtil.dp2px(SuperBoostApplication.getInstance(), 180));
        if (stretchListener != null) {
            stretchListener.onCollapsed();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the smooth slide by one frame, and invalidating schedules the
        // next frame until the slide finishes.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = (FrameLayout) findViewById(R.id.fl_native_banner_drag);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here so the helper sees every event.
        return true;
    }

    public void setStrechListener(StretchListener listener) {
        stretchListener = listener;
    }

    public interface StretchListener {
        void onExpanded();

        void onCollapsed();
    }
}
