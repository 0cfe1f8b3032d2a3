/*
 * Singleton that owns the billing client and turns its callbacks into the app's VIP state. init()
 * creates the client with a BillingKeyProvider. When the client calls a(), subscription SKU
 * details are queried and cached for getSubscriptionItems and launchPurchaseFlow. Purchase results
 * arrive in a(int, List), which pushes subscription purchases to VipManager, stores the no-ads
 * flag, clears app-lock settings for non-VIP users and notifies StateListeners. b(int, List)
 * reuses that path after a successful purchase flow.
 */
package com.tencent.mobileqqx.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.util.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

public class PayManager implements com.google.billing.a.j_2 {

    public static final String TAG = "PayManager";

    private static final String VIP_NO_ADS_SKU = "id_vip_no_ads";

    private boolean billingReady;
    private boolean skuDetailsLoaded;
    private boolean pendingSkuLoaded;
    /**
     * Set when a queried purchase has the id_vip_no_ads SKU; this class only ever sets it to true,
     * and it is copied to AppPrefs after each successful query.
     */
    private boolean vipPurchased;
    /**
     * Each list is used as its own lock for every read and replacement in this class.
     */
    private final List<SkuDetails> pendingSkuDetails = new ArrayList<>();
    private final List<SkuDetails> skuDetails = new ArrayList<>();
    private com.google.billing.a billingClient;
    private com.google.billing.c_2 keyProvider;

    private boolean setupStarted = false;
    private List<StateListener> stateListeners = new ArrayList<>();
    private static volatile PayManager instance;

    private PayManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Searches only the items from getSubscriptionItems, so unlisted SKUs and SKUs without loaded
     * details give null.
     */
    public String getSkuPrice(String skuId) {
        if (TextUtils.isEmpty(skuId)) {
            return null;
        }
        List<SubscriptionItem> itemList = getInstance().getSubscriptionItems();
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < itemList.size(); i++) {
            SubscriptionItem item = itemList.get(i);
            if (item != null && skuId.equals(item.sku)) {
                return item.price;
            }
        }
        return null;
    }

    @Override
    public void a() {
        LogUtil.debug(TAG, "onBillingClientSetupFinished");
        billingReady = true;
        // Queries "subs" details for every SKU VipManager knows; SkuDetailsQueryHandler passes a
        // successful result to updateSkuDetails.
        PayManager.getInstance().querySkuDetails("subs", VipManager.getInstance().getAllSkus(), new SkuDetailsQueryHandler());
    }

    @Override
    public void a(int result, List<Purchase> purchases) {
        LogUtil.debug(TAG, "onQueryPurchasesFinished " + purchases);
        List<Purchase> vipPurchaseList;
        // Any result other than 0 returns at once, leaving VIP state, the no-ads flag and
        // listeners untouched.
        switch (result) {
            case 0:
                break;
            default:
                return;
        }
        vipPurchaseList = new ArrayList<>();
        if (purchases == null || purchases.isEmpty()) {
            // 如果购买列表为空,也通知一下
            VipManager.getInstance().onPurchasesUpdated(vipPurchaseList);
        } else {
            for (Purchase purchase : purchases) {
                // The id_vip_no_ads purchase only sets the flag and is never passed to VipManager;
                // other purchases go to VipManager only if their SKU is in BillingKeyProvider's
                // subscription list.
                if (TextUtils.equals(purchase.getSku(), VIP_NO_ADS_SKU)) {
                    vipPurchased = true;
                    LogUtil.debug(TAG, "From Google Pay Query Purchase Is Vip!! ");
                    continue;
                }
                if (keyProvider.c().contains(purchase.getSku())) {
                    vipPurchaseList.add(purchase);
                    LogUtil.debug(TAG, "From Google Pay Query Subscribe Purchase Is Vip!! ");
                }
            }
            VipManager.getInstance().onPurchasesUpdated(vipPurchaseList);
        }
        AppPrefs.setVipNotAd(vipPurchased);

        // Runs after VipManager has been updated, so isVip() reflects this query; a non-VIP user
        // loses any saved app-lock password or pattern.
        if (!isVip()) {
            LogUtil.debug(TAG, "Not Vip Clear Save Password Lock");
            if (AppLockDataManager.getInstance().hasPasswordOrPattern()) {//有保存的密码
                AppLockDataManager.getInstance().clearAppLockSetting();
            }
        }

        for (StateListener listener : stateListeners) {
            listener.onVipChanged(isVip());
        }
    }

    /**
     * Finds the cached SkuDetails under its lock; if details for sku have not loaded, the client
     * receives null, and oldSku is passed through unchanged.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String oldSku) {
        if (billingClient != null) {
            SkuDetails skuDetail = null;
            synchronized (skuDetails) {
                for (SkuDetails detail : skuDetails) {
                    if (TextUtils.equals(detail.getSku(), sku)) {
                        skuDetail = detail;
                        break;
                    }
                }
            }
            billingClient.a(activity, skuDetail, oldSku);
        }
    }

    public void init(Context context) {
        // Outside the main process the client is never created, so each method here that checks
        // billingClient does nothing there.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // keyProvider is also kept as a field because a(int, List) filters purchases with its
        // subscription list.
        keyProvider = new BillingKeyProvider();
        billingClient = new com.google.billing.a(context, this, keyProvider);

    }

    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void a(String token, int purchaseType) {
        LogUtil.debug(TAG, "onBillingClientSetupFinished token " + token + " result " + purchaseType);
    }

    public void querySkuDetails(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        com.google.billing.a billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.a(skuType, skuList, listener);
        }
    }

    public void updateSkuDetails(List<SkuDetails> skuDetailsList) {
        // A null or empty result keeps the previously loaded details instead of clearing them.
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            return;
        }
        synchronized (skuDetails) {
            skuDetails.clear();
            skuDetails.addAll(skuDetailsList);
            skuDetailsLoaded = true;
        }
    }

    @Override
    public void b() {
        LogUtil.debug(TAG, "onBillingClientSetupError");
        // Calls a(0, null), so this path acts like a successful query with no purchases:
        // VipManager gets an empty list, the no-ads flag is stored again and listeners hear the
        // current VIP state.
        billingReady = false;
        a(0, null);
    }

    @Override
    public void b(int billingResult, List<Purchase> purchases) {
        LogUtil.debug(TAG, "onPurchasesFinished code " + billingResult + " list " + purchases);
        // Only code 0 counts as success: it shows the success toast and reruns the purchase
        // handling; 1 and every other code show the same failure toast.
        switch (billingResult) {
            case 0:
                Toast.makeText(SuperBoostApplication.getInstance(),
                        SuperBoostApplication.getInstance().getString(R.string.subscribe_success), Toast.LENGTH_SHORT).show();
                a(billingResult, purchases);
                break;
            case 1:
                Toast.makeText(SuperBoostApplication.getInstance(),
                        SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(SuperBoostApplication.getInstance(),
                        SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
                break;
        }

        // 通知购买结果给监听者
        for (StateListener listener : stateListeners) {
            // Listeners hear the outcome after any VIP update from code 0 has already been applied
            // and announced.
            listener.onPurchaseResult(billingResult == 0);
        }
    }


    public void removeStateListener(StateListener listener) {
        if (stateListeners.contains(listener)) {
            stateListeners.remove(listener);
        }
    }

    public void cachePendingSkuDetails(List<SkuDetails> skuDetailsList) {
        // Null is ignored, but an empty list clears the pending details and still marks them
        // loaded.
        if (skuDetailsList == null) {
            return;
        }
        synchronized (pendingSkuDetails) {
            pendingSkuDetails.clear();
            pendingSkuDetails.addAll(skuDetailsList);
            pendingSkuLoaded = true;
        }
    }

    public interface StateListener {
        void onVipChanged(boolean vipEnabled);

        void onPurchaseResult(boolean result);
    }

    /**
     * Builds the list in two passes. First comes one item per show-list month whose SKU has loaded
     * details, skipping the recommended SKU. Then the recommended SKU is appended if VipManager
     * knows it and its details have loaded. With the defaults, and if VipManager maps "6" to
     * vip_6_month, the 1, 3 and 12 month items come first and the six-month item ends the list.
     */
    public List<SubscriptionItem> getSubscriptionItems() {
        List<SubscriptionItem> subscriptionItems = new ArrayList<>();
        String[] subscribeShowIdList = PayConfig.getShowIdList();
        if (subscribeShowIdList != null) {
            LogUtil.debug(TAG, "subscribeShowIdList", subscribeShowIdList);
            for (String month : subscribeShowIdList) {
                String sku = VipManager.getInstance().getSkuForMonths(month);
                if (!TextUtils.isEmpty(sku)) {
                    synchronized (skuDetails) {
                        for (SkuDetails detail : skuDetails) {
                            if (TextUtils.equals(detail.getSku(), sku)
                                    && !TextUtils.equals(sku, PayConfig.getSubscribeNotAdRecommend())) {
                                subscriptionItems.add(new SubscriptionItem(detail));
                                break;
                            }
                        }
                    }
                }
            }
        }


        String recommendedSku = PayConfig.getSubscribeNotAdRecommend();
        if (VipManager.getInstance().getAllSkus().contains(recommendedSku)) {
            // 推荐的sku是有效的sku
            synchronized (skuDetails) {
                for (SkuDetails detail : skuDetails) {
                    if (TextUtils.equals(detail.getSku(), recommendedSku)) {
                        subscriptionItems.add(new SubscriptionItem(detail));
                        break;
                    }
                }
            }
        }
        return subscriptionItems;
    }


    /**
     * 判断上次的自动续订订阅是否处于账户保留状态
     */
    public boolean shouldAutoRenew() {
        // 是会员就不需要自动续订
        if (isVip()) {
            return false;
        }
        // 没有上次的订阅信息,就不要续订
        if (TextUtils.isEmpty(PayConfig.getLastPurchasedId()) || TextUtils.isEmpty(PayConfig.getLastPurchasedToken())) {
            LogUtil.error(TAG, "\u6ca1\u6709\u4e0a\u6b21\u7684\u8ba2\u9605\u4fe1\u606f");
            return false;
        }

        // 是自动续订
        if (!PayConfig.isAutoRenewing()) {
            LogUtil.error(TAG, "\u8ba2\u9605\u4e0d\u662f\u81ea\u52a8\u7eed\u8ba2\uff0c\u53ef\u80fd\u5df2\u7ecf\u53d6\u6d88");
            return false;
        }

        // 在账户保留期
        if (AppPrefs.isSubscribeAccountHold()) {
            // Reached only when every check above has passed, so true means a non-VIP user whose
            // stored last subscription is auto-renewing and on account hold.
            return true;
        }

        return false;
    }

    /**
     * 是否已加载SKU
     */
    public boolean isSkuDetailsLoaded() {
        return skuDetailsLoaded;
    }

    /**
     * 是否已经购买会员
     */
    public boolean isVip() {
        // The stored lifetime no-ads purchase (AppPrefs.isAdEnabled()) counts as VIP before any
        // subscription is consulted.
        if (AppPrefs.isAdEnabled()) {
            return true;
        }
        // This local shadows the field of the same name: VIP status here comes from VipManager,
        // not from the no-ads flag field.
        boolean vipPurchased = VipManager.getInstance().isVipPurchased();
        LogUtil.debug(TAG, "isVipPurchased " + vipPurchased);
        return vipPurchased;
    }

    public void disconnect() {
        if (billingClient != null) {
            billingClient.b();
        }
    }

    public void queryPurchases() {
        // Does nothing before init or when the client's c() is not 0.
        if (billingClient != null && billingClient.c() == 0) {
            billingClient.e();
        }
    }

    /**
     * 是否可展示订阅提示
     */
    public boolean canShowSubscription() {
        // billingReady is true only from a() until b(); the enable switch defaults to on.
        return billingReady && PayConfig.isSubscribeNotAdEnabled();
    }

}
