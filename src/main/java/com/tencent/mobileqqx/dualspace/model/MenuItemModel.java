/*
 * Plain data for one menu entry: title and icon resource ids plus a VIP flag.
 */
package com.tencent.mobileqqx.dualspace.model;

public class MenuItemModel {
    /**
     * 标题资源id
     */
    public int titleId;
    /**
     * 图标资源id
     */
    public int iconId;
    /**
     * 是否是VIP功能
     */
    public boolean isVip;
}
