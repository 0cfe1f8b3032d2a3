/*
 * Builds one GET report from an action, a type and optional extra values, sends it with the shared
 * OkHttp client, and can record the outcome in preferences. send calls getUrl, which calls
 * buildQuery to gather URL-encoded app, device and locale fields plus ex1..exN extras; send then
 * hands the success flag to persistResult. send blocks the calling thread on the network call, and
 * StatisticsManager calls it from its single-thread executor.
 */
package com.tencent.mobileqqx.util.report;

import android.os.Build;
import android.text.TextUtils;

import com.talrobex.framework.utils.DateUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.base.DeviceInfo;
import com.tencent.mobileqqx.config.HttpClient;
import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

public class NormalStatTask extends StatTask {
    private static final String TAG = "NormalType";
    private static final String BASE_URL = "https://s.stats.example/collect";
    private static final String ENCODING = "UTF-8";

    private String type;
    private String action;
    /**
     * Set only by the first constructor; when non-empty it takes priority over extras in
     * buildQuery, and for service_alive tasks persistResult parses it as a yyyy-MM-dd date.
     */
    private String singleExtra;
    private String[] extras;
    /**
     * When false, persistResult writes nothing, whatever the outcome.
     */
    private boolean persistent;

    public NormalStatTask(String action, String type, String singleExtra, boolean persistent) {
        this.action = action;
        this.type = type;
        this.singleExtra = singleExtra;
        this.persistent = persistent;
    }

    public NormalStatTask(String action, String type, boolean persistent) {
        this.action = action;
        this.type = type;
        this.persistent = persistent;
    }

    public NormalStatTask(String action, String type, String[] extras, boolean persistent) {
        this.action = action;
        this.type = type;
        this.persistent = persistent;
        this.extras = extras;
    }

    /**
     * service_alive tasks store the report date, parsed from singleExtra and kept as epoch
     * milliseconds, under a success or a failure key, and a success also resets the failure
     * timestamp to 0. Every other type stores the boolean outcome under sp_cache_report_prefix_
     * plus the action, so a later task with the same action overwrites it.
     */
    private void persistResult(boolean succ) {
        if (!this.persistent) {
            return;
        }

        if (TextUtils.equals(StatisticsManager.ServiceEvents.SERVICE_ALIVE, type)) {
            if (succ) {
                PrefManager.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parseDate(singleExtra, "yyyy-MM-dd").getTime());
                // 清空失败记录
                PrefManager.putLong("sp_report_daily_notify_failed_timestamp", 0L);
            } else {
                PrefManager.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parseDate(singleExtra, "yyyy-MM-dd").getTime());
            }
        } else {
            PrefManager.putBoolean("sp_cache_report_prefix_" + action, succ);
        }
    }

    /**
     * Parameters are appended in a fixed order, and each value is URL-encoded as UTF-8 so spaces
     * or symbols in brand, model or extras cannot split the query.
     */
    private String buildQuery() {
        try {
            StringBuilder query = new StringBuilder();
            query.append("action=").append(URLEncoder.encode(action, ENCODING))
                    .append("&appver=").append(URLEncoder.encode("104", ENCODING))
                    .append("&brand=").append(URLEncoder.encode(Build.BRAND, ENCODING))
                    .append("&channel=").append(URLEncoder.encode(DeviceInfo.channel, ENCODING))
                    .append("&mid=").append(URLEncoder.encode(DeviceUtils.getUid(), ENCODING))
                    .append("&model=").append(URLEncoder.encode(Build.MODEL, ENCODING))
                    .append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, ENCODING))
                    .append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", ENCODING))
                    .append("&type=").append(URLEncoder.encode(type, ENCODING));
            query.append("&area=").append(URLEncoder.encode("apse", ENCODING));
            query.append("&lang=").append(URLEncoder.encode(DeviceInfo.language, ENCODING))
                    .append("&user_country=").append(URLEncoder.encode(DeviceInfo.countryCode, ENCODING));
            // A single extra and an extras array are never both sent: singleExtra always becomes
            // ex1, otherwise extras map by position, e.g. {"a","b"} gives &ex1=a&ex2=b.
            if (!TextUtils.isEmpty(singleExtra)) {
                query.append("&ex1=").append(URLEncoder.encode(singleExtra, ENCODING));
            } else if (extras != null && extras.length > 0) {
                for (int i = 0; i < extras.length; i++) {
                    query.append("&ex" + (i + 1) + "=")
                            .append(URLEncoder.encode(extras[i], ENCODING));
                }
            }
            return query.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getUrl() {
        // The query is appended to a fixed report address, and the final address is whatever
        // HttpClient.serverUrl returns for it.
        String url = HttpClient.serverUrl("https://s.report.example/collect?" + buildQuery());
        LogUtil.d(TAG, "NormalType url :" + url);
        return url;
    }

    @Override
    public boolean send() {
        String url = getUrl();
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            // execute runs the request synchronously; an IOException leaves response null, which
            // counts as failure below.
            response = HttpClient.getClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only an HTTP 2xx status counts as success, and the response is closed either way to
        // release its connection.
        boolean succ = response != null && response.isSuccessful();
        if (response != null) {
            response.close();
        }
        // Every attempt, failed or not, is recorded when persistent is set, and the same flag is
        // returned so the queue can decide whether to drop the task.
        persistResult(succ);
        return succ;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return singleExtra;
    }

    public String getType() {
        return type;
    }
}
