/*
 * Combines AppItemRepository and AppItemListener into one service type, and adds reset, enable,
 * readiness, package-lookup, refresh and rename operations.
 */
package com.tencent.mobileqqx.appcontrol;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;

public interface AppControlService extends AppItemRepository, AppItemListener {
    void reset();

    void setEnabled(boolean enabled);

    boolean isReady();

    boolean containsPackage(String str);

    void refresh();

    AppItemModel renameItem(AppItemModel appItemModel, String str);
}
