package com.tencent.mobileqqx.appcontrol;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;

/**
 * Takes an app item out of the item list, or puts one back.
 */
public interface AppItemListener {

    void deleteItem(AppItemModel itemModel);

    void onItemRemoved(AppItemModel itemModel);
}
