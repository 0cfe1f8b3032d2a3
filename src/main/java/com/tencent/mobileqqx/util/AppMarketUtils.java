package com.tencent.mobileqqx.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.framework.utils.AppUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.DeviceInfo;

public class AppMarketUtils {

    public static final String HUAWEI_MARKET_PACKAGE = "com.huawei.appmarket";

    private static final String HUAWEI_BRAND = "huawei";

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static void openAppStore(Context context, String appPackage) {
        // DeviceInfo.channel becomes the utm_source value in the Play link on the fallback path.
        String channel = DeviceInfo.channel;
        //已安装华为应用市场时使用华为应用市场打开
        if (AppUtils.isAppInstalled(HUAWEI_MARKET_PACKAGE)) {
            startMarketActivity(context, appPackage, HUAWEI_MARKET_PACKAGE);
        } else {
            openGooglePlayReferrer(context, appPackage, channel);
        }
    }

    /**
     * Nothing starts when appPackage is null or empty. Any failure to start, such as packageName
     * having no matching activity, is only logged.
     */
    private static void startMarketActivity(Context context, String appPackage, String packageName) {
        try {
            if (TextUtils.isEmpty(appPackage)) {
                return;
            }
            Intent intent = buildMarketIntent(appPackage, packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在虚拟环境中拉起Google Play商店详情页
     */
    public static void openMarketInVirtual(String packageName) {
        try {
            // Built the same way as buildMarketIntent, pinned to GOOGLE_PLAY_PACKAGE, but started
            // through the call below rather than through a Context.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            com.lody.virtual.client.p.f_2.k().b(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pinning the intent to GOOGLE_PLAY_PACKAGE makes Play handle the link even when other apps
     * also could. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void openUri(Context context, String uri) {
        try {
            Uri link = Uri.parse(uri);
            Intent it = new Intent(Intent.ACTION_VIEW, link);
            it.setPackage(GOOGLE_PLAY_PACKAGE);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            try {
                //当无法找到指定package的应用时，使用默认的方式打开链接
                Uri link = Uri.parse(uri);
                Intent it = new Intent(Intent.ACTION_VIEW, link);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openGooglePlayReferrer(Context context, String packageName, String referrerPackage) {
        // The %%3D in the format becomes a literal %3D, the encoded '=', so the referrer decodes
        // to utm_source=<referrerPackage>. For example, "ch1" ends the query with
        // referrer=utm_source%3Dch1.
        String uri = String.format("https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3D%s", packageName, referrerPackage);
        openUri(context, uri);
    }

    /**
     * 启动一个应用，未安装时打开备用链接
     */
    public static void launchAppOrFallback(Context context, String packageName, String fallbackUrl) {
        // An installed app without a launch intent does nothing and does not use fallbackUrl. The
        // fallback runs only when the app is not installed and fallbackUrl is non-empty.
        if (AppUtils.isAppInstalled(packageName)) {
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            AppMarketUtils.openUri(context, fallbackUrl);
        }
    }

    private static Intent buildMarketIntent(String appPackage, String marketPackage) {
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent down = new Intent(Intent.ACTION_VIEW, uri);
        down.setPackage(marketPackage);
        down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return down;
    }

}
