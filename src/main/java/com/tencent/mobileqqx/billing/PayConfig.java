/*
 * Stores billing and subscription-prompt settings as static getters and setters over PrefManager,
 * mostly in the pay_config preference file. PayManager and SubscriptionItem read the recommended
 * SKU, the month counts to show, and the last subscription's id, token and auto-renew flag. The
 * close-ads counter and free-trial counters are kept alongside. Each getter passes a default, so a
 * value that was never written reads as that default.
 */
package com.tencent.mobileqqx.billing;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.util.pref.PrefManager;

public class PayConfig {

    private static final String PREF_FILE_NAME = "pay_config";
    /**
     * 保存订阅去广告的sku
     */
    private static final String KEY_SUBSCRIBE_NOT_AD = "key_subscribe_not_ad";

    /**
     * 订阅去广告推荐的sku
     */
    private static final String KEY_SUBSCRIBE_NOT_AD_RECOMMEND = "key_subscribe_not_ad_recommend";
    /**
     * 订阅去广告的开关
     */
    private static final String KEY_SUBSCRIBE_NOT_AD_ENABLE = "key_subscribe_not_ad_enable";

    /**
     * 订阅去广告的显示id列表,以逗号分隔
     */
    private static final String KEY_SUBSCRIBE_SHOW_ID_LIST = "key_subscribe_show_id_list";
    /**
     * 记录关闭广告次数
     */
    private static final String KEY_CLOSE_ADS_COUNT = "key_close_ads_count";

    /**
     * 记录显示免费试用广告的次数
     */
    private static final String KEY_SHOW_FREE_TRIAL_COUNT = "key_show_free_trial_count";

    /**
     * 显示免费试用广告次数最大值
     */
    private static final String KEY_SHOW_FREE_TRIAL_MAX_COUNT = "key_show_free_trial_max_count";

    /**
     * 上次支付购买的id
     */
    private static final String KEY_LAST_SUB_PURCHASED_ID = "key_last_sub_purchased_id";

    /**
     * 上次支付购买的token
     */
    private static final String KEY_LAST_SUB_PURCHASED_TOKEN = "key_last_sub_purchased_token";

    /**
     * 自动续订
     */
    private static final String KEY_AUTO_RENEWING = "key_auto_renewing";


    /**
     * 默认推荐的VIP特权
     */
    private static final String DEFAULT_VIP_SKU = "vip_6_month";

    /**
     * 默认显示的订阅id列表
     */
    private static final String DEFAULT_SHOW_ID_LIST = "1,3,6,12";

    /**
     * 免费试用，默认显示的广告次数
     */
    private static final int DEFAULT_FREE_TRIAL_MAX = 500;

    /**
     * 广告地方关闭了几次
     */
    public static final int AD_CLOSE_LIMIT = 10;

    public static void setSubscribeNotAdEnabled(boolean enabled) {
        PrefManager.putBoolean(KEY_SUBSCRIBE_NOT_AD_ENABLE, enabled, PREF_FILE_NAME);
    }

    /**
     * The switch defaults to on, so subscription prompts are allowed until this is set to false;
     * PayManager.canShowSubscription also requires billing to be ready.
     */
    public static boolean isSubscribeNotAdEnabled() {
        // 读取开关
        return PrefManager.getBoolean(KEY_SUBSCRIBE_NOT_AD_ENABLE, true, PREF_FILE_NAME);
    }

    public static void setSubscribeNotAd(String sub) {
        PrefManager.putString(KEY_SUBSCRIBE_NOT_AD, sub, PREF_FILE_NAME);
    }

    /**
     * 设置订阅去广告推荐的sku
     */
    public static void setSubscribeNotAdRecommend(String months) {
        // Stores the SKU, not the month count: the months string is mapped through VipManager
        // first, and getSubscribeNotAdRecommend falls back to vip_6_month when nothing has been
        // stored.
        String sku = VipManager.getInstance().getSkuForMonths(months);
        PrefManager.putString(KEY_SUBSCRIBE_NOT_AD_RECOMMEND, sku, PREF_FILE_NAME);
    }

    public static String getSubscribeNotAd() {
        return PrefManager.getString(KEY_SUBSCRIBE_NOT_AD, null, PREF_FILE_NAME);
    }

    /**
     * 订阅去广告推荐的sku
     */
    public static String getSubscribeNotAdRecommend() {
        return PrefManager.getString(KEY_SUBSCRIBE_NOT_AD_RECOMMEND, DEFAULT_VIP_SKU, PREF_FILE_NAME);
    }

    public static String[] getShowIdList() {
        String show = PrefManager.getString(KEY_SUBSCRIBE_SHOW_ID_LIST, DEFAULT_SHOW_ID_LIST, PREF_FILE_NAME);
        // An empty stored string yields null rather than an empty array; otherwise the default
        // "1,3,6,12" splits into {"1","3","6","12"}.
        if (TextUtils.isEmpty(show)) {
            return null;
        }
        String[] monthArray = show.split(",");
        if (monthArray == null) {
            return null;
        }
        return monthArray;
    }

    public static void setShowIdList(String[] months) {
        if (months == null) {
            return;
        }
        // Joins with commas and no trailing separator, e.g. {"1","3"} is stored as "1,3"; an empty
        // array stores an empty string, which getShowIdList then reads back as null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < months.length; i++) {
            sb.append(months[i]);
            if (i != months.length - 1) {
                sb.append(",");
            }
        }
        PrefManager.putString(KEY_SUBSCRIBE_SHOW_ID_LIST, sb.toString(), PREF_FILE_NAME);
    }

    public static void incrementCloseAdsCount() {
        int value = getCloseAdsCount();
        value++;
        // Wraps to 0 once the count would reach 100000, so a stored 99999 becomes 0 instead of
        // growing further.
        if (value >= 100000) {
            value = 0;
        }
        LogUtil.debug("AdManager", "IncrementCloseAdsCount=" + value);
        PrefManager.putInt(KEY_CLOSE_ADS_COUNT, value, PREF_FILE_NAME);
    }


    public static int getCloseAdsCount() {
        return PrefManager.getInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE_NAME);
    }

    public static void resetCloseAdsCount() {
        PrefManager.putInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE_NAME);
    }

    /**
     * The last-purchase id, token and auto-renew flag go through PrefManager's default store, not
     * PREF_FILE_NAME, so they are kept apart from the other settings here; the getters return an
     * empty string or false when unset.
     */
    public static void setLastPurchasedId(String purchasedId) {
        PrefManager.putDefaultString(KEY_LAST_SUB_PURCHASED_ID, purchasedId);
    }

    public static void setLastPurchasedToken(String purchasedToken) {
        PrefManager.putDefaultString(KEY_LAST_SUB_PURCHASED_TOKEN, purchasedToken);
    }

    public static String getLastPurchasedId() {
        return PrefManager.getString(KEY_LAST_SUB_PURCHASED_ID, "");
    }

    public static String getLastPurchasedToken() {
        return PrefManager.getString(KEY_LAST_SUB_PURCHASED_TOKEN, "");
    }

    public static void setAutoRenewing(boolean autoRenewing) {
        PrefManager.putBoolean(KEY_AUTO_RENEWING, autoRenewing);
    }

    public static boolean isAutoRenewing() {
        return PrefManager.getBoolean(KEY_AUTO_RENEWING, false);
    }

    public static void setFreeTrialCount(int count) {
        PrefManager.putInt(KEY_SHOW_FREE_TRIAL_COUNT, count, PREF_FILE_NAME);
    }

    public static int getFreeTrialCount() {
        return PrefManager.getInt(KEY_SHOW_FREE_TRIAL_COUNT, 0,PREF_FILE_NAME);
    }

    public static void setFreeTrialMaxCount(int count) {
        PrefManager.putInt(KEY_SHOW_FREE_TRIAL_MAX_COUNT, count, PREF_FILE_NAME);
    }

    public static int getFreeTrialMaxCount() {
        // When no maximum has been stored, 500 is returned.
        return PrefManager.getInt(KEY_SHOW_FREE_TRIAL_MAX_COUNT, DEFAULT_FREE_TRIAL_MAX, PREF_FILE_NAME);
    }

}
