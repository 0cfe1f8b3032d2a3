/*
 * Shows a bottom-anchored, full-width dialog that pages through the mail apps held by
 * FeedbackMailHelper, four per page, with a page indicator that follows swipes. The constructor
 * sets up both the window and the pager at once, so the helper's list must already be filled when
 * the dialog is created. A tap on any app icon goes from that page's grid to the listener given
 * through setListener.
 */
package com.tencent.mobileqqx.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.custom.PageIndicaor;
import com.tencent.mobileqqx.dualspace.custom.ScaleAnimator;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;

/**
 * 反馈邮箱选择弹窗
 * 左右滑动弹窗里的邮箱图标，展示当前页码
 * 点击任一邮箱图标，回调选中的邮箱
 */
public class FeedbackDialog extends Dialog {

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    @InjectView(R.id.indicator)
    PageIndicaor indicator;

    private FeedbackPagerAdapter adapter;

    public interface OnMailSelectedListener {
        void onMailSelected(MailAppInfo appInfo);
    }

    private OnMailSelectedListener listener;

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        // A window feature must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_feedback);
        // setupPager reads viewPager and indicator, which are annotated for injection from the
        // layout just set, so injection has to run here first.
        ViewInjector.inject(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setupPager();
    }

    private void setupPager() {
        if (adapter == null) {
            adapter = new FeedbackPagerAdapter(getContext());
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent is the tapped page's grid, whose adapter holds only that page's apps,
                    // so position indexes within the page rather than the whole list.
                    MailAppInfo item = (MailAppInfo) parent.getAdapter().getItem(position);
                    if (listener != null) {
                        listener.onMailSelected(item);
                    }
                }
            });
        }
        viewPager.setAdapter(adapter);
        indicator.setFollowTouch(true).setAnimatorClass(ScaleAnimator.class).setViewPager(viewPager);
        adapter.setItems(FeedbackMailHelper.getInstance().getMailApps());
        // Refreshes the indicator after setItems has rebuilt the pages, so it shows the new page
        // count.
        indicator.notifyDataSetChanged();
    }

    public void setListener(OnMailSelectedListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }
}
