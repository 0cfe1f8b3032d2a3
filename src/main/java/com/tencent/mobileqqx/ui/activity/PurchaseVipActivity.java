/*
 * Runs the VIP subscription screen. onCreate registers the activity as a PayManager state listener
 * and shows the subscribed layout at once if the user is already VIP. Otherwise it loads
 * subscription SKU details, then shows either the restore panel or the list of SKU rows, depending
 * on shouldAutoRenew. Tapping a row logs an event and starts the purchase flow. The
 * onPurchaseResult and onVipChanged callbacks switch to the subscribed layout. Each state is just
 * a mix of visibility flags on scrollView, skuLayout and accountHoldView.
 */
package com.tencent.mobileqqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.billing.PayConfig;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.billing.SkuDetailsQueryHandler;
import com.tencent.mobileqqx.billing.SubscriptionItem;
import com.tencent.mobileqqx.billing.VipManager;
import com.tencent.mobileqqx.ui.PurchaseAdItemView;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.List;

public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, PayManager.StateListener {
    private ImageView iconView;
    private ScrollView scrollView;
    private LinearLayout skuLayout;
    /**
     * Row tags index into this list; it stays null until showSkuList runs, and onClick reads it
     * when a row is tapped.
     */
    private List<SubscriptionItem> skuList;
    private View accountHoldView;
    private Button restoreButton;


    private void showSkuList() {
        accountHoldView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // Rows are built only once, so a later call, such as a second SKU details response, only
        // toggles visibility and never adds duplicate rows.
        if (skuLayout.getChildCount() > 0) {
            return;
        }
        List<SubscriptionItem> items = PayManager.getInstance().getSubscriptionItems();
        this.skuList = items;

        for (int i = 0; i < items.size(); i++) {
            SubscriptionItem skuDetail = items.get(i);
            PurchaseAdItemView view = new PurchaseAdItemView(this);
            // The tag holds the row's position so onClick can map the view back to skuList; for
            // example, the third row carries tag 2 and resolves to skuList.get(2).
            view.setTag(i);
            view.setData(skuDetail);
            view.setOnClickListener(this);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.skuLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }


    }


    /**
     * An inner class, so the response can drive this activity's views. The base handler processes
     * the response first, and the state is shown only if PayManager then reports the details as
     * loaded; otherwise the screen is left as it is.
     */
    private class SkuDetailsHandler extends SkuDetailsQueryHandler {

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            super.onSkuDetailsResponse(billingResult, skuDetailsList);
            if (PayManager.getInstance().isSkuDetailsLoaded()) {
                showPurchaseState();
            }
        }
    }


    private void queryPurchases() {
        // Cached SKU details are used directly; otherwise the query for every VIP SKU runs as a
        // subscription query, and the UI is updated later from SkuDetailsHandler.
        if (PayManager.getInstance().isSkuDetailsLoaded()) {
            showPurchaseState();
        } else {
            PayManager.getInstance().querySkuDetails(BillingClient.SkuType.SUBS, VipManager.getInstance().getAllSkus(), new SkuDetailsHandler());
        }
    }

    private void showPurchaseState() {

        // When shouldAutoRenew is true, the restore panel replaces the purchasable list.
        if (PayManager.getInstance().shouldAutoRenew()) {
            showRestoredState();
        } else {
            showSkuList();

        }
    }

    private void showRestoredState() {
        // The whole scroll area is hidden, so neither the SKU rows nor the icon show while the
        // restore panel is up.
        scrollView.setVisibility(View.GONE);
        accountHoldView.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "page_subscribe_restore_show", false);
    }

    private void showSubscribedState() {
        scrollView.setVisibility(View.VISIBLE);
        // The scroll area stays but the SKU rows are hidden. The icon is pushed 80dp down to fill
        // the freed space.
        skuLayout.setVisibility(View.GONE);
        accountHoldView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // If the icon has no layout params yet, WRAP_CONTENT params are created so the top margin
        // can still be set.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.topMargin = ScreenUtil.dp2px(this, 80f);
        iconView.setLayoutParams(lp);


    }

    public static void start(Context context, boolean newTask) {
        Intent intent = new Intent(context, PurchaseVipActivity.class);
        // The flag lets callers pass a non-Activity context, which Android requires for
        // startActivity.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void trackSku(SubscriptionItem subscriptionItem) {
        String event = "";
        // A recommended item always logs the free-trial event, whatever its SKU. An unrecognised
        // SKU leaves event empty, so nothing is sent.
        if (subscriptionItem.recommended) {
            event = "click_subscribe_free_trial";
        } else {
            switch (subscriptionItem.sku) {
                case "vip_1_month":
                    event = "click_subscribe_one_month";
                    break;
                case "vip_3_month":
                    event = "click_subscribe_three_month";
                    break;
                case "vip_6_month":
                    event = "click_subscribe_six_month";
                    break;
                case "vip_1_year":
                    event = "click_subscribe_one_year";
                    break;
                case "id_vip_no_ads":
                    event = "click_subscribe_life_time";
                    break;
            }
        }

        if (!TextUtils.isEmpty(event)) {
            StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", event, false);
        }

    }

    private void purchaseSku(SubscriptionItem subscriptionItem) {

        // A null item does nothing, so neither tracking nor the purchase flow runs.
        if (subscriptionItem == null) {
            return;
        }

        // 埋点：点击订阅
        trackSku(subscriptionItem);

        // 发起支付
        PayManager.getInstance().launchPurchaseFlow(this, subscriptionItem.sku, subscriptionItem.type);
    }

    @Override
    public void onPurchaseResult(boolean success) {
        // On failure the event is only logged and the SKU list stays visible, so the user can pick
        // again.
        if (success) {
            StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "page_subscribe_success", false);
            showSubscribedState();
        } else {
            StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "page_subscribe_failure", false);
        }
    }

    @Override
    public void onVipChanged(boolean vip) {
        // Only a change to VIP is handled; losing VIP leaves the current layout in place.
        if (vip) {
            showSubscribedState();
        }
    }

    /**
     * Takes a View so it can act as a click handler, and goes through onBackPressed so any
     * override there still applies.
     */
    public void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PurchaseAdItemView) {
            // The cast relies on showSkuList having set an Integer tag on every row view.
            int tag = (int) v.getTag();
            SubscriptionItem extendSkuDetails = this.skuList.get(tag);
            purchaseSku(extendSkuDetails);
        }

        // Checked separately from the row case; a view can only match one of the two.
        if (v == restoreButton) {
            StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "page_subscribe_restore_click", false);
            // Opens the subscription page for the last purchased ID, then closes this screen with
            // no transition animation.
            String sku = PayConfig.getLastPurchasedId();
            AppNavigator.openSubscriptions(this, sku);
            finish();
            overridePendingTransition(0, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_vip);

        skuLayout = findViewById(R.id.layout_sku);
        iconView = findViewById(R.id.iv_icon);
        scrollView = findViewById(R.id.scrollView);
        accountHoldView = findViewById(R.id.layout_account_hold);
        restoreButton = findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);
        // Registered before the state checks below, so callbacks from the purchase query reach
        // this activity; onDestroy removes it.
        PayManager.getInstance().addStateListener(this);

        if (PayManager.getInstance().isVip()) {
            showSubscribedState();
        } else {
            queryPurchases();
        }

        StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "show", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PayManager.getInstance().removeStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Purchases are queried again every time the screen returns to the foreground, for example
        // after coming back from the store's purchase or subscription pages.
        PayManager.getInstance().queryPurchases();
    }
}
