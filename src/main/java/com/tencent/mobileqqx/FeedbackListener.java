/*
 * Feedback button of the repair dialog. It reports the click and starts FeedbackActivity from the
 * activity, which it reaches through the long-press and drag listeners. The repair dialog is not
 * dismissed here.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class FeedbackListener implements View.OnClickListener {
    final LongPressMenuListener longPressListener;

    FeedbackListener(LongPressMenuListener l) {
        this.longPressListener = l;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "feedback_click", false);
        longPressListener.dragListener.activity.startActivity(FeedbackActivity.createIntent());
    }
}
