/*
 * Keeps an in-memory list of package names, seeded with three defaults, that isInWhiteList checks
 * against while holding the instance lock. saveWhiteList replaces the list and writes it to a
 * serialized file. loadWhiteListFromFile reads that file through ThreadUtils.execute, and replaces
 * the list only when the file holds a non-empty List; it does this on SDK levels above 29 only.
 * One shared instance comes from getInstance.
 */
package com.tencent.mobileqqx.appcontrol;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.SerializableFileUtils;

import java.util.ArrayList;
import java.util.List;

public class AppWhiteList {
    private static final String CONFIG_FILE = "install_app_white_list.cfg";
    private static final String LOG_TAG = "app_white_list";
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * object to another thread.
     */
    private static volatile AppWhiteList instance;
    private List<String> whiteList = new ArrayList();

    /**
     * Package-private. These three names are what isInWhiteList sees until a save, or a successful
     * load, replaces them.
     */
    AppWhiteList() {
        this.whiteList.add("com.mobile.legends");
        this.whiteList.add("com.tencent.ig");
        this.whiteList.add("com.dts.freefireth");
    }

    public static AppWhiteList getInstance() {
        if (instance == null) {
            synchronized (AppWhiteList.class) {
                if (instance == null) {
                    instance = new AppWhiteList();
                }
            }
        }
        return instance;
    }

 
    public static boolean isAndroidROrLater() {
        // 直接返回 SDK_INT > 29 的判断
        int sdkInt=Build.VERSION.SDK_INT;
        return sdkInt > 29;
    }

    public void loadWhiteListFromFile() {
        synchronized (this) {
            // On SDK 29 and lower the file is not read, so the defaults stay until saveWhiteList
            // runs in this process.
            if (isAndroidROrLater()) {
                // The outer lock covers only the scheduling. The runnable may run after that lock
                // is released, so it takes the same lock again before touching the list.
                com.talrobex.framework.utils.ThreadUtils.execute(new Runnable() {
                    public void run() {
                        Object readObjectFromFile = SerializableFileUtils.readObjectFromFile(SuperBoostApplication.getAppContext(), AppWhiteList.CONFIG_FILE);
                        if (readObjectFromFile != null) {
                            if (readObjectFromFile instanceof List) {
                                List list = (List) readObjectFromFile;
                                synchronized (AppWhiteList.this) {
                                    // A missing, non-List or empty file leaves the current entries
                                    // in place, so an empty file cannot wipe the defaults.
                                    // Elements are added without checking their type.
                                    if (!list.isEmpty()) {
                                        AppWhiteList.this.whiteList.clear();
                                        AppWhiteList.this.whiteList.addAll(list);
                                        LogUtil.log(AppWhiteList.LOG_TAG, "从文件读取，app白名单数量 : " + list.size());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @WorkerThread
    public void saveWhiteList(@NonNull List<String> list) {
        synchronized (this) {
            this.whiteList.clear();
            this.whiteList.addAll(list);
            LogUtil.log(LOG_TAG, "从接口获取到数据, 写入文件数量 : " + list.size());
            // The file write happens while the lock is held, so concurrent isInWhiteList calls
            // wait for it. @WorkerThread marks the method for use off the main thread.
            SerializableFileUtils.writeObjectToFile(SuperBoostApplication.getAppContext(), CONFIG_FILE, list);
        }
    }

    public boolean isInWhiteList(String str) {
        boolean contains;
        synchronized (this) {
            // A null list, an empty list and an absent name each give false. Every check is logged
            // with its result.
            if (this.whiteList == null || this.whiteList.size() <= 0 || !this.whiteList.contains(str)) {
                contains = false;
            } else {
                contains = true;
            }
            LogUtil.log(LOG_TAG, "检查当前包名 : " + str + ", 在应用安装白名单中 : " + contains);
        }
        return contains;
    }
}
