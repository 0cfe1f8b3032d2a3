/*
 * Handles the subscription SKU details query that PayManager starts once billing is ready. It logs
 * each outcome and, on OK, passes the list to PayManager.updateSkuDetails, so item lists and
 * purchase flows can find their details.
 */
package com.tencent.mobileqqx.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrobex.framework.utils.log.LogUtil;

import java.util.List;

public class SkuDetailsQueryHandler implements SkuDetailsResponseListener {

    private final String tag = PayManager.TAG;

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        // A null result is logged and dropped, leaving the cached details as they were.
        if (result == null) {
            LogUtil.error(tag, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        LogUtil.debug(tag, "onSkuDetailsResponse code " + responseCode + " list " + list + " " + debugMessage);
        switch (responseCode) {
            // Service, billing, item, developer and generic errors log at error level,
            // cancellation at debug and unlisted codes at warn; none of them touches the cached
            // details.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                LogUtil.error(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.debug(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                // The list is handed on before the null check below because updateSkuDetails
                // already ignores null or empty lists; the checks here only choose the log line.
                PayManager.getInstance().updateSkuDetails(list);
                if (list == null) {
                    LogUtil.warn(tag, "onSkuDetailsResponse: null SkuDetails list");
                } else {
                    LogUtil.debug(tag, "onSkuDetailsResponse: count " + list.size());
                }
                break;
            default:
                LogUtil.warn(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
    }
}
