/* Stand-in for the Play Billing client types the app uses (billing 2.x/3.x shape: Purchase.getSku()); the store behind them is com.google.billing.a. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
