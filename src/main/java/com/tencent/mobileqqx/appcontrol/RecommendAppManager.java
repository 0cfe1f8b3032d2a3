/*
 * Supplies the recommended packages and their list models to the other managers. loadRecommendPkgs
 * takes the package list from a serialized config file, or from the built-in defaults when the
 * file holds no non-empty string list, removes excluded packages, drops duplicates and caches the
 * result in recommendPkgs. getRecommendItems lazily turns that cache into models for packages
 * installed on the device, and those models stay cached until saveRecommendList triggers reload.
 * Exclusions are read from AppPrefs in the constructor and written back only by saveExcluded.
 */
package com.tencent.mobileqqx.appcontrol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.util.SerializableFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推荐的软件.
 */
public class RecommendAppManager {
    /**
     * Cap on cached models, applied by getRecommendItems unless AppPrefs.isFirstOpenShowAddFlag()
     * is true; e.g. 11 installed recommended packages are cut to the first 8.
     */
    public static final int MAX_SHOW_COUNT = 8;

    /**
     * File name given to SerializableFileUtils for both reading and writing the package list.
     */
    private static final String CONFIG_FILE = "server_recommend_apps.cfg";
    private static final List<String> DEFAULT_APPS = new ArrayList<String>();

    /**
     * Excluded package names, each stored as key and value; set from AppPrefs in the constructor
     * and not null after it.
     */
    private HashMap<String, String> excludedPkgs = null;

    //推荐的item
    private CopyOnWriteArrayList<AppItemModel> recommendItems = new CopyOnWriteArrayList<AppItemModel>();
    //初始化推荐的pkgName 列表
    private final List<String> recommendPkgs = new ArrayList<>();

    static {
        DEFAULT_APPS.add("com.whatsapp");
        DEFAULT_APPS.add("com.facebook.orca");
        DEFAULT_APPS.add("com.facebook.katana");

        DEFAULT_APPS.add("com.instagram.android");
        DEFAULT_APPS.add("com.facebook.lite");
        DEFAULT_APPS.add("jp.naver.line.android");

        DEFAULT_APPS.add("com.zing.zalo");
        DEFAULT_APPS.add("com.twitter.android");

        DEFAULT_APPS.add("com.facebook.mlite");
        DEFAULT_APPS.add("com.snapchat.android");

        DEFAULT_APPS.add("com.kakao.talk");
    }

    /**
     * Only the first element is type-checked; an empty list counts as not a string list, so the
     * defaults are used.
     */
    private boolean isStringList(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof List)) {
            return false;
        }

        List list = (List) obj;
        if (list.isEmpty()) {
            return false;
        }

        if (!(list.get(0) instanceof String)) {
            return false;
        }
        return true;
    }

    private Context context;

    private RecommendAppManager() {
        context = SuperBoostApplication.getAppContext();

        // 加载被删除的推荐软件
        excludedPkgs = AppPrefs.getLocalDelRecommendApps();
        if (excludedPkgs == null) {
            excludedPkgs = new HashMap<String, String>();
        }

    }

    private static volatile RecommendAppManager instance = null;

    public static RecommendAppManager getInstance() {
        if (instance == null) {
            synchronized (RecommendAppManager.class) {
                if (instance == null) {
                    instance = new RecommendAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached models so the next getRecommendItems rebuilds them; loadRecommendPkgs here
     * returns the cached package list when it is not empty.
     */
    private void reload() {
        synchronized (recommendItems) {
            if (recommendItems.size() > 0) {
                recommendItems.clear();
            }
            loadRecommendPkgs();
        }
    }

    /**
     * Returns the cached list itself, not a copy. On an empty cache it builds one model per
     * recommended package installed on the device, with user 0 and the installed flag from
     * VirtualCore.T().g, in recommended order. An empty result is built again on every call.
     */
    @NonNull public List<AppItemModel> getRecommendItems() {
        synchronized (recommendItems) {
            if (recommendItems.size() > 0) {
                return recommendItems;
            } else {
                List<String> list = loadRecommendPkgs();//从本地加载

                synchronized (recommendPkgs) {
                    for (String item : list) {
                        if (!AppUtils.isAppInstalled(item)) {
                            continue;
                        }
                        AppItemModel model = new AppItemModel(item, VirtualCore.T().g(item), 0);
                        model.setRecommend(true, true);
                        recommendItems.add(model);
                    }
                }

                if (!AppPrefs.isFirstOpenShowAddFlag() && recommendItems.size() > MAX_SHOW_COUNT) {
                    // Trims in place, so the field keeps the same list instance and references
                    // returned by earlier calls see the trimmed list.
                    List<AppItemModel> trimmed = new ArrayList<>(recommendItems.subList(0, MAX_SHOW_COUNT));
                    recommendItems.clear();
                    recommendItems.addAll(trimmed);
                }

            }
        }
        return recommendItems;
    }

    /**
     * Keeps the first occurrence of each string in order; e.g. [a, b, a, c] gives [a, b, c]. The
     * contains check makes it quadratic in the list size.
     */
    public List<String> removeDuplicates(List<String> strings) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < strings.size(); i++) {
            if (!result.contains(strings.get(i))) { // if the array not contains the item,add it
                result.add(strings.get(i));
            }
        }
        return result;
    }

    /**
     * Changes memory only; saveExcluded persists it, and a non-empty cached package list is not
     * filtered again.
     */
    public void addExcluded(String pkgName) {
        excludedPkgs.put(pkgName, pkgName);
    }


    /**
     * Checks the cache under the lock, builds the list outside it, then fills the cache only if it
     * is still empty, so when two callers race the first to finish wins and nothing is appended
     * twice.
     */
    @NonNull public List<String> loadRecommendPkgs() {
        synchronized (recommendPkgs) {
            if (recommendPkgs.size() > 0) {
                return recommendPkgs;
            }
        }

        List<String> pkgs = DEFAULT_APPS;
        Object object = SerializableFileUtils.readObjectFromFile(context, CONFIG_FILE);

        if (isStringList(object)) {
            List<String> list = (List<String>) object;
            if (list != null && !list.isEmpty()) {
                pkgs = list;
            }
        }


        // Each excluded package is removed from the chosen source list at its first index.
        Set<String> excludeSet = excludedPkgs.keySet();//被本地删除的

        if (!excludeSet.isEmpty()) {
            for (String excludePkg : excludeSet) {
                int index = pkgs.indexOf(excludePkg);
                if (index != -1) {
                    pkgs.remove(index);
                }
            }
        }

        synchronized (recommendPkgs) {
            if (recommendPkgs.isEmpty()) {
                recommendPkgs.addAll(removeDuplicates(pkgs));
            }
        }

        return recommendPkgs;
    }

    /**
     * Writes the list to the config file through ThreadUtils.execute and, when it is not null,
     * replaces the cached package list with its deduplicated copy and calls reload so models are
     * rebuilt on next access.
     */
    public void saveRecommendList(final List<String> list) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SerializableFileUtils.writeObjectToFile(context, CONFIG_FILE, list);
            }
        });

        if (list != null) {
            synchronized (recommendPkgs) {
                recommendPkgs.clear();
                recommendPkgs.addAll(removeDuplicates(list));
            }
            reload();
        }
    }


    /**
     * Can build the model list through getRecommendItems; matches by package name under the list's
     * lock.
     */
    public boolean containsItem(String packageName) {
        List<AppItemModel> recommendItems = getRecommendItems();
        boolean contain = false;
        synchronized (this.recommendItems) {
            if (!recommendItems.isEmpty()) {
                for (Object o : recommendItems) {
                    AppItemModel model = (AppItemModel) o;
                    if (TextUtils.equals(model.pkgName, packageName)) {
                        contain = true;
                        break;
                    }
                }
            }
        }
        return contain;
    }

    /**
     * Writes the in-memory exclusion map to AppPrefs through ThreadUtils.execute.
     */
    public void saveExcluded() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                AppPrefs.setLocalDelRecommendApps(excludedPkgs);
            }
        });
    }

    public boolean isExcluded(String pkgName) {
        return excludedPkgs.containsKey(pkgName);
    }

    /**
     * Adds a model only for a recommended package that has none yet, and only when the model cache
     * is not empty, since an empty cache is built from the package list anyway. The new model has
     * user 0 and installed false, and the MAX_SHOW_COUNT cap is not applied.
     */
    public void insertRecommendApp(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return;
        }

        boolean isRecommendPkg = loadRecommendPkgs().contains(packageName);
        boolean hasInRecommendItems = containsItem(packageName);

        if(isRecommendPkg && !hasInRecommendItems){
            synchronized (recommendItems){
                if(recommendItems.size() > 0){
                    AppItemModel model = new AppItemModel(packageName, false, 0);
                    model.setRecommend(true, true);
                    recommendItems.add(model);
                }

                // Reorders by position in recommendPkgs; e.g. with [a, b, c] and models [a, c, b]
                // the result is [a, b, c]. A package missing from recommendPkgs gets -1 and sorts
                // first.
                ArrayList<AppItemModel> sortList = new ArrayList<>(recommendItems);
                Collections.sort(sortList, new Comparator<AppItemModel>() {
                    @Override
                    public int compare(AppItemModel leftModel, AppItemModel rightModel) {
                        int index1 = recommendPkgs.indexOf(leftModel.pkgName);
                        int index2 = recommendPkgs.indexOf(rightModel.pkgName);
                        return index1 - index2;
                    }
                });

                recommendItems.clear();
                recommendItems.addAll(sortList);
            }
        }
    }

    /**
     * Drops the first model with this package name; the package list and the exclusions are
     * untouched.
     */
    public void removeRecommendApp(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return;
        }

        synchronized (recommendItems){
            if(recommendItems.size() > 0){
                AppItemModel itemModel = null;
                for(AppItemModel item : recommendItems){
                    if(TextUtils.equals(item.pkgName, packageName)){
                        itemModel = item;
                        break;
                    }
                }

                if(itemModel != null){
                    recommendItems.remove(itemModel);
                }
            }
        }

    }
}
