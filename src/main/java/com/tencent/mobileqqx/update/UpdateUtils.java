/*
 * Stores, evaluates and acts on the update config. GuojiUpdateCallback receives the server
 * response, and applyConfig parses its data into sUpdateInfo and saves the raw JSON in the
 * upgrade_file.cfg preferences. loadConfig rebuilds an UpdateInfo from that saved JSON on each
 * call. shouldPopUpdate, needsDownload and isUpdateReady gate the dialog and download steps, each
 * requiring the chosen version to exceed 104, and installApk, downloadApk and launchUpdateTarget
 * carry out the chosen action. The pop time, self APK path and red-dot flag live in the same
 * preferences file, and cleanupSelfApk removes the recorded self APK under narrow config
 * conditions.
 */
package com.tencent.mobileqqx.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.config.RequestModule;
import com.tencent.mobileqqx.download.DownloadItem;
import com.tencent.mobileqqx.download.manager.DownloadPaths;
import com.tencent.mobileqqx.download.manager.DownloadScheduler;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.pref.PrefManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    /**
     * 升级选项：升级提示
     */
    public final static int TYPE_UPDATE_TIPS = 1001;

    /**
     * 升级选项：跳转到新应用
     */
    public final static int TYPE_JUMP_NEW_APP = 1002;

    /**
     * 升级选项：直接下载并安装
     */
    public final static int TYPE_DIRECT_DOWNLOAD_INSTALL = 1003;

    private final static String TAG = "UpdateHelper";

    public final static String FROM_SELF_UPDATE = "from_self_update";

    public final static String FROM_OTHER_APP  = "from_By张三";

    /**
     * JSON keys read by both applyConfig and loadConfig. The saved JSON uses the same keys, so
     * renaming one stops previously saved configs from being read.
     */
    interface UpdateConfigKeys {
        String KEY_ENABLE = "enable";
        String KEY_FORCE_UPDATE = "force_update";
        String KEY_INTERVAL_TIME = "interval_time";
        String KEY_TYPE = "type";
        String KEY_APPVER = "appver";
        String KEY_JUMP_URL = "jumpurl";
        String KEY_PACKAGE_NAME = "packageName";
        String KEY_UPDATE_INFO = "update_info";
        String KEY_APPVER_SETTING = "appver_setting";
    }

    /**
     * Refreshed with the raw saved JSON string on every loadConfig call.
     */
    private static String sConfigCache;

    private static final String KEY_SELF_UPDATE_APK_PATH = "key_self_update_apk_path";

    private static final String KEY_SELF_UPDATE_CONFIG = "key_self_update_config";

    private static final String KEY_LAST_POP_UPDATE_TIME = "key_last_pop_update_time";

    private static final String KEY_UPDATE_SHOWN_RED = "key_update_shown_red";

    private static final String UPDATE_PREF_FILE = "upgrade_file.cfg";

    /**
     * Most recently parsed config, replaced by applyConfig on non-empty data and by loadConfig on
     * every call. When nothing is saved, loadConfig leaves it with default field values. Both
     * writes happen while holding the UpdateUtils class lock.
     */
    public static UpdateInfo sUpdateInfo;

    /**
     * Returns the empty string for any type other than the three constants.
     */
    public static String getTypeName(int type) {
        if (type == TYPE_UPDATE_TIPS) {
            return "update_tips";
        } else if (type == TYPE_JUMP_NEW_APP) {
            return "jump_new_app";
        } else if (type == TYPE_DIRECT_DOWNLOAD_INSTALL) {
            return "direct_download_install";
        }
        return "";
    }

    static void updateConfig(JSONObject response) {
        applyConfig(response);
    }

    public static String toLocalPath(String url) {
        return DownloadPaths.getUpdatePath(url);
    }

    static void cleanupSelfApkOnStart() {
        cleanupSelfApk();
    }

    /**
     * TYPE_UPDATE_TIPS opens this app's own listing. TYPE_JUMP_NEW_APP opens the configured
     * package's listing, or does nothing if the name is empty. Any other type, including
     * TYPE_DIRECT_DOWNLOAD_INSTALL, does nothing.
     */
    public static void launchUpdateTarget(Context context, int type, String packageName) {
        if (type == UpdateUtils.TYPE_UPDATE_TIPS) {
            AppNavigator.openPlayStoreListing(context, "com.tencent.mobileqqx", "from_self_update");
        } else if (type == UpdateUtils.TYPE_JUMP_NEW_APP) {
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.d(TAG, "跳转第三方应用包名为空");
                return;
            }
            AppNavigator.openPlayStoreListing(context, packageName, "from_By张三");
        }
    }

    /**
     * Returns silently if the file is missing. When the path matches the update path of the saved
     * config's jumpUrl, it is recorded as the self APK so that cleanupSelfApk and deleteUpdateApk
     * can delete it later.
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.d(TAG, "install package not exists filepath=" + filePath);
            return;
        }
        if (TextUtils.equals(toLocalPath(loadConfig().jumpUrl), filePath)) {
            setSelfApkPath(filePath);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because callers may pass the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI can't be handed to another app, so the file is shared through
        // the FileProvider authority with a read grant. Older versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.tencent.mobileqqx.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Gets a download item keyed "10003" for the URL's update path and enqueues it; the callback
     * only logs. An IllegalArgumentException from getVersionItemWithPath is caught, and like a
     * null item it ends the method without enqueueing anything.
     */
    public static void downloadApk(final String url, int versionCode) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "下载APK地址为空");
            return;
        }
        LogUtil.d(TAG, "download url=" + url);

        DownloadItem item = null;
        try {
            item = DownloadScheduler.getInstance().getVersionItemWithPath("10003", url, DownloadPaths.getUpdatePath(url), versionCode, false, new DownloadScheduler.DownloadCallback() {
                @Override
                public void onStart(String filePath) {
                    LogUtil.d(TAG, "download start...");
                }

                @Override
                public void onProgress(String id, String filePath) {

                }

                @Override
                public void onDone(String id, String filePath, boolean noEncrypt) {
                    LogUtil.d(TAG, "download finish...path=" + filePath);
                }

                @Override
                public void onError(String id) {
                    LogUtil.d(TAG, "download error path=" + DownloadPaths.getUpdatePath(url));
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (null == item) {
            LogUtil.d(TAG, "download item is null...");
            return;
        }
        DownloadScheduler.getInstance().enqueue(item);
    }

    public static void setUpdateShownRed(boolean isShow) {
        PrefManager.putBoolean(KEY_UPDATE_SHOWN_RED, isShow, "upgrade_file.cfg");
    }

    public static boolean needsUpdateDialog(UpdateInfo updateInfo) {
        return shouldPopUpdate(updateInfo, false);
    }

    /**
     * Returns true only when the config is enabled, the chosen version is above 104, the target is
     * this package or a package that isn't installed, jumpUrl is set, and no file exists yet at
     * its update path. forDialog picks appVersionSetting, otherwise appVersion. For example,
     * appVersionSetting 105 with forDialog true passes the version check even when appVersion is
     * 100.
     */
    public static boolean needsDownload(UpdateInfo info, boolean forDialog) {
        if (null == info) {
            return false;
        }

        if (!info.enable) {
            return false;
        }

        int versionCode = forDialog ? info.appVersionSetting : info.appVersion;
        if (versionCode <= 104) {
            LogUtil.d(TAG, "运控版本小于等于本地版本号，不需要下载, 运控版本：" + (forDialog ? info.appVersionSetting : info.appVersion));
            return false;
        }

        // This package skips the installed check, since it is always installed while running.
        // Other packages are rejected once they are installed.
        if ("com.tencent.mobileqqx".equals(info.packageName)) {

        } else if (AppUtils.isAppInstalled(info.packageName)) {
            return false;
        }

        if (TextUtils.isEmpty(info.jumpUrl)) {
            return false;
        }

        String downloadPath = DownloadPaths.getUpdatePath(info.jumpUrl);
        File file = new File(downloadPath);
        return !file.exists();
    }

    /**
     * Same rules as needsDownload, with the values passed separately instead of read from an
     * UpdateInfo.
     */
    private static boolean needsDownloadFor(boolean enable, String packageName, int versionCode, String url) {
        if (!enable) {
            return false;
        }

        if (versionCode <= 104) {
            LogUtil.d(TAG, "运控版本小于等于本地版本号，不需要下载, 运控版本：" + versionCode);
            return false;
        }

        if ("com.tencent.mobileqqx".equals(packageName)) {

        } else if (AppUtils.isAppInstalled(packageName)) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String downloadPath = DownloadPaths.getUpdatePath(url);
        File file = new File(downloadPath);
        return !file.exists();
    }

    public static String getSelfApkPath() {
        return PrefManager.getString(KEY_SELF_UPDATE_APK_PATH, "", "upgrade_file.cfg");
    }

    /**
     * Joins the elements of a JSON array string with newlines and adds none after the last one;
     * for example ["a","b"] gives "a\nb". If parsing throws, the empty string is returned.
     */
    public static String joinUpdateInfo(String updateInfo) {
        String str = "";
        try {
            JSONArray jsonArray = new JSONArray(updateInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == jsonArray.length() - 1)
                    str += jsonArray.getString(i);
                else {
                    str += jsonArray.getString(i) + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Parses the response data into a new UpdateInfo, publishes it as sUpdateInfo and saves the
     * raw JSON so that loadConfig can rebuild it later. Null or empty data leaves both the static
     * field and the saved config unchanged. Missing keys fall back to the opt defaults: false, 0
     * or the empty string.
     */
    private static void applyConfig(JSONObject data) {
        synchronized (UpdateUtils.class) {
            UpdateInfo info = new UpdateInfo();
            if (null != data && data.length() > 0) {
                try {
                    info.enable = data.optBoolean(UpdateConfigKeys.KEY_ENABLE);
                    info.forceUpdate = data.optBoolean(UpdateConfigKeys.KEY_FORCE_UPDATE);
                    info.intervalTime = data.optInt(UpdateConfigKeys.KEY_INTERVAL_TIME);
                    info.type = data.optInt(UpdateConfigKeys.KEY_TYPE);
                    info.appVersion = data.optInt(UpdateConfigKeys.KEY_APPVER);
                    info.jumpUrl = data.optString(UpdateConfigKeys.KEY_JUMP_URL);
                    info.packageName = data.optString(UpdateConfigKeys.KEY_PACKAGE_NAME);
                    info.appVersionSetting = data.optInt(UpdateConfigKeys.KEY_APPVER_SETTING);
                    // update_info is kept as JSON array text, or as the empty string when it is
                    // absent or not an array. joinUpdateInfo and the length check in
                    // shouldPopUpdate both read this form.
                    info.updateInfo = data.optJSONArray(UpdateConfigKeys.KEY_UPDATE_INFO) != null ? data.optJSONArray(UpdateConfigKeys.KEY_UPDATE_INFO).toString() : "";
                    sUpdateInfo = info;

                    setSelfConfig(data.toString());
                    LogUtil.d(TAG, data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when the package is not installed or has no launch intent, so callers fall
     * back to their own flow.
     */
    public static boolean openApp(Context context, String packageName) {
        if (AppUtils.isAppInstalled(packageName)) {
            Intent intent = SuperBoostApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (null != intent) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same checks as needsDownload except the last, which requires the APK to already exist at the
     * update path. For any config at most one of the two methods returns true.
     */
    public static boolean isUpdateReady(UpdateInfo info, boolean forDialog) {
        if (null == info) {
            return false;
        }

        if (!info.enable) {
            return false;
        }

        int versionCode = forDialog ? info.appVersionSetting : info.appVersion;
        if (versionCode <= 104) {
            LogUtil.d(TAG, "运控版本小于等于本地版本号，不需要下载, 运控版本：" + (forDialog ? info.appVersionSetting : info.appVersion));
            return false;
        }

        if ("com.tencent.mobileqqx".equals(info.packageName)) {

        } else if (AppUtils.isAppInstalled(info.packageName)) {
            return false;
        }

        if (TextUtils.isEmpty(info.jumpUrl)) {
            return false;
        }

        String downloadPath = DownloadPaths.getUpdatePath(info.jumpUrl);
        File file = new File(downloadPath);
        return file.exists();
    }

    public static long getLastPopTime() {
        return PrefManager.getLong(KEY_LAST_POP_UPDATE_TIME, 0L, UPDATE_PREF_FILE);
    }

    /**
     * Deletes the recorded self APK only when the given package matches the saved config's
     * package. The path comes from setSelfApkPath, so nothing happens if installApk never recorded
     * one.
     */
    public static void deleteUpdateApk(String packageName) {
        if (TextUtils.equals(loadConfig().packageName, packageName)) {
            String selfApkPath = getSelfApkPath();
            if (TextUtils.isEmpty(selfApkPath)) {
                return;
            }
            File file = new File(selfApkPath);
            if (file.exists()) {
                LogUtil.d(TAG, "delete update apk=" + selfApkPath);
                file.delete();
            }
        }
    }

    /**
     * Requires a non-null, enabled config whose chosen version is above 104, with non-trivial
     * update_info and a package name. Only the non-forced, non-dialog case also waits intervalTime
     * minutes after recordPopTime. For example, intervalTime 60 and a pop 30 minutes ago give
     * 1,800,000 ms, which is below 3,600,000 ms, so it returns false.
     */
    public static boolean shouldPopUpdate(UpdateInfo info, boolean forDialog) {
        if (null == info) {
            LogUtil.d(TAG, "升级数据为null");
            return false;
        }

        if (!info.enable) {
            LogUtil.d(TAG, "升级提示开关为关");
            return false;
        }

        int versionCode = forDialog ? info.appVersionSetting : info.appVersion;
        if (versionCode <= 104) {
            LogUtil.d(TAG, "当前版本大于等于云控版本，不升级, 云控版本：" + (forDialog ? info.appVersionSetting : info.appVersion));
            return false;
        }

        // A length of 2 or less rejects empty array text such as "[]".
        if (TextUtils.isEmpty(info.updateInfo) || info.updateInfo.length() <= 2) {
            LogUtil.d(TAG, "升级提示为空或者字符数组为空");
            return false;
        }

        if (TextUtils.isEmpty(info.packageName)) {
            LogUtil.d(TAG, "包名为空");
            return false;
        }

        if (!info.forceUpdate && !forDialog) {
            long last = getLastPopTime();
            int intervalMinutes = info.intervalTime;
            // With no recorded pop, last is 0, so the interval has always passed. An intervalTime
            // of 0 or less never blocks.
            if (System.currentTimeMillis() - last < TimeUnit.MINUTES.toMillis(intervalMinutes)) {
                LogUtil.d(TAG, "非强制升级，间隔时间内不弹");
                return false;
            }
        }

        return true;
    }

    public static String getSelfConfig() {
        return PrefManager.getString(KEY_SELF_UPDATE_CONFIG, "", UPDATE_PREF_FILE);
    }

    public static void setSelfApkPath(String apkPath) {
        PrefManager.putString(KEY_SELF_UPDATE_APK_PATH, apkPath, UPDATE_PREF_FILE);
    }

    public static void setSelfConfig(String config) {
        PrefManager.putString(KEY_SELF_UPDATE_CONFIG, config, UPDATE_PREF_FILE);
    }

    /**
     * Returns true when the config targets a package other than this app and its type is not
     * TYPE_UPDATE_TIPS. With isForceShow true a non-forced config is rejected first, which is how
     * show() limits its up-front jump to forced updates.
     */
    public static boolean isOtherApp(UpdateInfo updateInfo, boolean isForceShow) {
        if (isForceShow && !updateInfo.forceUpdate) {
            return false;
        }
        if (updateInfo.type == UpdateUtils.TYPE_UPDATE_TIPS) {
            return false;
        }
        return !TextUtils.equals("com.tencent.mobileqqx", updateInfo.packageName);
    }

    /**
     * Returns null when nothing is saved or the saved text is not valid JSON.
     */
    private static JSONObject getSavedConfig() {
        String savedConfig = getSelfConfig();
        if (TextUtils.isEmpty(savedConfig)) {
            return null;
        }

        try {
            return new JSONObject(savedConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the config from the saved JSON on every call, replaces sUpdateInfo, and returns a
     * clone so callers can't change the shared instance. The result is never null; with no saved
     * config every field keeps its default, so enable is false and the enable checks in the
     * predicates reject it.
     */
    public static UpdateInfo loadConfig() {
        synchronized (UpdateUtils.class) {
            sConfigCache = getSelfConfig();
            sUpdateInfo = new UpdateInfo();
            JSONObject data = getSavedConfig();
            if (null != data && data.length() > 0) {
                sUpdateInfo.enable = data.optBoolean(UpdateConfigKeys.KEY_ENABLE);
                sUpdateInfo.forceUpdate = data.optBoolean(UpdateConfigKeys.KEY_FORCE_UPDATE);
                sUpdateInfo.intervalTime = data.optInt(UpdateConfigKeys.KEY_INTERVAL_TIME);
                sUpdateInfo.type = data.optInt(UpdateConfigKeys.KEY_TYPE);
                sUpdateInfo.appVersion = data.optInt(UpdateConfigKeys.KEY_APPVER);
                sUpdateInfo.jumpUrl = data.optString(UpdateConfigKeys.KEY_JUMP_URL);
                sUpdateInfo.packageName = data.optString(UpdateConfigKeys.KEY_PACKAGE_NAME);
                sUpdateInfo.appVersionSetting = data.optInt(UpdateConfigKeys.KEY_APPVER_SETTING);
                sUpdateInfo.updateInfo = data.optJSONArray(UpdateConfigKeys.KEY_UPDATE_INFO) != null ? data.optJSONArray(UpdateConfigKeys.KEY_UPDATE_INFO).toString() : "";
            }
            return sUpdateInfo.clone();
        }
    }

    public static boolean isUpdateShownRed() {
        return PrefManager.getBoolean(KEY_UPDATE_SHOWN_RED, false, UPDATE_PREF_FILE);
    }

    public static void recordPopTime() {
        PrefManager.putLong(KEY_LAST_POP_UPDATE_TIME, System.currentTimeMillis(), UPDATE_PREF_FILE);
    }

    /**
     * Deletes the recorded self APK only when the saved config names this package, is of the
     * direct-install type, and has neither version field above 104.
     */
    private static void cleanupSelfApk() {
        UpdateInfo updateInfo = loadConfig();
        if (updateInfo == null) {
            return;
        }

        if (!TextUtils.equals(updateInfo.packageName, "com.tencent.mobileqqx")) {
            return;
        }

        if (updateInfo.appVersion > 104 || updateInfo.appVersionSetting > 104) {
            return;
        }

        if (updateInfo.type != TYPE_DIRECT_DOWNLOAD_INSTALL) {
            return;
        }

        String path = UpdateUtils.getSelfApkPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            LogUtil.d(TAG, "delete update self apk=" + path);
            file.delete();
        }
    }

    /**
     * Request module for the update config that sends an empty parameter object. On a successful
     * response with errno 0, it runs the self APK cleanup before applying the new data, so the
     * cleanup looks at the previously saved config. Exceptions are logged, not rethrown, and it
     * returns true in every case.
     */
    public static class GuojiUpdateCallback implements RequestModule {

        public final static String API_NAME = "getGuojiUpdateConfig";

        public GuojiUpdateCallback() {
        }

        @Override
        public String getModuleName() {
            return API_NAME;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if (success && response != null && response.optInt("errno") == 0) {
                try {
                    cleanupSelfApkOnStart();
                    JSONObject data = response.optJSONObject("data");
                    if (null != data && data.length() > 0) {
                        updateConfig(data);
                        int type = data.optInt(UpdateConfigKeys.KEY_TYPE);
                        int appVer = data.optInt(UpdateConfigKeys.KEY_APPVER);
                        boolean enable = data.optBoolean(UpdateConfigKeys.KEY_ENABLE);
                        String packageName = data.optString(UpdateConfigKeys.KEY_PACKAGE_NAME);
                        String jumpUrl = data.optString(UpdateConfigKeys.KEY_JUMP_URL);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, e);
                }
            }
            return true;
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }
    }
}
