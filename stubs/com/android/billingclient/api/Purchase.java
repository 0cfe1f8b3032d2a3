/* Stand-in for the Play Billing client types the app uses (billing 2.x/3.x shape: Purchase.getSku()); the store behind them is com.google.billing.a. */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase{" + sku + "}";
    }
}
