package com.google.billing;

import com.android.billingclient.api.Purchase;

/** Test-only: makes the store stand-in hold a purchase, so the app can be paid in a test. */
public class TestStore {
    public static void pay(String sku) {
        a.purchases.add(new Purchase(sku));
    }

    public static void reset() {
        a.purchases.clear();
    }
}
