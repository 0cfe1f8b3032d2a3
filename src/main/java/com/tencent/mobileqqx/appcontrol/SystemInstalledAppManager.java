/*
 * Caches one AppItemModel per package name for apps installed on the device, in a HashMap guarded
 * by its own lock. loadInstalledApps scans the installed packages and hands known apps, and other
 * packages accepted by isLaunchableUserApp, to addPackage, which builds a model for each user in
 * the installedApps argument; addItem keeps only the first model per package. syncInstalled and
 * markUninstalled later set the installed flag on cached models. The ready flag is only stored and
 * read here.
 */
package com.tencent.mobileqqx.appcontrol;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lody.virtual.helper.f.g_2;
import com.lody.virtual.remote.InstalledAppInfo;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager for apps installed on system
 */

public class SystemInstalledAppManager {
    public static final String TAG = "SystemInstalledAppManager";
    /**
     * Packages with this prefix are rejected by isLaunchableUserApp unless they are in KNOWN_APPS.
     */
    public static final String OWN_PACKAGE_PREFIX = "com.talrobex.";
    private volatile static SystemInstalledAppManager instance = null;

    private volatile boolean ready;

    //用来存放所有 app 的信息
    private final Map<String, AppItemModel> items = new HashMap<>();

    /**
     * Packages that isLaunchableUserApp accepts before its system-flag, self, prefix and
     * launch-intent checks.
     */
    private static final List<String> KNOWN_APPS = new ArrayList<>();

    public static SystemInstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (SystemInstalledAppManager.class) {
                if (instance == null) {
                    instance = new SystemInstalledAppManager();
                }
            }
        }
        return instance;
    }


    private SystemInstalledAppManager() {
    }

    /**
     * Reads the cache only; a package that was never added gives null.
     */
    public AppItemModel getItem(String pkgName) {
        // fetch from cache
        synchronized (items) {
            return items.get(pkgName);
        }
    }

    /**
     * Returns the live map, not a copy, so readers see later changes and iterate without this
     * class's lock.
     */
    public Map<String, AppItemModel> getItems() {
        return items;
    }


    /**
     * True when some entry in the list has this package name; an empty name or an empty list gives
     * false.
     */
    private boolean containsInstalled(List<InstalledAppInfo> virtualApps, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (virtualApps == null || virtualApps.isEmpty()) {
            return false;
        }

        boolean contains = false;
        for (InstalledAppInfo appInfo : virtualApps) {
            if (TextUtils.equals(pkg, appInfo.a)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Prefers publicSourceDir over sourceDir; with neither set the package is skipped. Builds one
     * model per user in installedApps, marked installed when that user's list holds the package,
     * but addItem stores only the first, so with two users only the model for the user at index 0
     * is kept. With no users it stores one uninstalled model for user 0.
     */
    public void addPackage(final PackageInfo pkgInfo, g_2<List<InstalledAppInfo>> installedApps) {
        String sourceDir = pkgInfo.applicationInfo.publicSourceDir != null ? pkgInfo.applicationInfo.publicSourceDir : pkgInfo.applicationInfo.sourceDir;
        if (sourceDir == null) {
            return;
        }

        if (installedApps != null && installedApps.c() != 0) {
            // 插入到多开列表
            for (int i = 0; i < installedApps.c(); i++) {
                int userId = installedApps.d(i);
                AppItemModel app = new AppItemModel(pkgInfo,
                        containsInstalled(installedApps.b(userId), pkgInfo.packageName), userId);
                addItem(app);
            }
        } else {
            AppItemModel app = new AppItemModel(pkgInfo, false, 0);//只有一个
            addItem(app);
        }
    }


    static {
        KNOWN_APPS.add("com.tencent.mobileqq");
        KNOWN_APPS.add("com.tencent.qqlite");
        KNOWN_APPS.add("com.tencent.mm");

        KNOWN_APPS.add("com.facebook.katana");
        KNOWN_APPS.add("com.facebook.lite");
        KNOWN_APPS.add("com.facebook.orca");
        KNOWN_APPS.add("com.facebook.mlite");
        KNOWN_APPS.add("com.instagram.android");
        KNOWN_APPS.add("com.whatsapp");
        KNOWN_APPS.add("com.immomo.momo");
        KNOWN_APPS.add("com.twitter.android");
        KNOWN_APPS.add("com.kakao.talk");

        KNOWN_APPS.add("com.snapchat.android");
        KNOWN_APPS.add("jp.naver.line.android");
        KNOWN_APPS.add("com.google.android.youtube");
        KNOWN_APPS.add("com.google.android.gm");
        KNOWN_APPS.add("com.android.chrome");
        KNOWN_APPS.add("com.google.android.apps.plus");
        KNOWN_APPS.add("com.google.android.apps.photos");
        KNOWN_APPS.add("com.zing.zalo");
        KNOWN_APPS.add("com.google.android.apps.maps");
        KNOWN_APPS.add("com.google.android.googlequicksearchbox");
    }


    /**
     * Uses getInstalledPackages with GET_PERMISSIONS; a null or empty result adds nothing, and the
     * closing log reports the cache size.
     */
    public void loadInstalledApps(g_2<List<InstalledAppInfo>> installedApps) {
        LogUtil.log(TAG, "initSystemInstalledAppList start");
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //获取当前所有安装的APP，almost all installed package
        List<PackageInfo> packages = SuperBoostApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        if (packages != null && !packages.isEmpty()) {

            for (PackageInfo pkg : packages) {
                String packageName = pkg.packageName;
                // Known apps skip the isLaunchableUserApp check; addPackage still drops those
                // without a source dir.
                if (KNOWN_APPS.contains(packageName)) {//已知应用
                    addPackage(pkg, installedApps);
                } else {
                    if (!isLaunchableUserApp(pkg)) {
                        continue;
                    }
                    addPackage(pkg, installedApps);
                }
            }
        }
        LogUtil.log(TAG, "initSystemInstalledAppList end " + items.size());
    }

    /**
     * A package name already cached is ignored, so the first model stored for it stays until
     * removed.
     */
    public void addItem(AppItemModel appItemModel) {
        if (appItemModel == null) {
            return;
        }
        synchronized (items) {
            AppItemModel model = items.get(appItemModel.pkgName);
            if (model != null) {//重复添加
                return;
            }
            items.put(appItemModel.pkgName, appItemModel);//添加到缓存
        }
    }

    /**
     * Marks cached models whose package is in the list as installed and copies that entry's user
     * id; when a package appears for several users the last wins, e.g. entries for users 0 then 2
     * leave user 2. Packages not cached are ignored.
     */
    public void syncInstalled(List<AppItemModel> installedApps) {
        if (installedApps == null || installedApps.isEmpty()) {
            return;
        }
        synchronized (items) {
            for (AppItemModel virtualApp : installedApps) {
                AppItemModel localApp = items.get(virtualApp.pkgName);
                if (localApp != null) {
                    localApp.installed = true;
                    localApp.setUserId(virtualApp.userId);
                }
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /*
     * 应用是否可准备启动
     */
    public boolean isLaunchableUserApp(PackageInfo packageInfo) {
        // Checks run in order and the first match decides: known apps, and the games package when
        // AppPrefs allows it, are accepted; system and updated system apps, this app itself, names
        // in com.lody.virtual.c_2.b or c_2.c and names with OWN_PACKAGE_PREFIX are rejected; any
        // other package needs a launch intent.
        if (KNOWN_APPS.contains(packageInfo.packageName)) {//知名应用,支持双开
            return true;
        }
        if (TextUtils.equals(packageInfo.packageName, "com.google.android.play.games") &&
                AppPrefs.isGoogleGameShown()) {
            return true;
        }
        //系统应用、已更新的系统应用、本应用，不需要管理
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return false;
        }

        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return false;
        }
        if (TextUtils.equals(packageInfo.packageName, SuperBoostApplication.getInstance().getPackageName())) {
            return false;//隐藏自己
        }
        if (com.lody.virtual.c_2.b.contains(packageInfo.packageName)) {
            return false;
        }
        if (com.lody.virtual.c_2.c.contains(packageInfo.packageName)) {
            return false;
        }

        if (packageInfo.packageName.startsWith(OWN_PACKAGE_PREFIX)) {
            return false;
        }
        Intent launcher = SuperBoostApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
        return launcher != null;
    }


    /**
     * Runs the isLaunchableUserApp check on one package and then addPackage.
     */
    public void addIfLaunchable(PackageInfo packageInfo, g_2<List<InstalledAppInfo>> installedApps) {
        if (!isLaunchableUserApp(packageInfo)) {
            return;
        }
        addPackage(packageInfo, installedApps);
    }

    public void removeItem(AppItemModel appItemModel) {
        if (appItemModel == null) {
            return;
        }
        synchronized (items) {
            AppItemModel model = items.get(appItemModel.pkgName);
            if (model == null) {
                return;//已经被删除
            }
            items.remove(appItemModel.pkgName);
        }
    }


    /**
     * Builds a throwaway model holding only the package name, since removeItem looks up by that
     * key.
     */
    public void removeByPkg(String pkgName) {
        AppItemModel itemModel = new AppItemModel();
        itemModel.pkgName = pkgName;
        removeItem(itemModel);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Keeps the cached model and only clears its installed flag; an uncached package is ignored.
     */
    public void markUninstalled(AppItemModel removedItem) {
        synchronized (items) {
            AppItemModel model = items.get(removedItem.pkgName);
            if (model != null) {
                model.installed = false;
            }
        }
    }
}
