package com.tencent.mobileqqx.util;

import android.content.Context;

import com.tencent.mobileqqx.application.SuperBoostApplication;

import java.io.File;

/** The app's folders on external storage, falling back to its files folder when there is none. */
public class StoragePaths {

    public static final String ROOT_DIR = rootDir();
    public static final String APK_DIR = ROOT_DIR + File.separator + "apk";

    private static String rootDir() {
        Context context = SuperBoostApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
