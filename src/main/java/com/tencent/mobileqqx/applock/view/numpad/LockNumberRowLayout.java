/*
 * Lays out one row of number-pad keys as equal squares of itemSize pixels, with equal gaps between
 * and around them, and a fixed top gap from a dimension resource. setItemSize must be called
 * before the first measure; at zero, every key gets zero size and the row is only as tall as the
 * top gap. The width comes from the parent's spec, while the children's own measured sizes are
 * ignored when placing them.
 */
package com.tencent.mobileqqx.applock.view.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;

public class LockNumberRowLayout extends ViewGroup {

    public static final int COLUMN_COUNT = 3;
    private int verticalSpace;
    private int itemSize;

    public LockNumberRowLayout(Context context) {
        this(context, null);
    }

    public LockNumberRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockNumberRowLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The top gap is read once from resources and becomes both each key's top offset and part
        // of the row height.
        verticalSpace = (int) context.getResources().getDimension(R.dimen.lock_button_vertical_space);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.debug("numpad_dev", "onLayout");
        int count       = getChildCount();
        // Spreads the space left over after three keys into four equal gaps: at width 1080 and
        // itemSize 200, the gap is (1080 - 600) / 4 = 120, so the keys span 120-320, 440-640 and
        // 760-960, leaving 120 on the right.
        int hSpaceWidth = (getMeasuredWidth() - itemSize * COLUMN_COUNT) / (COLUMN_COUNT + 1);
        for (int i = count - 1; i >= 0; i--) {
            View    childView = getChildAt(i);
            // The child index serves as the column, so children beyond COLUMN_COUNT would be
            // placed past the right edge.
            int left = hSpaceWidth * (i + 1) + itemSize * i;
            int right = hSpaceWidth * (i + 1) + itemSize * (i + 1);
            int top = verticalSpace;
            int bottom = top + itemSize;
            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.debug("numpad_dev", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize    = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // measureChildWithMargins needs margin-capable layout params, which is why
                // children are added with LinearLayout.LayoutParams.
                measureChildWithMargins(child,
                        widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // Row height is the top gap plus one key, whatever the height spec asks for.
        int measuredHeight = verticalSpace + itemSize;
        setMeasuredDimension(widthSize , measuredHeight);
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }
}
