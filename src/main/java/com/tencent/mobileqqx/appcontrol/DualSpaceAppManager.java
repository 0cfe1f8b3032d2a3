/*
 * Keeps the ordered list of app entries for the dual space, one entry per package and user, plus
 * one trailing add-marker entry (isAddSymbol) that removeSymbolItem and addSymbolItem strip and
 * restore around each bulk change so it stays last. refresh and reset rebuild the list from
 * VirtualAppLoader, the current entries and RecommendAppManager; loadInstalledApps and setItems
 * reconcile it; the rename, delete and drag methods edit it. Most mutators lock on the list
 * itself, while getItem, getVisibleItems, getItemByPackage, findEqualItem and swapItems use it
 * without the lock. clearAll writes the serial info of installed entries through VirtualAppLoader,
 * and only after setEnabled(true).
 */
package com.tencent.mobileqqx.appcontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.helper.f.g_2;
import com.lody.virtual.remote.InstalledAppInfo;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DualSpaceAppManager implements AppControlService {

    /**
     * Set only through setEnabled and read by isReady; while it is false, clearAll persists
     * nothing.
     */
    private volatile boolean enabled;

    /**
     * Entries in display order; also the lock for every synchronized block here, and returned
     * as-is by getVisibleItems, so callers hold the live list.
     */
    private final List<AppItemModel> items = new ArrayList<>();

    private volatile static DualSpaceAppManager instance;

    private DualSpaceAppManager() {
    }

    /**
     * Collections.sort is stable, so installed entries move ahead of uninstalled ones while each
     * group keeps its order; e.g. [A(no), B(yes), C(no), D(yes)] becomes [B, D, A, C].
     */
    private void sortInstalledFirst(ArrayList<AppItemModel> items) {
        Collections.sort(items, new Comparator<AppItemModel>() {
            @Override
            public int compare(AppItemModel o1, AppItemModel o2) {
                if (o1.installed != o2.installed) {
                    if (o1.installed) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Places a new entry beside the entries of the same package for other users, using the sorted
     * ids from VirtualCore.T().c for that package. It finds the model's own id in that array,
     * briefly gives the model a neighbouring id so indexOf finds the entry equal to it under that
     * id, then restores the id before inserting. E.g. ids [0,2,5] and userId 2: index 1, so it
     * finds the user-0 entry and inserts right after it; with userId 0 it finds the user-2 entry
     * and inserts before it.
     */
    private void insertSorted(AppItemModel model) {
        int userId = model.userId;
        int[] userList = VirtualCore.T().c(model.getPackageName());

        Arrays.sort(userList);

        int index = 0;
        // Linear scan; index ends at userList.length when the id is absent, which reaches the
        // final append branch.
        while (index < userList.length && userId != userList[index]) {
            index++;
        }
        if (index == 0) {
            int nextUserId;

            // With a single id in the array, user 1 is used as the neighbour for the lookup.
            if (userList.length == 1) {
                nextUserId = 1;
            } else {
                nextUserId = userList[index + 1];
            }

            model.setUserId(nextUserId);
            index = items.indexOf(model);
            // The id is restored before the add so the stored entry keeps its own user.
            model.setUserId(userId);

            // When no neighbour entry is in the list, the model is appended at the end.
            if (index != -1) {
                items.add(index, model);
            } else {
                items.add(model);
            }

        } else if (index < userList.length) {
            model.setUserId(userList[index - 1]);
            index = items.indexOf(model);
            model.setUserId(userId);
            if (index != -1) {
                items.add(index + 1, model);
            } else {
                items.add(model);
            }
        } else {
            items.add(model);
        }
    }

    /**
     * Adds the marker only when the list is empty or its last entry is not already a marker, so
     * repeated calls leave one marker at the end.
     */
    private void addSymbolItem() {
        synchronized (items) {
            if (items.isEmpty() || !items.get(items.size() - 1).isAddSymbol) {
                AppItemModel addSymbolModel = new AppItemModel();
                addSymbolModel.isAddSymbol = true;
                addSymbolModel.pkgName = "";
                items.add(addSymbolModel);
            }
        }
    }


    public static DualSpaceAppManager getInstance() {
        if (instance == null) {
            synchronized (DualSpaceAppManager.class) {
                if (instance == null) {
                    instance = new DualSpaceAppManager();
                }
            }
        }
        return instance;
    }


    /**
     * Removes the last entry only if it is the marker; a marker anywhere else stays. The emptiness
     * check runs before the lock is taken.
     */
    private void removeSymbolItem() {
        if (items.size() == 0) {
            return;
        }
        synchronized (items) {
            AppItemModel lastModel = items.get(items.size() - 1);
            if (lastModel.isAddSymbol) {
                items.remove(lastModel);
            }
        }
    }

    @Override public AppItemModel getItem(int index) {
        return items.get(index);
    }

    /**
     * The item of the package for the user, or null; nothing is changed.
     */
    @Override
    public AppItemModel findItem(int userId, String pkg) {
        synchronized (items) {
            for (AppItemModel modelTemp : items) {
                if (modelTemp.userId == userId && pkg.equals(modelTemp.pkgName)) {
                    return modelTemp;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the stored entry equal to the argument, sets its alias and writes it back at its
     * own index; clearAll runs even when nothing matched, and then null is returned.
     */
    @Override
    public AppItemModel renameItem(AppItemModel item, String newName) {
        AppItemModel modelTemp = findEqualItem(item);

        if (modelTemp != null) {
            modelTemp.alias = newName;
            synchronized (items) {
                items.set(items.indexOf(modelTemp), modelTemp);
            }
        }

        clearAll();
        return modelTemp;
    }

    /**
     * Builds a new list and leaves items untouched: first the recommended packages installed on
     * the device and present in SystemInstalledAppManager's cache, then the cached apps that are
     * not recommended. Entries with an empty key() are dropped from both parts.
     */
    @Override
    public List<AppItemModel> getItems() {

        ArrayList<AppItemModel> recommendList = new ArrayList<>();//推荐的已经安装的

        ArrayList<AppItemModel> systemInstalledAppList = new ArrayList<>();//非推荐

        List<AppItemModel> recommendItems = RecommendAppManager.getInstance().getRecommendItems();

        for (AppItemModel recommendModel : recommendItems) {

            //是否在系统安装，同时可启动
            boolean hasInstalled = AppUtils.isAppInstalled(recommendModel.getPackageName()) && SystemInstalledAppManager.getInstance().getItem(recommendModel.getPackageName()) != null;//判断是否安装
            if (!hasInstalled) {
                continue;
            }
            // Changes the shared recommend model itself, so the flag is seen wherever that model
            // is held.
            recommendModel.setRecommend(true, false);

            if (!TextUtils.isEmpty(recommendModel.key())) {
                recommendList.add(recommendModel);
            }
        }

        // Iterates the live cache map of SystemInstalledAppManager, not a copy.
        Map<String, AppItemModel> systemInstalledItems = SystemInstalledAppManager.getInstance().getItems();

        for (AppItemModel model : systemInstalledItems.values()) {
            //推荐列表中没有包含才显示
            if (!RecommendAppManager.getInstance().containsItem(model.pkgName)) {
                // Clears the flag on the cached model, so a package no longer recommended shows as
                // not recommended here.
                model.isRecommend = false;
                if (!TextUtils.isEmpty(model.key())) {
                    systemInstalledAppList.add(model);
                }
            }
        }
        List<AppItemModel> lastList = new ArrayList<>();
        lastList.addAll(recommendList);
        lastList.addAll(systemInstalledAppList);
        return lastList;
    }

    /**
     * Moves the entry at fromPosition to toPosition by adjacent swaps, shifting the entries
     * between by one; e.g. [A,B,C,D] from 1 to 3 gives [A,C,D,B]. Both positions must be valid
     * indexes.
     */
    @Override public void swapItems(int fromPosition, int toPosition) {
        AppItemModel moveItem = items.get(fromPosition);//得到目标

        if (fromPosition < toPosition) {//向下拖动
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // After the swaps the moved entry already sits at toPosition; this writes the same object
        // there.
        items.set(toPosition, moveItem);
    }

    /**
     * Reconciles items with the per-user lists in installedApps: adds missing launchable entries,
     * prunes entries with no matching package and user, re-adds the marker and persists through
     * clearAll. The marker is removed first so it is neither counted nor pruned.
     */
    @Override
    public void loadInstalledApps(g_2<List<InstalledAppInfo>> installedApps) {
        LogUtil.log("SuperBoostApplicatoin", "updateItemModel");
        synchronized (items) {
            removeSymbolItem();
            // Sum of all per-user list sizes, used below to decide whether pruning runs.
            int guestCount = 0;

            // Walks installedApps by index up to c(); d(i) gives the user id and b(userId) that
            // user's app list.
            for (int i = 0; i < installedApps.c(); i++) {
                int userId = installedApps.d(i);
                List<InstalledAppInfo> apps = installedApps.b(userId);
                guestCount += apps.size();

                for (InstalledAppInfo app : apps) {
                    AppItemModel model = new AppItemModel(app.a, true, userId);
                    // Skips entries already present and packages not installed on the device.
                    if (items.indexOf(model) != -1 || !AppUtils.isAppInstalled(app.a)) {
                        continue;
                    }

                    PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
                    final PackageInfo packageInfo;
                    try {
                        packageInfo = pm.getPackageInfo(app.a, 0);
                        // A package must also pass isLaunchableUserApp, the filter
                        // SystemInstalledAppManager applies.
                        if (packageInfo == null ||
                                !SystemInstalledAppManager.getInstance().isLaunchableUserApp(packageInfo)) {
                            continue;
                        }

                        items.add(model);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Pruning runs only when entries outnumber listed apps; e.g. 5 entries against 3
            // listed apps triggers it, while 3 against 3 does not, even with a stale entry.
            if (items.size() > guestCount) {
                Iterator<AppItemModel> itemModelIterator = items.iterator();
                while (itemModelIterator.hasNext()) {
                    AppItemModel appItemModel = itemModelIterator.next();
                    boolean flag = false;
                    for (int i = 0; i < installedApps.c(); i++) {
                        int userId = installedApps.d(i);
                        if (appItemModel.userId != userId) {
                            continue;
                        }
                        for (InstalledAppInfo app : installedApps.b(userId)) {
                            // An entry survives only if the list for its own user holds its
                            // package name.
                            if (TextUtils.equals(appItemModel.pkgName, app.a) && appItemModel.userId == userId) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (!flag)
                        itemModelIterator.remove();
                }
            }
            addSymbolItem();
        }
        clearAll();
    }

    /**
     * The item leaves this list; onItemRemoved puts it back.
     */
    @Override public void deleteItem(AppItemModel item) {
        if (item == null) {
            return;
        }
        synchronized (items) {
            if (items.contains(item)) {
                items.remove(item);
            }
        }
    }

    /**
     * Merges the given models: one equal to an existing entry replaces it in place, others go
     * through insertSorted. The whole list is then stably sorted installed-first and the marker
     * restored; a null argument only re-adds the marker.
     */
    @Override public void setItems(List<AppItemModel> installedApps) {
        synchronized (items) {
            removeSymbolItem();
            if (installedApps != null) {
                for (AppItemModel info : installedApps) {
                    int index = items.indexOf(info);
                    if (index != -1) {
                        items.set(index, info);//不需要排序
                    } else {
                        insertSorted(info);
                    }
                }

                // Sorts a copy and swaps it in, so the list is rewritten in one step under the
                // lock.
                ArrayList<AppItemModel> sortItems = new ArrayList<>(items);
                sortInstalledFirst(sortItems);
                items.clear();
                items.addAll(sortItems);
            }
            addSymbolItem();
        }
    }

    @Override public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Matches the package for any user.
     */
    @Override public boolean containsPackage(String pkg) {
        synchronized (items) {
            for (AppItemModel app : items) {
                if (TextUtils.equals(app.pkgName, pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<AppItemModel> getVisibleItems() {
        return items;
    }

    @Override
    public void addItem(AppItemModel item) {
    }

    /**
     * Appends the entry if absent, which puts it after the marker when one is last.
     */
    @Override
    public void onItemRemoved(AppItemModel item) {
        synchronized (items) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    @Override
    public void removeItem(String pkg) {
    }

    /**
     * Removes the entries of every user for this package.
     */
    @Override
    public void removeByPackage(String pkg) {
        synchronized (items) {
            for (Iterator<AppItemModel> it = items.iterator(); it.hasNext(); ) {
                AppItemModel app = it.next();
                if (TextUtils.equals(pkg, app.pkgName)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    /**
     * The marker and any position outside the list count as fixed; other entries can be moved.
     */
    @Override public boolean isFixedPosition(int position) {
        if (position >= 0 && position < items.size()) {
            AppItemModel item = items.get(position);
            if (item.isAddSymbol) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps only installed entries, then appends each non-excluded recommended model not already
     * kept, setting its installed flag from VirtualCore.T().g for its package; the marker is
     * re-added at the end.
     */
    @Override public void reset() {
        synchronized (items) {
            List<AppItemModel> installedList = new ArrayList<>();
            for (AppItemModel model : items) {
                if (model.installed) {
                    installedList.add(model);
                }
            }

            List<AppItemModel> recommendItems = RecommendAppManager.getInstance().getRecommendItems();

            for (AppItemModel recommendItem : recommendItems) {
                boolean isExcluded = RecommendAppManager.getInstance().isExcluded(recommendItem.pkgName);
                if (!isExcluded && !installedList.contains(recommendItem)) {
                    recommendItem.installed = VirtualCore.T().g(recommendItem.pkgName);
                    installedList.add(recommendItem);
                }
            }

            items.clear();
            items.addAll(installedList);

            addSymbolItem();
        }
    }

    /**
     * First entry for the package across all users, or null; iterates without the lock.
     */
    @Override
    public AppItemModel getItemByPackage(String packageName) {
        AppItemModel itemModel = null;
        for (AppItemModel model : items) {
            if (TextUtils.equals(model.getPackageName(), packageName)) {
                itemModel = model;
                break;
            }
        }
        return itemModel;
    }

    /**
     * Persists rather than clears: collects getSerialInfo of each installed entry under the lock
     * and passes the list to VirtualAppLoader.saveSerialInfos through ThreadUtils.execute.
     */
    @Override
    public void clearAll() {
        if (!isReady()) {
            return;
        }
        final List serials = new ArrayList<>();
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                AppItemModel item = items.get(i);
                if (item.installed) {
                    serials.add(item.getSerialInfo());
                }
            }
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                VirtualAppLoader.getInstance().saveSerialInfos(serials);
            }
        });
    }

    /**
     * Rebuilds from scratch: clears items, restores installed apps through VirtualAppLoader, adds
     * them, appends each non-excluded recommended model not already present, then the marker. The
     * restore runs outside the lock, so the list is empty meanwhile.
     */
    @Override
    public void refresh() {
        synchronized (items) {
            if (!items.isEmpty()) {
                items.clear();
            }
        }
        VirtualAppLoader.getInstance().restoreInstalledApps();
        final List<AppItemModel> installedApps = VirtualAppLoader.getInstance().getInstalledApps();


        synchronized (items) {
            items.addAll(installedApps);

            List<AppItemModel> recommendItems = RecommendAppManager.getInstance().getRecommendItems();

            for (AppItemModel appItemModel : recommendItems) {
                boolean isExcluded = RecommendAppManager.getInstance().isExcluded(appItemModel.pkgName);//是否被删除
                if (isExcluded) {
                    continue;
                }
                if (!items.contains(appItemModel)) {
                    items.add(appItemModel);
                }
            }

            addSymbolItem();

        }
    }

    /**
     * First stored entry equal to the argument by AppItemModel.equals, or null; iterates without
     * the lock.
     */
    public AppItemModel findEqualItem(AppItemModel item) {
        AppItemModel modelTemp = null;
        for (AppItemModel temp : items) {
            if (temp.equals(item)) {
                modelTemp = temp;
                break;
            }
        }
        return modelTemp;
    }
}
