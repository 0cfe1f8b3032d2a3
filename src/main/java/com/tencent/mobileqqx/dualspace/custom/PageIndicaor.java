package com.tencent.mobileqqx.dualspace.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is dark and, with animation
 * on, plays the animator when it becomes current. Following touch moves the mark while the page
 * is dragged, not only when it settles.
 */
public class PageIndicaor extends LinearLayout implements PagerController {

    private static final int SELECTED = 0xFF333333;
    private static final int NORMAL = 0xFFBBBBBB;

    private ViewPager viewPager;
    private boolean animationEnabled;
    private boolean followTouch;
    private Class<? extends BaseAnimator> animatorClass;
    private int current = -1;

    public PageIndicaor(Context context) {
        this(context, null);
    }

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public PageIndicaor setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public PageIndicaor setFollowTouch(boolean follow) {
        this.followTouch = follow;
        return this;
    }

    public PageIndicaor setAnimatorClass(Class<? extends BaseAnimator> animatorClass) {
        this.animatorClass = animatorClass;
        return this;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the dots for the adapter's current page count. */
    public void notifyDataSetChanged() {
        removeAllViews();
        current = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
            paint(dot, false);
        }
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        if (count > 0) {
            setCurrentItem(viewPager.getCurrentItem());
        }
    }

    private void paint(View dot, boolean selected) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(selected ? SELECTED : NORMAL);
        dot.setBackground(shape);
    }

    @Override
    public void setCurrentItem(int position) {
        if (position < 0 || position >= getChildCount() || position == current) {
            return;
        }
        if (current >= 0 && current < getChildCount()) {
            View old = getChildAt(current);
            paint(old, false);
            BaseAnimator.resetViewProperties(old);
        }
        current = position;
        View dot = getChildAt(position);
        paint(dot, true);
        if (animationEnabled && animatorClass != null) {
            try {
                animatorClass.newInstance().start(dot);
            } catch (Exception e) {
                // no animation then
            }
        }
    }

    @Override
    public void selectPage(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch) {
            setCurrentItem(positionOffset > 0.5f ? position + 1 : position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
