/*
 * Converts one SkuDetails into the fields a subscription choice displays: SKU, type, length in
 * months, per-month price, title and total price. The constructor calls parseMonths first, which
 * also fills period, then derives the monthly price and title from that. It marks the item
 * recommended and highlighted when its SKU matches PayConfig's recommended SKU. formatPeriod
 * builds a localized period label into the same period field.
 */
package com.tencent.mobileqqx.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

public class SubscriptionItem {
    public String type;
    public String sku;
    public int months;
    public boolean recommended;
    public boolean highlighted;
    public String monthlyPrice;
    public String title;
    public String price;
    public String period;

    /**
     * Characters kept when pulling the number out of a period string; a dot passes through, which
     * then fails integer parsing and falls back to 0.
     */
    public static final String DIGITS = "0123456789.";

    public SubscriptionItem() {
    }

    public SubscriptionItem(SkuDetails skuDetails) {
        if (skuDetails == null) {
            throw new IllegalArgumentException("skuDetails is null");
        }

        Context context = SuperBoostApplication.getAppContext();
        type = skuDetails.getType();
        sku = skuDetails.getSku();
        months = parseMonths(skuDetails);
        monthlyPrice = formatMonthlyPrice(skuDetails, months);
        if (TextUtils.equals(sku, PayConfig.getSubscribeNotAdRecommend())) {
            recommended = true;
            highlighted = true;
        }
        // Depends on period having been set by parseMonths: P3M puts "3" into other_months, while
        // an unparsed period puts in the raw string.
        if (months == 1) {
            title = context.getString(R.string.one_month);
        } else {
            title = String.format(context.getString(R.string.other_months), period);
        }
        // Uses the store's own formatted total price, unlike monthlyPrice, which is recomputed
        // from micros.
        price = String.format("%1$s", skuDetails.getPrice());
    }

    /**
     * Takes the number from the digits and the unit from the last character: P3M gives 3, and P1Y
     * gives 1 × 12 = 12 with period "12". Any other unit, an empty period or an unparsable number
     * gives 0 and leaves period as the raw string.
     */
    private int parseMonths(SkuDetails skuDetails) {
        String subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        if (TextUtils.isEmpty(subscriptionPeriod)) {
            period = subscriptionPeriod;
            return 0;
        }
        StringBuilder numberStringBuilder = new StringBuilder();
        char[] chars = subscriptionPeriod.toCharArray();
        String unitKey = subscriptionPeriod.substring(subscriptionPeriod.length() - 1);
        for (char ch : chars) {
            if (DIGITS.indexOf(ch) != -1) {
                numberStringBuilder.append(ch);
            }
        }
        try {
            int month = Integer.valueOf(numberStringBuilder.toString());
            period = numberStringBuilder.toString();
            if (TextUtils.equals(unitKey, "M")) {
                return month;
            } else if (TextUtils.equals(unitKey, "Y")) {
                month *= 12;
                period = month + "";
                return month;
            }
            // Thrown so that units other than M and Y reach the shared fallback below.
            throw new NumberFormatException("can not calculate period, do not match pattern P3M, P1Y");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        period = subscriptionPeriod;
        return 0;
    }

    private String formatMonthlyPrice(SkuDetails skuDetails, int subscriptionPeriod) {
        // A period not in months or years (e.g. weekly) can't be split by month: its price stands.
        if (subscriptionPeriod <= 0) {
            return skuDetails.getPrice();
        }
        // Converts micros to units rounded to cents, then divides by months with half-up rounding,
        // e.g. 59990000 micros over 6 months: 59.99 / 6 = 9.998, shown as 10.00.
        BigDecimal microDecimal = BigDecimal.valueOf(skuDetails.getPriceAmountMicros());
        BigDecimal asIsDecimal = microDecimal.divide(BigDecimal.valueOf(1000000L), 2, RoundingMode.HALF_UP);

        BigDecimal finalDecimal = asIsDecimal.divide(BigDecimal.valueOf(subscriptionPeriod), 2, RoundingMode.HALF_UP);
        // Number style follows the device's default locale, while the currency comes from the
        // SKU's currency code.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()));
        return numberFormat.format(finalDecimal.doubleValue());
    }


    /**
     * Parses like parseMonths but returns a localized label, also stored in period: one month uses
     * month_unit, other month counts fill other_months, and a Y unit fills other_months with 12.
     */
    private String formatPeriod(SkuDetails skuDetails) {
        String subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        if (subscriptionPeriod == null) {
            period = subscriptionPeriod;
            return period;
        }
        StringBuilder numberStringBuilder = new StringBuilder();
        char[] chars = subscriptionPeriod.toCharArray();
        String unitKey = subscriptionPeriod.substring(subscriptionPeriod.length() - 1);

        for (char ch : chars) {
            if (DIGITS.indexOf(ch) != -1) {
                numberStringBuilder.append(ch);
            }
        }
        try {
            int month = Integer.valueOf(numberStringBuilder.toString());
            period = numberStringBuilder.toString();
            if (TextUtils.equals(unitKey, "M")) {
                if (month == 1) {
                    period = month + SuperBoostApplication.
                            getAppContext().getString(R.string.month_unit);
                } else {
                    period = String.format(SuperBoostApplication.getAppContext()
                            .getString(R.string.other_months), month + "");
                }
                return period;
            } else if (TextUtils.equals(unitKey, "Y")) {
                period = String.format(SuperBoostApplication.getAppContext()
                        .getString(R.string.other_months), "12");
                return period;
            }
            throw new NumberFormatException("can not calculate period, do not match pattern P3M, P1Y");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        period = subscriptionPeriod;
        return period;
    }

}
