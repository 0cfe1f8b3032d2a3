/*
 * Declares storage for an ordered list of AppItemModel entries: lookups by index, package or
 * int-string pair, a visible subset, position swaps and fixed-position checks, removal by package,
 * bulk replace or clear, and loading installed-app info into a callback.
 */
package com.tencent.mobileqqx.appcontrol;

import com.lody.virtual.remote.InstalledAppInfo;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import java.util.List;

public interface AppItemRepository {
    void addItem(AppItemModel appItemModel);

    void clearAll();

    AppItemModel findItem(int i, String str);

    AppItemModel getItem(int i);

    AppItemModel getItemByPackage(String str);

    List<AppItemModel> getItems();

    List<AppItemModel> getVisibleItems();

    boolean isFixedPosition(int i);

    void loadInstalledApps(com.lody.virtual.helper.f.g_2<List<InstalledAppInfo>> callback);

    void removeByPackage(String str);

    void removeItem(String str);

    void setItems(List<AppItemModel> list);

    void swapItems(int from, int to);
}
