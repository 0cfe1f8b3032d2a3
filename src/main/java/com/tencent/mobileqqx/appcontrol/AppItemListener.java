package com.tencent.mobileqqx.appcontrol;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;

/**
 * Callbacks for an app item joining or leaving the item list.
 */
public interface AppItemListener {

    void onItemAdded(AppItemModel itemModel);

    void onItemRemoved(AppItemModel itemModel);
}
