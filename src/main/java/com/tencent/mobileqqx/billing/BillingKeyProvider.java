/*
 * Assembles a key string for the billing client and lists the subscription SKUs it should
 * recognize. PayManager.init hands an instance to the client. a() builds the key once from four
 * concatenated pieces and caches it. b() returns an empty list, and c() returns every value of
 * VipManager.SKU_MONTH_MAP.
 */
package com.tencent.mobileqqx.billing;

import android.text.TextUtils;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;

public class BillingKeyProvider implements com.google.billing.c_2 {

    private static final String encodedKeyData =
            "ReZhC1mvmCs9p6Ebng2Xp4xeM2a1w2TdYgqX4z8Qt9PAG9TkxjtJaUNvfpyhIEWdhWtSqKSTIY+RFgHdF4mPWvfbuCNyax3umegNbs0By0ZbzTqtbclYjYYvsH6fKra8a7NG6MH5LTdDZDjti9W6Gv8kSG8ImRZNbhUSOOik/2lhEFi+mUbtLXhTFz9" +
                    "/FS9gP2/vhYOsp+O6uED3TSXcKZkqVA0h0";
    private String cachedKey;

    private String keyPrefix() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlm5baaAkiTCZiK";
    }

    private String appKey() {
        return SuperBoostApplication.getInstance().getResources().getString(R.string.app_key);
    }

    private String keyBody() {
        return encodedKeyData;
    }

    private StringBuffer keySuffix() {
        StringBuffer sb = new StringBuffer();
        sb.append(getKeyLength()).append("jM4EKYZ7bWXsUgOm/eeyRj7hxuOhPg8QpvTjkwIDAQAB");
        return sb;
    }

    /**
     * Order matters: the prefix, then the app_key string resource, then the encoded data, then the
     * suffix, which itself begins with getKeyLength() written as the text "14".
     */
    private String buildKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(keyPrefix()).append(appKey()).append(keyBody()).append(keySuffix());
        return sb.toString();
    }

    private int getKeyLength() {
        return 14;
    }

    @Override
    public String a() {
        // The key is built on first call, so the app_key resource is read then rather than at
        // construction; an empty cached value is rebuilt like null.
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = buildKey();
        }
        return cachedKey;
    }

    @Override
    public List<String> b() {
        List<String> iapKeys = new ArrayList<>();
        return iapKeys;
    }

    @Override
    public List<String> c() {
        List<String> subKeys = new ArrayList<>();
        // A fresh list is returned on each call; PayManager checks queried purchase SKUs against
        // it.
        for (int i = 0; i < VipManager.SKU_MONTH_MAP.size(); i++) {
            subKeys.add(VipManager.SKU_MONTH_MAP.valueAt(i));
        }
        return subKeys;
    }
}
