package com.tencent.mobileqqx;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's views: the pages of tiles and their indicator, the tip laid over the screen
 * while a clone installs, repairs or updates, the loading view, the start splash and the native
 * banner.
 */
class MainViewHelper {

    final ViewPager pager;
    final View openTips;
    final TextView tipsText;
    final ImageView tipsIcon;
    final View loading;
    final View splash;
    final FrameLayout adContainer;

    MainViewHelper(MainActivity activity) {
        pager = (ViewPager) activity.findViewById(R.id.main_pager);
        openTips = activity.findViewById(R.id.ll_open_tips);
        tipsText = (TextView) activity.findViewById(R.id.tv_tips);
        tipsIcon = (ImageView) activity.findViewById(R.id.iv_tips_icon);
        loading = activity.findViewById(R.id.layout_loading);
        splash = activity.findViewById(R.id.fl_splash);
        adContainer = (FrameLayout) activity.findViewById(R.id.fl_native_banner_drag);
    }

    /** The tip over the screen; a repair shows the repair mark, an install the spinner. */
    void showRepairTips(String text, boolean repair) {
        tipsIcon.setImageResource(repair ? R.drawable.repair_tip : R.drawable.loading);
        tipsText.setText(text);
        openTips.setVisibility(View.VISIBLE);
    }

    void showUpdateTips(String appName) {
        tipsIcon.setImageResource(R.drawable.loading);
        tipsText.setText(String.format(tipsText.getContext().getString(R.string.app_updating), appName));
        openTips.setVisibility(View.VISIBLE);
    }

    void hideOpenTips() {
        openTips.setVisibility(View.GONE);
    }

    void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    void showAdSplash() {
        splash.setVisibility(View.VISIBLE);
    }

    void hideAdSplash() {
        splash.setVisibility(View.GONE);
    }

    void setAdContainerVisible(int visibility) {
        adContainer.setVisibility(visibility);
    }

    int getCurrentPage() {
        return pager.getCurrentItem();
    }

    void setPage(int page) {
        pager.setCurrentItem(page);
    }
}
