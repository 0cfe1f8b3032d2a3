/*
 * One app entry in the clone list: its package, label, icon, user id and flags read by the list
 * UI. The label and icon are loaded from the PackageManager of the application singleton, either
 * in the constructors or lazily when they are missing. The alias is the label followed by the user
 * id plus one in parentheses. Equality needs both the package and the user id to match.
 * getSerialInfo packs the persistable fields into SerialInfo.
 */
package com.tencent.mobileqqx.dualspace.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lody.virtual.g.a;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.ui.widget.sort.SortableItem;

import java.io.Serializable;

/**
 * Description: 应用信息
 */

public class AppItemModel implements SortableItem {

    /**
     * 包名
     */
    public String pkgName;
    /**
     * 应用名
     */
    public String appName;
    /**
     * 是否已安装到双开空间
     */
    public boolean installed;
    /**
     * 是否启动应用
     */
    public boolean isStart;
    /**
     * 是否添加快捷方式
     */
    public boolean isAddSymbol;// -单个添加快捷方式到系统桌面
    /**
     * 是否推荐
     */
    public boolean isRecommend;
    /**
     * true 表示下载
     */
    public boolean isNeedDown;
    /**
     * 快捷方式名称
     */
    public String shortcutName;
    /**
     * 应用别名(应用多开流程中使用)
     */
    public String alias;
    /**
     * 应用图标
     */
    public Drawable drawable;

    /**
     * 是否勾选
     */
    public boolean checked;
    /**
     * 多开用户id（显示时加1）
     */
    public int userId = 0;

    /**
     * Leaves every field at its default; copy fills it afterwards.
     */
    public AppItemModel() {
    }

    /**
     * Uses the PackageInfo already at hand, so the label and icon need no second lookup. userId is
     * set before the alias is built so the alias carries the right number, for example userId 0
     * gives "Name(1)".
     */
    public AppItemModel(PackageInfo info, boolean install, int localUserId) {
        this.pkgName = info.packageName;
        this.installed = install;
        isStart = false;
        isAddSymbol = false;
        isRecommend = false;
        isNeedDown = false;
        initAppName(info);
        initLogoDrawable(info);
        userId = localUserId;
        alias = getAppNameWithUid(getShowUid());
    }

    /**
     * Copies every field except checked, shares the same drawable instance, and rebuilds the alias
     * from the copied label and userId.
     */
    public AppItemModel(AppItemModel model) {
        this.pkgName = model.pkgName;
        this.appName = model.appName;
        this.installed = model.installed;
        this.isStart = model.isStart;
        this.isAddSymbol = model.isAddSymbol;
        this.isRecommend = model.isRecommend;
        this.shortcutName = model.shortcutName;
        this.isNeedDown = model.isNeedDown;
        this.drawable = model.drawable;
        this.userId = model.userId;
        alias = getAppNameWithUid(getShowUid());
    }

    /**
     * Looks up the label and icon by package name. If the package is not found, both stay null and
     * the alias becomes "null(1)" for userId 0.
     */
    public AppItemModel(String appPkg, boolean install, int userId) {
        pkgName = appPkg;
        installed = install;
        isStart = false;
        isAddSymbol = false;
        isRecommend = false;
        isNeedDown = false;
        initAppName(null);
        initLogoDrawable(null);
        this.userId = userId;
        alias = getAppNameWithUid(getShowUid());
    }

    /**
     * Returns null for null input. The user id here comes from a.b on the package name, not from
     * other.userId, while the alias is built from other's own number.
     */
    public static AppItemModel copy(AppItemModel other) {
        if (other == null) {
            return null;
        }
        AppItemModel res = new AppItemModel();
        res.pkgName = other.pkgName;
        res.appName = other.appName;
        res.installed = other.installed;
        res.isStart = other.isStart;
        res.isAddSymbol = other.isAddSymbol;
        res.isRecommend = other.isRecommend;
        res.isNeedDown = other.isNeedDown;
        res.drawable = other.drawable;
        res.shortcutName = other.shortcutName;
        res.alias = other.getAppNameWithUid(other.getShowUid());
        res.userId = a.b(other.pkgName);
        return res;
    }

    /**
     * Compares the user id first, then the package. hashCode uses the package alone, which still
     * agrees with equals because equal models share a package.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj==null||AppItemModel.class!=obj.getClass()){
            return false;
        }
        AppItemModel app = (AppItemModel) obj;
        if (userId != app.userId) {
            return false;
        }
        return pkgName.equals(app.pkgName);
    }

    /**
     * Rebuilds the alias whenever it is null or empty.
     */
    public String getAlias() {
        if (TextUtils.isEmpty(alias)) {
            alias = getAppNameWithUid(getShowUid());
        }
        return alias;
    }

    /**
     * While the label is missing, every call retries the PackageManager lookup.
     */
    public String getAppName() {
        if(!TextUtils.isEmpty(appName)){
            return appName;
        }
        initAppName(null);
        return appName;
    }

    /**
     * When the label cannot be loaded, the result is "null(" plus the number plus ")".
     */
    public String getAppNameWithUid(int uid) {
        String uidStr = "("+uid +")";
        if (!TextUtils.isEmpty(appName)) {
            return appName + uidStr;
        } else {
            initAppName(null);
        }
        return appName + uidStr;
    }

    public Drawable getLogoDrawable() {
        if (drawable != null) {
            return drawable;
        }
        initLogoDrawable(null);
        return drawable;
    }

    public String getPackageName() {
        return pkgName;
    }

    public SerialInfo getSerialInfo() {
        return new SerialInfo(getPackageName(), installed, isRecommend, shortcutName, userId, alias);
    }

    /**
     * The number shown to users is the zero-based user id plus one, so userId 0 shows as 1.
     */
    public int getShowUid() {
        return userId + 1;
    }

    /**
     * apk安装地址
     */
    public String getSourceDir() {
        // Returns the installed APK path, or null if the package is not found.
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                return info.applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return null;
    }

    public String getStatisPkgName() {
        // For example "com.example.app - 2" for userId 1.
        return String.format("%s - %d", getPackageName(), getShowUid());
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        return pkgName != null ? pkgName.hashCode() : 0;
    }

    /**
     * 获取应用名称
     */
    public void initAppName(PackageInfo packageInfo) {
        // Uses the given info or looks it up by package name. appName is left unchanged when the
        // package is missing or the label is null.
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        if (packageInfo == null) {
            try {
                packageInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (packageInfo == null){
            return;
        }
        CharSequence cs = packageInfo.applicationInfo.loadLabel(pm);
        if (cs != null) {
            appName = cs.toString();
        }
    }

    public void initLogoDrawable(PackageInfo packageInfo) {
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        if (packageInfo == null) {
            try {
                packageInfo = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (packageInfo == null){
            return;
        }
        drawable = packageInfo.applicationInfo.loadIcon(pm);
    }

    @Override
    public String key() {
        return getAppName();
    }

    /**
     * With defaultName, the alias is forced to the plain label without a number; otherwise only an
     * empty alias is filled with the label.
     */
    public void setRecommend(boolean isRecommend, boolean defaultName) {
        this.isRecommend = isRecommend;
        if (defaultName) {
            alias = appName;
        } else if (TextUtils.isEmpty(alias)) {
            alias = appName;
        }
    }

    /**
     * The alias is rebuilt so it follows the new number.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        alias = getAppNameWithUid(getShowUid());
    }

    /**
     * Serializable snapshot of the fields that describe a clone, without the icon or UI flags.
     */
    public static class SerialInfo implements Serializable {
        private static final long serialVersionUID = 461370158495910886L;

        public String pkgName;
        public boolean installed;
        public boolean isRecommend;
        public String shortcutName;
        public int userId;
        public String alias;

        public SerialInfo(String pkgName, boolean installed, boolean isRecommend, String shortcutName,
                          int userId, String alias) {
            this.pkgName = pkgName;
            this.installed = installed;
            this.isRecommend = isRecommend;
            this.shortcutName = shortcutName;
            this.userId = userId;
            this.alias = alias;
        }
    }
}
