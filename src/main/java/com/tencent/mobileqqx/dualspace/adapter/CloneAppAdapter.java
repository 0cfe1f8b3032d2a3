package com.tencent.mobileqqx.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import java.util.List;

/**
 * A checkable grid of apps. A tap toggles the app's check and reports it with the total; while
 * cloning, taps are ignored.
 */
public class CloneAppAdapter extends BaseAdapter {

    public interface OnCountChangeListener {
        void onCountChange(boolean checked, int total);
    }

    public boolean cloning;

    private final Context context;
    private List<AppItemModel> items;
    private OnCountChangeListener listener;

    public CloneAppAdapter(Context context, List<AppItemModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<AppItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AppItemModel getItem(int position) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_select_app, parent, false);
        }
        final AppItemModel item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(item.getAppName());
        ((ImageView) view.findViewById(R.id.img_app_icon)).setImageDrawable(item.getLogoDrawable());
        final ImageView check = (ImageView) view.findViewById(R.id.ck_select_app);
        check.setSelected(item.checked);
        view.findViewById(R.id.corner_num).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloning) {
                    return;
                }
                item.checked = !item.checked;
                check.setSelected(item.checked);
                if (listener != null) {
                    listener.onCountChange(item.checked, getCount());
                }
            }
        });
        return view;
    }
}
