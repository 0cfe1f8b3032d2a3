package com.tencent.mobileqqx.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.appcontrol.AppWhiteList;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.appcontrol.WallpaperCache;
import com.tencent.mobileqqx.applock.ActivityTracker;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.base.AppPrefs;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.config.ConfigHelper;
import com.tencent.mobileqqx.report.AppReporter;
import com.tencent.mobileqqx.util.ProcessUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.util.pref.SharedPrefProvider;
import com.tencent.mobileqqx.util.report.FirebaseStats;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.versionlink.VersionLinkApi;
import com.tencent.mobileqqx.versionlink.VersionLinkManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

/**
 * The app: marks which process it runs in before anything reads prefs, starts the virtual engine,
 * and in the main process preloads the app lists, the wallpaper and the configs and starts
 * billing, the lock, ads and reports.
 */
public class SuperBoostApplication extends Application {

    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // PrefManager asks these flags on every call: they must be set before anything reads prefs.
        ProcessUtils.initProcessFlags(base);
        VaManager.getInstance().startVirtualCore(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaManager.getInstance().init();
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        recordInstallAndUpdate();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppLockManager.getInstance().init(this);
        VirtualAppManager.getInstance().runLaunchAppsTask();
        VirtualAppManager.getInstance().runAllAppsTask();
        WallpaperCache.getInstance().startPrimaryTask();
        AppWhiteList.getInstance().loadWhiteListFromFile();
        PayManager.getInstance().init(this);
        AdManager.getInstance().initAds(this);
        ConfigHelper.requestServiceConfig();
        AppReporter.getInstance().onAppStart();
        startAccountSync();
    }

    /** The app's account, whose periodic sync (SyncAdapter) brings the service and this process back. */
    private void startAccountSync() {
        Account account = new Account(getString(R.string.app_name), "com.tencent.mobileqqx.account");
        if (AccountManager.get(this).addAccountExplicitly(account, null, null)) {
            String authority = SharedPrefProvider.CONTENT_URI.getAuthority();
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), 60 * 60);
        }
    }

    /**
     * The first start stores the install time; a start after an update stores the update time.
     * Each is added to the version link and reported once (a failed send is retried by
     * AppReporter). Every start keeps the running version, the old version of the next update.
     */
    private void recordInstallAndUpdate() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        long now = System.currentTimeMillis();
        if (AppPrefs.getInstallTime() == 0) {
            PrefManager.putLong(AppPrefs.APP_INSTALL_TIME_KEY, info.firstInstallTime > 0 ? info.firstInstallTime : now,
                    AppPrefs.APP_PREF_FILE);
            VersionLinkManager.getInstance().saveLink(VersionLinkManager.getInstance().createLink(VersionLinkApi.INSTALL_TYPE));
            FirebaseStats.getInstance().logNewInstall();
            StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_new_install", true);
        } else if (info.lastUpdateTime > info.firstInstallTime
                && info.lastUpdateTime > PrefManager.getLong(AppPrefs.APP_LAST_UPDATE_TIME_KEY, 0, AppPrefs.APP_PREF_FILE)) {
            PrefManager.putLong(AppPrefs.APP_LAST_UPDATE_TIME_KEY, info.lastUpdateTime, AppPrefs.APP_PREF_FILE);
            VersionLinkManager.getInstance().saveLink(VersionLinkManager.getInstance().createLink(VersionLinkApi.UPDATE_TYPE));
            FirebaseStats.getInstance().logAppUpdate();
            StatisticsManager.getInstance().sendStatisticsSimple("app_env", "app_update", true);
        }
        PrefManager.putInt(AppPrefs.APP_UPDATE_KEY, info.versionCode, AppPrefs.APP_PREF_FILE);
    }
}
