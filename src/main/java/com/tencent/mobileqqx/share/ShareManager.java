/*
 * Singleton that lists apps able to receive an image share, ranks them and launches a share. On
 * first getInstance it asks the package manager for ACTION_SEND image targets, and
 * getSortedChannels ranks these against a fixed preset table. share makes sure the bundled picture
 * exists as a JPEG in the share image directory, writing it on a background thread if needed, and
 * shareToChannel then sends an explicit intent with the image URI and text. shouldShowShareDialog
 * and the nested config handler work from the same launch threshold and cooldown in AppPrefs.
 */
package com.tencent.mobileqqx.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.config.RequestModule;
import com.tencent.mobileqqx.util.StoragePaths;
import com.tencent.mobileqqx.util.StorageUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile ShareManager instance;
	private static final String IMAGE_FILE_NAME = "By张三.jpg";
    private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.tencent.mobileqqx&referrer=utm_source%3DSHARE";
	private static final String FILE_PROVIDER_AUTHORITY = "com.tencent.mobileqqx.fileprovider";

    /**
     * Cleared and rebuilt by every getSortedChannels call and returned directly, so callers hold
     * this same list.
     */
    private List<ShareChannel> shareChannels = new ArrayList<>();
    /**
     * Filled only by the constructor and never refreshed, so it reflects the apps installed when
     * the singleton was first created.
     */
    private List<ShareChannel> installedChannels = new ArrayList<>();

    private ShareManager() {
        loadInstalledChannels();
    }

    /**
     * Each check returns false early, and the elapsed time decides only when none applies. For
     * example, with a 3-day cooldown the dialog shows once 259,200,000 ms have passed since the
     * stored last share time, and a cooldown of 0 passes at once.
     */
    public static boolean shouldShowShareDialog() {
        if (AppPrefs.isCachedFlag()) {
            return false;
        }
        if (AppPrefs.isShareDialogShown()) {
            return false;
        }
        int launchCount = AppPrefs.getEnterAppCountShare();
        int threshold = AppPrefs.getShareOpenAppNum();
        // A threshold of 0, which the config handler stores when its key is missing, lets any
        // non-negative launch count pass.
        if (launchCount < threshold) {
            return false;
        }
        long lastShareTime = AppPrefs.getShareOpenLastTime();
        int coolDownDays = AppPrefs.getShareOpenIntervalTime();
        long passed = System.currentTimeMillis() - lastShareTime;
        return passed >= TimeUnit.DAYS.toMillis(coolDownDays);
    }

    // Uses external storage when it has free space, otherwise the app's internal files dir.
    private static String getShareImageDir() {
        String imagePath = StoragePaths.ROOT_DIR;
        long externalAvailable = StorageUtils.getFreeSpace(imagePath);
        String targetDir;
        if (externalAvailable > 0) {
            targetDir = imagePath + "/image";
        } else {
            targetDir = new File(SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        }
        // A plain file at the directory path is removed first so that createDirs can make the
        // directory there.
        File targetFile = new File(targetDir);
        if (targetFile.isFile()) {
            FileUtils.deleteFile(targetFile);
        }
        // Runs on every call, so a directory deleted in the meantime is recreated before any read
        // or write.
        FileUtils.createDirs(targetDir);
        return targetDir;
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each resolved activity becomes a channel with its label, icon, package and activity name.
     * Its priority stays at the default 100 until getSortedChannels ranks it.
     */
    private void loadInstalledChannels() {
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("image/*");
        List<ResolveInfo> resolveList = packageManager.queryIntentActivities(shareIntent, 0);
        for (int idx = 0; idx < resolveList.size(); idx++) {
            ShareChannel channel = new ShareChannel();
            ResolveInfo resolveInfo = resolveList.get(idx);
            channel.label = resolveInfo.loadLabel(packageManager).toString();
            channel.icon = resolveInfo.loadIcon(packageManager);
            channel.packageName = resolveInfo.activityInfo.packageName;
            channel.activityName = resolveInfo.activityInfo.name;
            installedChannels.add(channel);
        }
    }

    /**
     * After an app version change the picture is rewritten even if it is present. The version is
     * marked current only when the write succeeds, so a failed write is tried again on the next
     * share; otherwise the picture is written only when missing.
     */
    private void ensureShareImage() {
        if (!AppPrefs.isAppVersionCurrent()) {
            boolean saved = saveResourceImage(R.drawable.share_pic, IMAGE_FILE_NAME, Bitmap.CompressFormat.JPEG);
            if (saved) {
                AppPrefs.updateCurrentVersion();
            }
            return;
        }
        File existingFile = new File(getShareImageDir(), IMAGE_FILE_NAME);
        if (!existingFile.exists()) {
            saveResourceImage(R.drawable.share_pic, IMAGE_FILE_NAME, Bitmap.CompressFormat.JPEG);
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for null; any other drawable must be a BitmapDrawable, or the cast throws
        // ClassCastException.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    public Drawable loadDrawable(int resId) {
        return SuperBoostApplication.getInstance().getResources().getDrawable(resId);
    }

    public List<ShareChannel> getPresetChannels() {
        // Builds a new list on each call. An entry without an activity name matches the first
        // installed share activity of its package, while an entry with one matches only that
        // activity, so one package may appear several times at different ranks.
        List<ShareChannel> presetList = new ArrayList<>();
        presetList.add(new ShareChannel("com.whatsapp", 1));
        presetList.add(new ShareChannel("com.facebook.katana", 2, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
        presetList.add(new ShareChannel("com.facebook.orca", 3));
        presetList.add(new ShareChannel("com.instagram.android", 4));
        presetList.add(new ShareChannel("com.facebook.lite", 5));
        presetList.add(new ShareChannel("com.twitter.android", 6));
        presetList.add(new ShareChannel("com.facebook.mlite", 7));
        presetList.add(new ShareChannel("jp.naver.line.android", 8, "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
        presetList.add(new ShareChannel("jp.naver.line.android", 8, "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
        presetList.add(new ShareChannel("com.facebook.katana", 9, "com.facebook.inspiration.shortcut.InspirationCameraExternalShareActivity"));
        presetList.add(new ShareChannel("com.facebook.katana", 10, "com.facebook.timeline.stagingground.Fb4aProfilePictureShareActivityAlias"));
        presetList.add(new ShareChannel("jp.naver.line.android", 11, "com.linecorp.linekeep.ui.KeepSaveActivity"));
        presetList.add(new ShareChannel("com.snapchat.android", 12));
        presetList.add(new ShareChannel("com.kakao.talk", 13));
        presetList.add(new ShareChannel("com.imo.android.imoim", 14));
        return presetList;
    }

    public void share(ShareChannel channel) {
        // Runs on the caller's thread. When the file is already on disk the intent starts at once;
        // otherwise the write and the share move to a background task that returns to the main
        // thread.
        ensureShareImage();
        File targetFile = new File(getShareImageDir(), IMAGE_FILE_NAME);
        if (targetFile.exists()) {
            shareToChannel(channel, targetFile);
        } else {
            ThreadUtils.runInBackground(new ShareImageTask(this, channel, targetFile));
        }
    }

    public void shareToChannel(ShareChannel channel, File imageFile) {
        // A channel whose package is not installed is dropped without notice.
        if (!AppUtils.isAppInstalled(channel.packageName)) {
            return;
        }
        // The share URL is appended directly to the localized text, with no separator.
        String shareContent = SuperBoostApplication.getInstance().getResources().getString(R.string.share_text_content) + SHARE_URL;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= 24) {
                contentUri = FileProvider.getUriForFile(SuperBoostApplication.getAppContext(), FILE_PROVIDER_AUTHORITY, imageFile);
            } else {
                contentUri = Uri.fromFile(imageFile);
            }
            intent.setType("image/*");
            // The explicit component sends the intent straight to the chosen activity instead of
            // through the system chooser.
            ComponentName componentName = new ComponentName(channel.packageName, channel.activityName);
            intent.setComponent(componentName);
            intent.setClassName(channel.packageName, channel.activityName);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The same text goes under three keys so that receivers reading any one of them get
            // it.
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.putExtra("Kdescription", shareContent);
            intent.putExtra("sms_body", shareContent);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = channel.packageName;
            StatisticsManager.getInstance().sendStatisticsSimple("SHARE", "share_channel_" + packageName, false);
            SuperBoostApplication.getInstance().startActivity(intent);
            // Reached only if startActivity did not throw, so a failed launch leaves the shown
            // flag unset.
            AppPrefs.setShareDialogShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveResourceImage(int resId, String fileName, Bitmap.CompressFormat format) {
        Bitmap bitmap = drawableToBitmap(loadDrawable(resId));
        // False when the resource yields no bitmap; otherwise the result of writing it to disk.
        return bitmap == null ? false : saveBitmapToFile(bitmap, fileName, format);
    }

    public boolean saveBitmapToFile(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File targetFile = new File(getShareImageDir(), fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            // Quality 100 is the maximum for JPEG, and lossless formats ignore it. An existing
            // file with the same name is overwritten.
            bitmap.compress(format, 100, outputStream);
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Installed share targets take the priority of the matching preset; unmatched ones keep the default.
    public List<ShareChannel> getSortedChannels() {
        List<ShareChannel> presetList = getPresetChannels();
        List<ShareChannel> availableList = new ArrayList<>(installedChannels);
        shareChannels.clear();
        for (int p = 0; p < presetList.size(); p++) {
            // A preset without an activity name takes the first installed entry of its package and
            // stops the inner loop, while one with an activity name takes every installed entry
            // with the same package and activity. Example: a package installed with activities A
            // and B, plus a preset naming B at 2, gives B priority 2 while A stays at 100.
            for (int i = 0; i < availableList.size(); i++) {
                if (presetList.get(p).packageName.equals(availableList.get(i).packageName)) {
                    if (TextUtils.isEmpty(presetList.get(p).activityName)) {
                        ShareChannel ch = availableList.get(i);
                        // This writes into the same objects held by installedChannels, so assigned
                        // priorities persist between calls.
                        ch.priority = presetList.get(p).priority;
                        shareChannels.add(ch);
                        break;
                    } else if (presetList.get(p).activityName.equals(availableList.get(i).activityName)) {
                        ShareChannel ch = availableList.get(i);
                        ch.priority = presetList.get(p).priority;
                        shareChannels.add(ch);
                    }
                }
            }
        }
        // ShareChannel keeps Object equality, so removeAll drops exactly the instances already
        // ranked, and the rest are appended with their current priority.
        availableList.removeAll(shareChannels);
        shareChannels.addAll(availableList);
        // Collections.sort is stable, so ties keep insertion order: ranked entries in preset
        // order, then unranked ones in the order the package manager returned them.
        Collections.sort(shareChannels, new Comparator<ShareChannel>() {
            @Override
            public int compare(ShareChannel a1, ShareChannel a2) {
                return Integer.compare(a1.priority, a2.priority);
            }
        });
        return shareChannels;
    }

    /**
     * Request module named by CONFIG_NAME that stores the launch threshold and cooldown days read
     * by shouldShowShareDialog.
     */
    public static class GuojiShareConfigHandler implements RequestModule {
        public static final String CONFIG_NAME = "getGuojiShareConfig";

        @Override
        public String getModuleName() {
            return CONFIG_NAME;
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {
            // A failed request, a null body or a nonzero errno leaves the stored values unchanged,
            // and every path returns true.
            if (!success || json == null || json.optInt("errno") != 0) {
                return true;
            }
            try {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    // optInt gives 0 for a missing or non-numeric key, so an absent field stores
                    // 0, which makes that check in shouldShowShareDialog pass for any launch count
                    // or elapsed time.
                    int appNum = dataJson.optInt("pop_threshold");
                    AppPrefs.setShareOpenAppNum(appNum);
                    int intervalTime = dataJson.optInt("open_interval_days");
                    AppPrefs.setShareOpenIntervalTime(intervalTime);
                }
            } catch (Throwable t) {
                LogUtil.error(TAG, t);
            }
            return true;
        }

        @Override
        public JSONObject buildParams() {
            // The request carries no parameters.
            return new JSONObject();
        }
    }
}
