/*
 * Opens other apps and store pages through VIEW intents. openPlayStoreListing builds a details URL
 * with a referrer and hands it to openPlayStoreUrl, which first targets the store app package and
 * then retries with any handler of the URL. openAppOrStore and openSuperClean start an installed
 * package through its launch intent, and otherwise go to the store. openSubscriptions picks the
 * plain or SKU-specific subscriptions URL. openPlayStoreUrl catches and prints its launch
 * failures, while openSubscriptions lets them reach the caller.
 */
package com.tencent.mobileqqx.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.framework.utils.AppUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;

public class AppNavigator {

    /**
     * 自身的包名
     */
    public static final String OWN_PACKAGE = "com.tencent.mobileqqx";
    /**
     * 商店的订阅列表链接
     */
    public static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

    /**
     * Format arguments go in order: the SKU first, then the package name, which openSubscriptions
     * fills with OWN_PACKAGE.
     */
    public static final String SUBSCRIPTION_SKU_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    public static final String CHANNEL_MAIN_BANNER = "channel_main_banner";

    public static final String CHANNEL_SHORTCUT = "channel_shortcut";

    public static final String CHANNEL_PUSH_NOTIFY = "channel_push_notify";

    public static final String SUPER_CLEAN_PACKAGE = "com.talrobex.superclean";

    public static void openPlayStoreListing(Context context, String pkg, String source) {
        // %%3D emits a literal %3D, the URL-encoded '=', so the referrer decodes to
        // utm_source=<source>. For example, pkg "a.b" with source "x" gives
        // ...details?id=a.b&referrer=utm_source%3Dx. Neither argument is URL-encoded here.
        openPlayStoreUrl(context, String.format("https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3D%s", pkg, source));
    }

    public static void openPlayStoreUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Restricting the intent to the store package makes a missing store app raise
            // ActivityNotFoundException, which leads to the unrestricted retry below.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets a non-Activity context, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            // Retry without a package, so any app that can view the URL handles it.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static boolean isSuperCleanInstalled() {
        return AppUtils.isAppInstalled(AppNavigator.SUPER_CLEAN_PACKAGE);
    }


    /**
     * 打开订阅的网页
     */
    public static void openSubscriptions(Context context, String sku) {
        String url;
        // A null or empty sku opens the general subscriptions list.
        if (TextUtils.isEmpty(sku)) {
            url = SUBSCRIPTIONS_URL;
        } else {
            url = String.format(SUBSCRIPTION_SKU_URL, sku, OWN_PACKAGE);
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Unlike openPlayStoreUrl, this adds no NEW_TASK flag and has no catch, so a non-Activity
        // context or a missing handler makes startActivity throw to the caller.
        context.startActivity(intent);
    }

    /**
     * 有的话打开，没有的话去下载
     */
    public static void openAppOrStore(Context context, String pkg, String url) {
        // 已安装则直接启动
        if (AppUtils.isAppInstalled(pkg)) {
            // The launch intent comes from the application's package manager, not from the passed
            // context. A null intent means the package has no launchable activity, and then
            // nothing happens, with no store fallback.
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(url)) {
            // When pkg is not installed and url is null or empty, the method does nothing.
            openPlayStoreUrl(context, url);
        }
    }

    public static void openSuperClean(Context context, String channelReporter) {
        // 已安装则直接启动
        if (isSuperCleanInstalled()) {
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(SUPER_CLEAN_PACKAGE);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // channelReporter becomes the utm_source value in the listing's referrer.
            openPlayStoreListing(context, SUPER_CLEAN_PACKAGE, channelReporter);
        }
    }
}
