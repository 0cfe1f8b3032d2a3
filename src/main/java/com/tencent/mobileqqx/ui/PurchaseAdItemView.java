package com.tencent.mobileqqx.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.billing.SubscriptionItem;

/**
 * Inflates item_ad_purchase with this view as its parent, so the lookups below find its children.
 */
public class PurchaseAdItemView extends LinearLayout {

    private Context context;

    private TextView titleView;
    private TextView priceDescView;
    private ImageView hotFlagView;
    private TextView titleHeaderView;
    private LinearLayout container;

    public PurchaseAdItemView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setClickable(true);
        LayoutInflater.from(this.context).inflate(R.layout.item_ad_purchase, this, true);
        titleView = findViewById(R.id.tv_title);
        priceDescView = findViewById(R.id.tv_price_desc);
        hotFlagView = findViewById(R.id.iv_hot_flag);
        titleHeaderView = findViewById(R.id.tv_title_header);
        container = findViewById(R.id.ll_container);
    }

    /**
     * Both branches set the background, visibility and text colour, so a reused view keeps none of
     * the previous item's recommended styling.
     */
    public void setData(SubscriptionItem item) {
        titleView.setText(item.title);
        priceDescView.setText(item.price);
        if (item.recommended) {
            container.setBackgroundResource(R.drawable.selector_recommend_sku_item_bg);
            hotFlagView.setVisibility(VISIBLE);
            titleHeaderView.setVisibility(VISIBLE);
            hotFlagView.setImageResource(R.drawable.icon_vip_hot);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_vip_text, null));
        } else {
            container.setBackgroundResource(R.drawable.selector_sku_item_bg);
            hotFlagView.setVisibility(GONE);
            titleHeaderView.setVisibility(GONE);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
    }
}
