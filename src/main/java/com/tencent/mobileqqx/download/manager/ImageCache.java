package com.tencent.mobileqqx.download.manager;

import android.text.TextUtils;

import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.StorageUtils;
import com.tencent.mobileqqx.util.StoragePaths;

import java.io.File;
import java.util.HashSet;

public class ImageCache {
    private static String cacheDir;

    // Uses external storage when permitted and available, otherwise the app's files dir.
    private static String resolveCacheDir() {
        String path;
        if(PermissionUtils.hasStoragePermissions() && StorageUtils.getFreeSpace(StoragePaths.ROOT_DIR) > 0) {
            path = StoragePaths.ROOT_DIR + "/image";
        }
        else {
            path = new File(SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        }

        File dir = new File(path);
        if(dir.isFile()) {
            FileUtils.deleteFile(dir);
        }

        FileUtils.createDirs(path);
        return path;
    }

    public static String getImagePath(String name) {
        return TextUtils.isEmpty(name) ? "" : new File(ImageCache.cacheDir == null ? ImageCache.cacheDir = ImageCache.resolveCacheDir() : ImageCache.cacheDir, name + ".jpg").getAbsolutePath();
    }

    public static void deleteStaleFiles(HashSet keptPaths) {
        if(ImageCache.cacheDir == null) {
            ImageCache.cacheDir = ImageCache.resolveCacheDir();
        }

        File[] files = new File(ImageCache.cacheDir).listFiles();
        if(files == null) {
            return;
        }

        File[] entries = files;
        int count = entries.length;
        int i;
        for(i = 0; i < count; ++i) {
            File file = entries[i];
            String path = file.getPath();
            if(!path.endsWith(".tmp") && !keptPaths.contains(path)) {
                file.delete();
            }
        }
    }

    public static String getFilePath(String name) {
        return TextUtils.isEmpty(name) ? "" : new File(ImageCache.cacheDir == null ? ImageCache.cacheDir = ImageCache.resolveCacheDir() : ImageCache.cacheDir, name).getAbsolutePath();
    }

    public static String getHashedFilePath(String url) {
        return TextUtils.isEmpty(url) ? "" : new File(ImageCache.cacheDir == null ? ImageCache.cacheDir = ImageCache.resolveCacheDir() : ImageCache.cacheDir, CryptoUtils.md5(url)).getAbsolutePath();
    }
}
