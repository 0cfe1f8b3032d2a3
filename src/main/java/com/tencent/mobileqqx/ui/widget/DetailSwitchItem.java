/*
 * Inflates a row with a title, an optional detail line and a checkbox into this RelativeLayout.
 * Callers set the texts, attach a click listener to the whole row and reach the checkbox through
 * getCheckBox.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqqx.R;

public class DetailSwitchItem extends RelativeLayout
{
    CheckBox checkBox;
    TextView titleView;
    TextView detailView;
    private Context context;

    public DetailSwitchItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.detail_switch_item, this);
        titleView = ((TextView) findViewById(R.id.tv_title));
        detailView = ((TextView) findViewById(R.id.tv_detail));
        checkBox = ((CheckBox) findViewById(R.id.checkbox));
    }

    public void setTitleAndDetail(String textTitle, String textDetail)
    {
        titleView.setText(textTitle);
        // A null or empty detail hides the detail view entirely, so a row with a title only takes
        // less height.
        if (TextUtils.isEmpty(textDetail))
        {
            detailView.setVisibility(View.GONE);
        }
        else
        {
            detailView.setText(textDetail);
            detailView.setVisibility(View.VISIBLE);
        }
    }

    public CheckBox getCheckBox()
    {
        return checkBox;
    }

    public void setViewListener(View.OnClickListener listener)
    {
        // The listener goes on the whole row, not on the checkbox.
        setOnClickListener(listener);
    }
}
