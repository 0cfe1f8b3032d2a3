/*
 * Receives a SKU details result and, only when the response code is 0, stores the list in
 * PayManager through cachePendingSkuDetails. A null result is logged as an error and dropped. Any
 * other code is only logged, so earlier pending details stay in place.
 */
package com.tencent.mobileqqx.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrobex.framework.utils.log.LogUtil;

import java.util.List;

/**
 * 转发一次性购买的商品详情请求。
 */

public class SkuDetailsForwarder implements SkuDetailsResponseListener {

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        if (result == null) {
            LogUtil.error(PayManager.TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        LogUtil.debug(PayManager.TAG, "onceSkuDetailsResponseListener code " + responseCode + " list " + list);
        switch (responseCode) {
            case 0:
                // 给支付管理类缓存一下待支付列表
                PayManager.getInstance().cachePendingSkuDetails(list);
                break;
        }
    }
}
