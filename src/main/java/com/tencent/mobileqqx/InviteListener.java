/*
 * Connects the invite dialog's share action to the activity's share channel picker. That picker is
 * created on first use and is not reopened while it is already showing.
 */
package com.tencent.mobileqqx;

import com.tencent.mobileqqx.ui.dialog.ShareDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * The invite click is reported before showShareChannels runs.
 */
class InviteListener implements ShareDialog.ShareListener  {
    final MainActivity activity;
    InviteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare() {
        StatisticsManager.getInstance().sendStatisticsSimple("SHARE", "invite_more_friends_click", false);
        MainActivity.showShareChannels(activity);
    }
}
