package com.tencent.mobileqqx.billing;

import androidx.collection.SimpleArrayMap;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription SKUs by their length in months, and the subscriptions the store reports held.
 */
public class VipManager implements PurchaseStateListener {

    public static final SimpleArrayMap<String, String> SKU_MONTH_MAP = new SimpleArrayMap<>();

    static {
        SKU_MONTH_MAP.put("1", "vip_1_month");
        SKU_MONTH_MAP.put("3", "vip_3_month");
        SKU_MONTH_MAP.put("6", "vip_6_month");
        SKU_MONTH_MAP.put("12", "vip_1_year");
    }

    private static final VipManager INSTANCE = new VipManager();

    private final List<Purchase> purchases = new ArrayList<>();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public String getSkuForMonths(String months) {
        return SKU_MONTH_MAP.get(months);
    }

    public List<String> getAllSkus() {
        List<String> skus = new ArrayList<>();
        for (int i = 0; i < SKU_MONTH_MAP.size(); i++) {
            skus.add(SKU_MONTH_MAP.valueAt(i));
        }
        return skus;
    }

    /** A subscription of one of the SKUs is held. */
    @Override
    public synchronized boolean isVipPurchased() {
        for (Purchase purchase : purchases) {
            if (SKU_MONTH_MAP.containsValue(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the held subscriptions; the last one is remembered as the last purchase. */
    @Override
    public synchronized void onPurchasesUpdated(List<Purchase> purchaseList) {
        purchases.clear();
        if (purchaseList != null) {
            purchases.addAll(purchaseList);
        }
        if (!purchases.isEmpty()) {
            PayConfig.setLastPurchasedId(purchases.get(purchases.size() - 1).getSku());
        }
    }
}
