/*
 * Front for the cloned-app list: nearly every list call is forwarded to an AppControlService
 * backend chosen by mode, and calls that change the list then post a refresh to registered
 * AppListeners on the UI thread. Two one-shot FutureTasks preload data in the background: the
 * launch task refreshes the backend and fills it from queryInstalledApps, and the all-apps task
 * fills SystemInstalledAppManager from the same query. getPreloadedApps and getAllInstalledApps
 * block on those tasks with a timeout and fall back to the backend's current lists. Installs run
 * on a background thread and hand their results to the UI thread, while uninstalls run entirely on
 * the UI thread.
 */
package com.tencent.mobileqqx.appcontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppsCloneGroup;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.ui.widget.sort.SortKeyUtils;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VirtualAppManager implements AppItemRepository {

    private static final String TALROBEX_PACKAGE_PREFIX = "com.talrobex.";

    /**
     * Set once by getInstance under the class lock; volatile so the unlocked first check sees a
     * fully constructed object.
     */
    private static volatile VirtualAppManager instance;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    /**
     * Only MODE_SINGLE is accepted by createBackend; any other value makes it throw.
     */
    private int mode = MODE_SINGLE;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeAnnotation{

    }

    /**
     * Replaced by setMode; every forwarding method and both preload tasks read this field at call
     * time, so they use whichever backend is current then.
     */
    private AppControlService backend;

    /**
     * addListener keeps null and duplicates out of this list; notifications walk it on the UI
     * thread in insertion order.
     */
    private List<AppListener> listeners = new ArrayList<>();

    public boolean isReady() {
        return backend.isReady();
    }

    /**
     * Reflects the all-apps preload: allAppsTask marks SystemInstalledAppManager ready after
     * loading it.
     */
    public boolean isCacheLoaded(){
        return SystemInstalledAppManager.getInstance().isReady();
    }

    public void clearIconCache() {
        RecommendAppManager.getInstance().saveExcluded();
    }

    /**
     * mode is assigned before createBackend runs, so a value other than MODE_SINGLE leaves mode
     * changed while the throw keeps the previous backend in place.
     */
    public void setMode(@ModeAnnotation int mode) {
        this.mode = mode;
        backend = createBackend();
    }

    /**
     * Like any FutureTask it runs at most once, so a second runLaunchAppsTask has no effect;
     * getPreloadedApps reads its result.
     */
    private FutureTask<List<AppItemModel>> launchAppsTask = new FutureTask<List<AppItemModel>>(new Callable<List<AppItemModel>>() {

        @Override
        public List<AppItemModel> call() throws Exception {
            // 后台任务
            long now = System.currentTimeMillis();
            // Order matters: refresh the backend, load the installed apps (which also posts a
            // listener refresh), then enable the backend before returning its visible items.
            backend.refresh();
            com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> preData = queryInstalledApps();
            loadInstalledApps(preData);
            backend.setEnabled(true);
            LogUtil.debug("SuperBoostApplication", "preloadLaunchAppsTask time : " + (System.currentTimeMillis() - now));
            return backend.getVisibleItems();
        }
    });

    /**
     * One-shot like launchAppsTask, but it fills SystemInstalledAppManager instead of the backend
     * and marks it ready, which isCacheLoaded reports.
     */
    private FutureTask<List<AppItemModel>> allAppsTask = new FutureTask<List<AppItemModel>>(new Callable<List<AppItemModel>>() {

        @Override
        public List<AppItemModel> call() throws Exception {
            long now = System.currentTimeMillis();
            com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> preData = (queryInstalledApps());
            SystemInstalledAppManager.getInstance().loadInstalledApps(preData);
            SystemInstalledAppManager.getInstance().setReady(true);
            LogUtil.debug("SuperBoostApplication", "preloadAllInstalledAppsTask time : " + (System.currentTimeMillis() - now));
            return backend.getItems();
        }
    });

    /**
     * Returns DualSpaceAppManager.getInstance() for MODE_SINGLE; any other mode throws, e.g. mode
     * 2 gives "there is no 2 mode".
     */
    public AppControlService createBackend() {
        if (mode == MODE_SINGLE) {
            return DualSpaceAppManager.getInstance();
        }else {
            throw new IllegalArgumentException("there is no " + mode + " mode");
        }
    }

    public void runAllAppsTask() {
        ThreadUtils.runInBackground(allAppsTask);
    }

    public void runLaunchAppsTask() {
        ThreadUtils.runInBackground(launchAppsTask);
    }

    public static VirtualAppManager getInstance() {
        if (instance == null) {
            synchronized (VirtualAppManager.class) {
                if (instance == null) {
                    instance = new VirtualAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way in; the tasks read backend only inside call(), after
     * this constructor has set it.
     */
    private VirtualAppManager() {
        backend = createBackend();
    }

    /**
     * Null and an already registered listener are ignored, so each listener gets one callback per
     * notification.
     */
    public void addListener(AppListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Resets the backend only when it reports ready; before that the call does nothing.
     */
    public void ensureLoaded() {
        if (!backend.isReady()) {
            return;
        }
        backend.reset();
    }


    @Override
    public List<AppItemModel> getItems() {
        return backend.getItems();
    }

    @Override
    public void setItems(List<AppItemModel> items) {
        backend.setItems(items);
    }

    @Override
    public AppItemModel getItem(int pos) {
        return backend.getItem(pos);
    }

    @Override
    public AppItemModel getItemByPackage(String packageName) {
        return backend.getItemByPackage(packageName);
    }

    /**
     * 根据 pkg userid 查找item 对象
     *
     * @param userId
     * @param pkg
     * @return
     */
    @Override
    public AppItemModel findItem(int userId, String pkg) {
        // Besides the lookup, this posts a listener refresh, so every findItem call triggers
        // onAppsChanged.
        AppItemModel appItemModel = backend.findItem(userId, pkg);
        notifyListeners();
        return appItemModel;
    }

    /**
     * Listeners receive the visible list as it stands when the posted runnable runs, after
     * renameItem has returned.
     */
    public AppItemModel updateAppItem(AppItemModel item, String userLabel) {
        AppItemModel ret = backend.renameItem(item, userLabel);
        notifyListeners();
        return ret;
    }

    @Override
    public void clearAll() {
        backend.clearAll();
    }

    @Override
    public void swapItems(int fromPos, int toPos) {
        backend.swapItems(fromPos, toPos);

    }

    /**
     * Goes through the same UI-thread completion as installApps, using a one-item list, without
     * installing anything.
     */
    @Override
    public void addItem(AppItemModel item) {
        List<AppItemModel> items = new ArrayList<>();
        items.add(item);
        onUserAssigned(item.pkgName, item.userId);
        onInstallDone(items);
    }

    /**
     * Work happens on a background thread and the caller returns at once; results arrive through
     * onInstallDone, not a return value.
     */
    public void installApps(List<AppItemModel> items) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                List<AppItemModel> result = new ArrayList<>();
                for (AppItemModel item : items) {
                    // uid is computed for every item but only feeds the a() call below and the log
                    // lines.
                    int uid = com.lody.virtual.g.a.c(item.pkgName);
                    // When the g check on the package passes, no install runs: a user id comes
                    // from a(uid, pkg) and a new AppItemModel built from the item carries it.
                    if (VirtualCore.T().g(item.pkgName)) {
                        int userId = com.lody.virtual.g.a.a(uid, item.pkgName);
                        // A negative user id drops the item from the result with nothing logged.
                        if (userId < 0) {
                            continue;
                        }
                        AppItemModel newItem = new AppItemModel(item);
                        newItem.installed = true;
                        onUserAssigned(item.pkgName, userId);
                        newItem.setUserId(userId);
                        result.add(newItem);
                        StatisticsManager.getInstance().sendStatisticsExtras("install_vapp", newItem.getPackageName(), new String[]{String.valueOf(userId), "add_page"});
                        KeyLogUtil.logAppEvent("vapp install", item.getPackageName(), item.getUserId(), 0);
                        continue;
                    }
                    // Otherwise the APK at the item's source dir is installed; on success the
                    // caller's own item is marked installed and given user id 0.
                    InstallResult installResult = VirtualCore.T().f(item.getSourceDir(), 40);
                    if (installResult != null && installResult.a) {
                        LogUtil.debug("VaPkgManager", "install " + item.pkgName + " userId " + uid + " success ");
                        item.installed = true;
                        item.setUserId(0);
                        onUserAssigned(item.pkgName, 0);
                        result.add(item);
                        StatisticsManager.getInstance().sendStatisticsExtras("install_vapp", item.getPackageName(), new String[]{"0", "add_page"});
                        StatisticsManager.getInstance().reportObbCollect(item.pkgName, item.getUserId());
                        KeyLogUtil.logAppEvent("vapp install", item.getPackageName(), item.getUserId(), 0);
                    } else {
                        // Failed or null results are only logged and never reach the result list,
                        // so it can be shorter than items or empty.
                        String msg = installResult == null ? "unknown" : installResult.d;
                        LogUtil.debug("VaPkgManager", "install " + item.pkgName + " userId " + uid + " fail " + msg);
                    }
                }
                onInstallDone(result);
            }
        });
    }

    /**
     * The work is posted to the UI thread even for an empty list; syncInstalled is skipped for
     * null or empty input, but setItems, clearAll and both listener callbacks still run, with
     * onAppsChanged posted separately from the onDataChanged loop.
     */
    private void onInstallDone(List<AppItemModel> installedResult) {
        LogUtil.debug("VaPkgManager", "install done size " + installedResult.size());
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (installedResult != null && !installedResult.isEmpty()) {
                    SystemInstalledAppManager.getInstance().syncInstalled(installedResult);
                }
                VirtualAppManager.this.setItems(installedResult);
                backend.clearAll();
                notifyListeners();
                for (AppListener l : listeners) {
                    l.onDataChanged();
                }
            }
        });
    }

    /**
     * getVisibleItems is called per listener inside the posted runnable, so listeners see the list
     * as of when the UI thread runs it, not when the change was made.
     */
    private void notifyListeners() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AppListener l : listeners) {
                    l.onAppsChanged(backend.getVisibleItems());
                }
            }
        });
    }

    /**
     * The whole removal runs on the UI thread and null is ignored. Order: mark the item
     * uninstalled, delete it from the backend, exclude it from recommendations if it was
     * recommended, stop the package for that user, and mark the system entry uninstalled only when
     * containsPackage then reports false.
     */
    public void uninstall(final AppItemModel item) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (item != null) {
                    item.installed = false;
                    backend.deleteItem(item);
                    if (item.isRecommend) {
                        RecommendAppManager.getInstance().addExcluded(item.pkgName);
                    }
                    if (VirtualCore.T().g(item.pkgName)) {
                        KeyLogUtil.logAppEvent("vapp uninstall", item.getPackageName(), item.getUserId(), 0);
                    }
                    VaManager.getInstance().stopPackage(item.getPackageName(), item.userId);
                    VirtualAppManager.this.onUserChanged(item.pkgName, item.userId);
                    clearAll();
                    if (!backend.containsPackage(item.pkgName)) {
                        SystemInstalledAppManager.getInstance().markUninstalled(item);
                    }
                    notifyListeners();
                }
            }
        });
    }

    /**
     * If getItem returns null, uninstall does nothing.
     */
    public void uninstallAppAt(int pos) {
        AppItemModel m = getItem(pos);
        uninstall(m);
    }

    @Override
    public boolean isFixedPosition(int position) {
        return backend.isFixedPosition(position);
    }

    /**
     * 根据pkg 删除 item对象
     *
     * @param packageName
     */
    @Override
    public void removeByPackage(String packageName) {
        // Removes the package from the system list, the backend and the recommendations before
        // posting one listener refresh.
        SystemInstalledAppManager.getInstance().removeByPkg(packageName);
        backend.removeByPackage(packageName);
        RecommendAppManager.getInstance().removeRecommendApp(packageName);
        notifyListeners();
    }

    @Override
    public void loadInstalledApps(com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> preData) {
        backend.loadInstalledApps(preData);
        notifyListeners();
    }

    /**
     * Launch is allowed outright for VIP users, when pay is off, or when the g check on the
     * package fails. Otherwise the user id must appear in c(packageName) and must also be 0: with
     * users [0, 2], userId 0 gives true, userId 2 gives false, and userId 3 fails the membership
     * check.
     */
    public boolean canLaunchApp(String packageName, int userId) {
        if (PayManager.getInstance().isVip()) {
            return true;
        }
        if (!AppPrefs.isPayEnabled()) {
            return true;
        }
        if (!VirtualCore.T().g(packageName)) {
            return true;
        }
        int installedUsers[] = VirtualCore.T().c(packageName);
        // A null or empty user array counts as no record and blocks launch.
        if (installedUsers == null || installedUsers.length == 0) {
            LogUtil.error("VaPkgManager", "mUserInstallRecords 没找到安装记录");
            return false;
        }
        boolean hasUser = false;
        for (int u : installedUsers) {
            if (u == userId) {
                hasUser = true;
                break;
            }
        }
        if (!hasUser) {
            // 用户没创建该空间
            return false;
        }
        // 只有0号空间能启动
        return userId == 0;
    }


    public synchronized void onUserAssigned(String pkg, int userId) {

    }

    public synchronized void onUserChanged(String pkg, int userId) {

    }


    /**
     * Puts the package back into recommendations, then re-adds it to the system list only if the
     * platform PackageManager still knows it; for an unknown package nothing runs after the
     * recommendation step.
     */
    @Override
    public void removeItem(String pkg) {
        RecommendAppManager.getInstance().insertRecommendApp(pkg);
        PackageInfo pi;
        try {
            pi = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        SystemInstalledAppManager.getInstance().addIfLaunchable(pi, null);
        SystemInstalledAppManager.getInstance().getItem(pkg);
    }

    @Override
    public List<AppItemModel> getVisibleItems() {
        return backend.getVisibleItems();
    }

    /**
     * False for null or empty names; otherwise a plain prefix match on "com.talrobex.".
     */
    public static boolean isTalrobexPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.startsWith(TALROBEX_PACKAGE_PREFIX);
    }

    /**
     * Waits up to 10 seconds for launchAppsTask. An interruption, a failure inside the task or a
     * timeout, including when runLaunchAppsTask was never called, falls back to the backend's
     * current visible items.
     */
    public List<AppItemModel> getPreloadedApps() {
        try {
            return launchAppsTask.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return backend.getVisibleItems();
    }

    /**
     * Builds at most two groups: a recommended group and an alphabetical group from
     * SortKeyUtils.groupApps, each added only when non-empty. Everything inside the lock works on
     * AppItemModel.copy results.
     */
    @WorkerThread
    public List<AppsCloneGroup> getCloneGroups() {
        synchronized (this) {
            List<AppsCloneGroup> cloneGroups = new ArrayList<>();
            // 列表1：推荐
            AppsCloneGroup webAppsGroup = new AppsCloneGroup(0);

            // 列表2：所有应用
            List<AppItemModel> appGroup = new ArrayList<>();
            List<AppItemModel> recommendItems = RecommendAppManager.getInstance().getRecommendItems();

            // Keyed by package name in insertion order; if two items share a package, the later
            // clone wins here and is the one the recommended group receives, while both stay in
            // appGroup.
            Map<String, AppItemModel> clones = new LinkedHashMap<>();
            for (AppItemModel item : getItems()) {
                AppItemModel clone = AppItemModel.copy(item);
                clones.put(item.pkgName, clone);
                clone.checked = false;
                // 是否属于推荐应用
                if (!RecommendAppManager.getInstance().containsItem(clone.pkgName)) {
                    clone.isRecommend = false;
                }

                appGroup.add(clone);
            }

            // 检测当前的推荐应用
            for (AppItemModel item : recommendItems) {
                AppItemModel clone = clones.get(item.getPackageName());
                if (clone != null) {
                    clone.setRecommend(true, false);
                    clone.checked = false;
                    webAppsGroup.addItem(clone);
                }
            }

            if (webAppsGroup.size() > 0) {
                cloneGroups.add(webAppsGroup);
            }

            if (appGroup.size() > 0) {
                // Names are compared after SortKeyUtils.trimLeading using a US-locale Collator.
                // Empty names sort after non-empty ones, e.g. "" vs "Apple" returns 1, and a null
                // item compares equal to anything.
                Collections.sort(appGroup, new Comparator<AppItemModel>() {
                    @Override
                    public int compare(AppItemModel info1, AppItemModel info2) {
                        if (info1 == null || info2 == null) {
                            return 0;
                        }
                        String appName1 = SortKeyUtils.trimLeading(info1.getAppName());
                        String appName2 = SortKeyUtils.trimLeading(info2.getAppName());
                        if (TextUtils.isEmpty(appName1)) {
                            return TextUtils.isEmpty(appName2) ? 0 : 1;
                        }
                        if (TextUtils.isEmpty(appName2)) {
                            return -1;
                        }
                        Collator sCollator = Collator.getInstance(Locale.US);
                        return sCollator.compare(appName1, appName2);
                    }

                });
                AppsCloneGroup eachGroup = SortKeyUtils.groupApps(appGroup);
                if (eachGroup.size() > 0) {
                    cloneGroups.add(eachGroup);
                }
            }
            return cloneGroups;
        }
    }

    /**
     * Same pattern as getPreloadedApps, but with a 30-second wait on allAppsTask and the backend's
     * full list as the fallback.
     */
    public List<AppItemModel> getAllInstalledApps() {
        try {
            return allAppsTask.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return backend.getItems();
    }

    /**
     * 列表变化监听器
     */
    public interface AppListener {
        /**
         * 列表变化
         *
         * @param items 应用列表
         */
        void onAppsChanged(List<AppItemModel> items);

        void onDataChanged();
    }


    /**
     * Never returns null: the container is created up front and stays empty when a() gives null or
     * no user ids. Each user id is paired through c with the list from VirtualCore.T().a(userId,
     * 0).
     */
    @NonNull
    public com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> queryInstalledApps() {

        com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> tempData = new com.lody.virtual.helper.f.g_2<>();

        int[] userIds = com.lody.virtual.g.a.a();
        if (userIds != null && userIds.length > 0) {
            for(int i = 0; i < userIds.length; i++) {
                List<InstalledAppInfo> infoList = VirtualCore.T().a(userIds[i], 0);
                tempData.c(userIds[i], infoList);
            }
        }
        return tempData;
    }
}
