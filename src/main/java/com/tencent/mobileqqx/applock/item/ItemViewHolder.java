/*
 * Holds the views of one lock settings row, found once in the constructor so bind only sets
 * values. bind fills the title, hides the detail when it is empty, and shows exactly one trailing
 * widget chosen by item type: 1 a checkbox with the item's checked state, 2 an arrow, anything
 * else a text value.
 */
package com.tencent.mobileqqx.applock.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.config.LockItem;

public class ItemViewHolder {
    View itemView;
    private ImageView iconView;
    private TextView titleView;
    private TextView detailView;
    public CheckBox checkBox;
    private ImageView arrowView;
    private TextView textView;

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        detailView = (TextView) itemView.findViewById(R.id.tv_detail);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        textView = (TextView) itemView.findViewById(R.id.tv_text);
    }

    public void bind(LockItem data) {
        titleView.setText(data.title);
        if (TextUtils.isEmpty(data.detail)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setText(data.detail);
            detailView.setVisibility(View.VISIBLE);
        }
        if (data.type == 1) {
            checkBox.setChecked(data.checked);
            checkBox.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (data.type == 2) {
            // INVISIBLE rather than GONE keeps the checkbox's space in the row, unlike the other
            // branches.
            checkBox.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(data.text);
            textView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the checkbox, not the bound item's checked field.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
