package com.tencent.mobileqqx.dualspace.custom;

import androidx.viewpager.widget.ViewPager;

public interface PagerController extends ViewPager.OnPageChangeListener {
    /**
     * set the current item.
     * @param position current item.
     */
    void setCurrentItem(int position);


    void setViewPager(ViewPager v);


    /**
     * Takes the ViewPager explicitly rather than the one passed to setViewPager.
     */
    void selectPage(ViewPager viewPager, int position);

}
