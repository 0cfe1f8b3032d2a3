package com.tencent.mobileqqx.dualspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.model.MenuItemModel;

import java.util.List;

/** Rows of the top-bar menu: icon, title and, for a VIP feature, the VIP mark. */
public class MenuItemAdapter extends BaseAdapter {

    private final List<MenuItemModel> items;

    public MenuItemAdapter(List<MenuItemModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_menu, parent, false);
        }
        MenuItemModel item = items.get(position);
        ((ImageView) view.findViewById(R.id.iv_menu_icon)).setImageResource(item.iconId);
        ((TextView) view.findViewById(R.id.tv_menu_title)).setText(item.titleId);
        view.findViewById(R.id.iv_menu_vip).setVisibility(item.isVip ? View.VISIBLE : View.GONE);
        return view;
    }
}
