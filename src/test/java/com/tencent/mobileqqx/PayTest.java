package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.billing.TestStore;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdDisplayPolicy;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.ui.activity.FiveStarActivity;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.ui.activity.PurchaseVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {

    /** The VIP page lists the store's subscriptions with monthly prices; a purchase doesn't go through. */
    @Test
    public void vipPageListsTheStoreAndStaysUnpaid() throws Exception {
        assertTrue(waitFor(() -> PayManager.getInstance().getSubscriptionItems().size() == 4));
        PurchaseVipActivity page = Robolectric.buildActivity(PurchaseVipActivity.class).setup().get();
        ViewGroup skus = page.findViewById(R.id.layout_sku);
        assertTrue(waitFor(() -> skus.getChildCount() == 4));
        StringBuilder prices = new StringBuilder();
        for (int i = 0; i < skus.getChildCount(); i++) {
            prices.append(((TextView) skus.getChildAt(i).findViewById(R.id.tv_price_desc)).getText()).append(' ');
        }
        assertTrue(prices.toString(), prices.toString().contains("$29.99"));
        // $29.99 a year is $2.50 a month
        boolean monthly = false;
        for (com.tencent.mobileqqx.billing.SubscriptionItem item : PayManager.getInstance().getSubscriptionItems()) {
            monthly |= item.months == 12 && item.monthlyPrice.contains("2.50");
        }
        assertTrue(monthly);
        skus.getChildAt(0).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.subscribe_failure).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(PayManager.getInstance().isVip());
        // the unpaid user still meets the next clone launch's interstitial
        assertTrue(waitFor(() -> AdDisplayPolicy.canShowAd(AdPlacement.VAPP_INSERT)));
    }

    /** Only a purchase the store holds makes the app paid: ads go off. */
    @Test
    public void aHeldSubscriptionTurnsAdsOff() throws Exception {
        TestStore.pay("vip_6_month");
        PayManager.getInstance().queryPurchases();
        assertTrue(waitFor(() -> PayManager.getInstance().isVip()));
        assertFalse(AdDisplayPolicy.canShowBanner());
        assertFalse(AdDisplayPolicy.canShowAd("main_insert"));
    }

    /** The free-trial offer shows and its button starts the purchase flow. */
    @Test
    public void trialOfferGoesToThePurchaseFlow() throws Exception {
        assertTrue(FreeTrialActivity.startFrom(FreeTrialActivity.FROM_CHOOSE_PIN));
        Intent offer = shadowOf(app()).getNextStartedActivity();
        FreeTrialActivity trial = Robolectric.buildActivity(FreeTrialActivity.class, offer).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_start).performClick();
        assertTrue(waitFor(() -> trial.getString(R.string.subscribe_failure).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Five stars open the store page; fewer open feedback. */
    @Test
    public void ratingGoesToTheStoreOrToFeedback() throws Exception {
        FiveStarActivity rating = Robolectric.buildActivity(FiveStarActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_star_5).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.tencent.mobileqqx"));

        FiveStarActivity again = Robolectric.buildActivity(FiveStarActivity.class).setup().get();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.iv_star_2).performClick();
        second.findViewById(R.id.tv_submit).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
