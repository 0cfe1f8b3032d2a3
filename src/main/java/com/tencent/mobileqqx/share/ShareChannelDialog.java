/*
 * Dialog that pages through share targets and starts a share when one is tapped. initViews injects
 * the pager and indicator, attaches a SharePagerAdapter filled from
 * ShareManager.getSortedChannels, and passes each item click to ShareManager.share with the tapped
 * channel.
 */
package com.tencent.mobileqqx.share;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.adapter.SharePagerAdapter;
import com.tencent.mobileqqx.dualspace.custom.PageIndicaor;
import com.tencent.mobileqqx.dualspace.custom.ScaleAnimator;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class ShareChannelDialog extends BaseDialog {
    @InjectView(R.id.share_indicator)
    PageIndicaor indicator;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    private SharePagerAdapter channelAdapter;
    /**
     * Public flag set to true when any channel item is tapped; nothing here resets it.
     */
    public boolean channelClicked = false;

    public ShareChannelDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_share_channel);
        // Injection must run after setContentView so the annotated fields resolve against the
        // inflated layout; before this they are null.
        ViewInjector.inject(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The adapter is built once and kept, so a repeated initViews reuses it and its click
        // listener.
        if (channelAdapter == null) {
            channelAdapter = new SharePagerAdapter(getContext());
            channelAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    channelClicked = true;
                    StatisticsManager.getInstance().sendStatisticsSimple("SHARE", "fixed_entrance_channel_click", false);
                    ShareManager.getInstance().share((ShareChannel) parent.getAdapter().getItem(position));
                }
            });
        }
        // The adapter is attached before the indicator binds to the pager, but items are set
        // afterward, which is why the indicator is told to refresh its page count last.
        viewPager.setAdapter(channelAdapter);
        indicator.setAnimationEnabled(true).setAnimatorClass(ScaleAnimator.class).setViewPager(viewPager);
        channelAdapter.setItems(ShareManager.getInstance().getSortedChannels());
        indicator.notifyDataSetChanged();
    }
}
