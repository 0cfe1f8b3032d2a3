/*
 * Receives the install-referrer broadcast and reports the raw referrer string. When the referrer
 * contains a utm_source value, that value is also reported as the install channel.
 */
package com.tencent.mobileqqx.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * 获取安装时的referrer，并上报其中的utm_source渠道
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        StatisticsManager.getInstance().sendStatistics("install_referrer", "new_install_referrer", referrer, false);
        // The "?" prefix makes Uri read the referrer as a query string, so
        // "utm_source=a&utm_medium=b" gives the channel "a".
        Uri uri = Uri.parse("?" + referrer);
        String channel = uri.getQueryParameter("utm_source");
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        StatisticsManager.getInstance().sendStatistics("install_referrer", "new_install_channel", channel, true);
    }
}
