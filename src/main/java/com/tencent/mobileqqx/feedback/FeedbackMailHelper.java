/*
 * Finds the installed mail apps that can send a message, keeps them in a shared singleton list,
 * and launches the chosen one with a prefilled feedback mail. queryMailApps fills the list that
 * getMailApps returns and the dialog pages through, so it must be called before that list is read;
 * until then the list is empty. sendFeedback builds an explicit send intent whose body is the
 * user's text followed by a device summary built once when the class is first loaded, and it can
 * attach two log files.
 */
package com.tencent.mobileqqx.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.FormatUtils;
import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.base.DeviceInfo;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.versionlink.VersionLinkManager;
import com.tencent.mobileqqx.util.CpuHelper;
import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.MemoryUtils;
import com.tencent.mobileqqx.util.StorageUtils;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.keylog.LogFileManager;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 反馈邮箱入口
 * 主要支持 google，微软outlook，samsung，雅虎,mail.ru,qq
 *
 */
public class FeedbackMailHelper {

    /**
     * Package names treated as preferred: they are sorted first and kept even if the package name
     * doesn't end in "mail".
     */
    private ArrayList<String> whitelistPackages = new ArrayList<>(5);
    private ArrayList<MailAppInfo> mailApps = new ArrayList<>();

    private static String deviceInfo;

    static {
        // Runs once at class load, so the summary reflects the device, settings and app version at
        // that moment and needs the application context ready by then; the leading blank lines and
        // rule separate it from the user's text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("\r\n\r\n\r\n\r\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n");
        buffer.append("For fixing problem, please keep info below:\r\n");
        buffer.append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND));
        buffer.append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL));
        buffer.append(String.format(Locale.ENGLISH, "mid: %s\r\n", DeviceUtils.getUid()));
        buffer.append(String.format(Locale.ENGLISH, "update_log: %s\r\n", VersionLinkManager.getInstance().getLinksJson()));

        buffer.append(String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n", CpuHelper.countCpuCores()
                , FormatUtils.formatFrequency(CpuHelper.getCpuFrequency())));
        buffer.append(String.format(Locale.ENGLISH, "RAM: %s\r\n", MemoryUtils.getMemoryLabel()));
        buffer.append(String.format(Locale.ENGLISH, "Storage: %s\r\n", FormatUtils.formatSize(StorageUtils.getTotalRomSize(), false)));
        buffer.append(String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n", ScreenUtil.getScreenWidth(SuperBoostApplication.getAppContext()),
                ScreenUtil.getScreenHeight(SuperBoostApplication.getAppContext())));
        buffer.append(String.format(Locale.ENGLISH, "System Language: %s\r\n", DeviceInfo.language));
        buffer.append(String.format(Locale.ENGLISH, "Country: %s\r\n", DeviceInfo.countryCode));
        buffer.append(String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE));
        buffer.append(String.format(Locale.ENGLISH, "From By林然 %s(%s)", AppUtils.getVersionName(), AppUtils.getVersionCode()));
        deviceInfo = buffer.toString();
    }

    private FeedbackMailHelper() {
    }

    /**
     * Static instance
     */
    private static volatile FeedbackMailHelper instance;

    /**
     * get instance
     *
     * @return FeedbackMailHelper
     */
    public static FeedbackMailHelper getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the lock ensures only one is created.
        if (instance == null) {
            synchronized (FeedbackMailHelper.class) {
                if (instance == null) {
                    instance = new FeedbackMailHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy; a later queryMailApps clears and refills this same
     * object.
     */
    public List<MailAppInfo> getMailApps() {
        return mailApps;
    }

    private static final String supportEmail = "support@feedback.example";

    /**
     * 调用邮箱app，打开 email
     */
    public void sendFeedback(MailAppInfo appInfo, String content) {
        // Does nothing at all when the chosen app is no longer installed.
        if (!AppUtils.isAppInstalled(appInfo.packageName)) {
            return;
        }
        KeyLogUtil.logInstalledApps();
        StatisticsManager.getInstance().sendStatistics(
                "FEEDBACK", "feedback_by_email", appInfo.packageName, false);
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        email.setType("application/octet-stream");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        // The explicit component sends the mail straight to the chosen activity instead of showing
        // a chooser.
        email.setComponent(new ComponentName(appInfo.packageName, appInfo.activityName));
        email.setClassName(appInfo.packageName, appInfo.activityName);

        // Body layout: user content, then the device summary, then a VIP marker for paying users.
        StringBuilder text = new StringBuilder();
        text.append(content);
        text.append(deviceInfo);
        if (PayManager.getInstance().isVip()) {
            text.append(" VIP\n");
        }
        email.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Needed because the activity is started from the application object rather than from an
        // activity.
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AppPrefs.isLogUpload()){
            List<File> fileList = new ArrayList<>();
            fileList.add(new File(KeyLogUtil.getLogFilePath()));
            fileList.add(new File(LogFileManager.getLogcatPath()));
            ArrayList<Uri> uriList = new ArrayList<>();
            for (File file : fileList) {
                // FileProvider content URIs let the mail app read the private log files; the
                // authority string must match the provider the app declares.
                uriList.add(FileProvider.getUriForFile(SuperBoostApplication.getAppContext(),
                                "com.tencent.mobileqqx.fileprovider", file));
            }
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        try {
            // Any launch failure, such as no activity matching the component, is caught and only
            // printed.
            SuperBoostApplication.getInstance().startActivity(email);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<MailAppInfo> queryMailApps() {
        mailApps.clear();

        whitelistPackages.add("com.google.android.gm");//gmail app
        whitelistPackages.add("com.microsoft.office.outlook");
        whitelistPackages.add("com.samsung.android.email.provider");
        whitelistPackages.add("com.yahoo.mobile.client.android.mail");
        whitelistPackages.add("ru.mail.mailapp");
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        // Asks the system for every activity that handles sending an RFC 822 message; the loop
        // then filters that set.
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.setType("message/rfc822");
        List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            boolean selected = false;
            if (whitelistPackages.contains(info.activityInfo.packageName)) {
                selected = true;
            }
            // Keeps an app only if it is preferred or its package name ends with "mail"; for
            // example a package ending in "mymail" stays but is not preferred.
            if (!selected && !info.activityInfo.packageName.endsWith("mail")) {
                continue;
            }
            // These two packages expose several matching activities; only those whose class name
            // ends with the given suffix are kept as send targets.
            if (TextUtils.equals(info.activityInfo.packageName, "com.tencent.androidqqmail") && !info.activityInfo.name
                    .endsWith("LaunchComposeMail")) {
                continue;
            }

            if (TextUtils.equals(info.activityInfo.packageName, "ru.mail.mailapp") && !info.activityInfo.name
                    .endsWith("SharingActivity")) {
                continue;
            }
            MailAppInfo mailAppInfo = new MailAppInfo();
            mailAppInfo.label = info.loadLabel(pm).toString();
            mailAppInfo.icon = info.loadIcon(pm);
            mailAppInfo.packageName = info.activityInfo.packageName;
            mailAppInfo.activityName = info.activityInfo.name;
            // selected starts false here; FeedbackItemAdapter reads it to decide the icon's
            // padding.
            mailAppInfo.selected = false;
            mailAppInfo.preferred = selected;
            mailApps.add(mailAppInfo);
        }
        // With more than two entries, preferred apps are moved first; Collections.sort is stable,
        // so apps keep their query order within each group.
        if (mailApps.size() > 2) {
            Collections.sort(mailApps, new Comparator<MailAppInfo>() {
                public int compare(MailAppInfo o1, MailAppInfo o2) {
                    return (o1.preferred != o2.preferred) ? (o1.preferred ? -1 : 1) : 0;
                }
            });
        }
        return mailApps;
    }
}
