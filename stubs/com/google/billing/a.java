/*
 * Stand-in for the app's billing wrapper over the Play store (billing services are not rebuilt).
 * A plain store: it answers SKU-detail queries from the product catalogue in catalogue.json beside
 * this file, holds no purchases, and no purchase flow goes through, so the app stays unpaid. Only
 * a test's own code may put a purchase into {@link #purchases}.
 */
package com.google.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

public class a {

    /** The wrapper's listener. */
    public interface j_2 {
        /** Setup finished. */
        void a();

        /** Purchases queried. */
        void a(int code, List<Purchase> purchases);

        /** A purchase consumed. */
        void a(String token, int result);

        /** Setup failed. */
        void b();

        /** A purchase flow ended. */
        void b(int code, List<Purchase> purchases);
    }

    /** What the store holds; empty unless a test adds to it. */
    static final List<Purchase> purchases = new ArrayList<>();

    private final j_2 listener;
    private final List<SkuDetails> catalogue;
    private int state = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public a(Context context, j_2 listener, c_2 keys) {
        this.listener = listener;
        this.catalogue = loadCatalogue();
        AdPlaceholder.post(() -> {
            state = BillingClient.BillingResponseCode.OK;
            listener.a();
            e();
        });
    }

    /** Answers the details of the asked SKUs of that type that the catalogue holds. */
    public void a(String skuType, List<String> skus, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> result = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (details.getType().equals(skuType) && skus != null && skus.contains(details.getSku())) {
                result.add(details);
            }
        }
        AdPlaceholder.post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), result));
    }

    /** A purchase flow: the stand-in store takes no payment, so it ends unpaid. */
    public void a(Activity activity, SkuDetails details, String type) {
        AdPlaceholder.post(() -> listener.b(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, null));
    }

    /** Ends the connection. */
    public void b() {
        state = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /** 0 while connected. */
    public int c() {
        return state;
    }

    /** Queries the purchases the store holds. */
    public void e() {
        List<Purchase> held = new ArrayList<>(purchases);
        AdPlaceholder.post(() -> listener.a(BillingClient.BillingResponseCode.OK, held));
    }

    private static List<SkuDetails> loadCatalogue() {
        List<SkuDetails> result = new ArrayList<>();
        try (InputStream in = a.class.getResourceAsStream("catalogue.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray items = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                result.add(new SkuDetails(item.getString("sku"), item.getString("type"),
                        item.getString("price"), item.getLong("priceAmountMicros"),
                        item.getString("currency"), item.optString("period")));
            }
        } catch (Exception e) {
            // an unreadable catalogue offers nothing
        }
        return result;
    }
}
