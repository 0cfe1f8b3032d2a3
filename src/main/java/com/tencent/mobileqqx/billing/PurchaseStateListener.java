/*
 * Contract for a component that reports whether a VIP purchase exists and accepts refreshed
 * purchase lists.
 */
package com.tencent.mobileqqx.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseStateListener {

    /**
     * 是否已购买会员
     */
    boolean isVipPurchased();

    /**
     * 购买状态更新通知
     */
    void onPurchasesUpdated(List<Purchase> purchases);
}
