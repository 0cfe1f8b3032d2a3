/*
 * Builds absolute file paths inside a download directory that is resolved on first use and kept in
 * a static field. The directory is the external APK directory when storage permission is granted
 * and free space is reported; otherwise it is the app's private "apk_downloaded" folder. File
 * names come from the url's last path segment, keeping only the text after its last '='. For
 * example, "…/get?name=app.apk" yields "app.apk". resolveInDir returns an empty string for any
 * name that resolves outside the directory.
 */
package com.tencent.mobileqqx.download.manager;

import android.text.TextUtils;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.StoragePaths;
import com.tencent.mobileqqx.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DownloadPaths {

    /* 下载文件的保存目录 */
    private static String cacheDir;
    private static String updateDir;

    private static String resolveCacheDir() {
        String cacheDir;
        if (PermissionUtils.hasStoragePermissions() && StorageUtils.getFreeSpace(StoragePaths.ROOT_DIR) > 0) {
            cacheDir = StoragePaths.APK_DIR;

        } else {
            cacheDir = new File(SuperBoostApplication.getInstance().getFilesDir(), "apk_downloaded")
                    .getAbsolutePath();
        }

        // 处理可能的兼容问题(文件当成了目录)
        File cacheFile = new File(cacheDir);
        // A plain file with the directory's name is deleted so that createDirs can create the
        // directory.
        if (cacheFile.isFile()) {
            FileUtils.deleteFile(cacheFile);
        }
        FileUtils.createDirs(cacheDir);

        return cacheDir;
    }

    private static String resolveInDir(String dir, String name) {
        File file = new File(dir, name);
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            // Comparing canonical paths rejects names like "../x", and the trailing separator
            // stops a sibling such as "apk2" from matching "apk".
            if (!file.getCanonicalPath().startsWith(base)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    public static String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url.substring(url.lastIndexOf("/") + 1).trim();// 默认取下载链接的最后一个“/”的字符串
        int t = name.lastIndexOf("=");
        if (t >= 0) {
            name = name.substring(t + 1);
        }
        // Resolves the directory again if it was deleted since the last call.
        if (cacheDir == null || !new File(cacheDir).exists()) {
            cacheDir = resolveCacheDir();
        }
        return resolveInDir(cacheDir, name);
    }

    /* 下载文件的保存路径 */
    public static String getApkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Resolves the directory only when unset; it is not checked for existence here.
        if (cacheDir == null) {
            cacheDir = resolveCacheDir();
        }
        return resolveInDir(cacheDir, path + ".apk");
    }

    public static String getUpdatePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url.substring(url.lastIndexOf("/") + 1).trim();
        int t = name.lastIndexOf("=");
        if (t >= 0) {
            name = name.substring(t + 1);
        }
        if (cacheDir != null) {
            File cacheFile = new File(cacheDir);
            if (!cacheFile.exists()) {
                cacheDir = resolveCacheDir();
            }
        } else {
            cacheDir = resolveCacheDir();
        }

        // The "update" subfolder sits inside the cache directory and is created again if it has
        // been removed.
        if (updateDir == null || !new File(updateDir).exists()) {
            updateDir = new File(cacheDir, "update").getAbsolutePath();
            FileUtils.createDirs(updateDir);
        }
        return resolveInDir(updateDir, name);
    }
}
