/*
 * Supplies one pager page's slice of the mail app list to its grid, showing each app's label and
 * icon and reusing recycled cell views through a ViewHolder kept in the view's tag.
 */
package com.tencent.mobileqqx.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.framework.utils.IconUtils;
import com.tencent.mobileqqx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈弹窗中单页的邮箱应用列表
 */
public class FeedbackItemAdapter extends BaseAdapter {

    class ViewHolder {
        TextView title;
        ImageView icon;
    }

    private List<MailAppInfo> items = new ArrayList<>();

    public FeedbackItemAdapter(List<MailAppInfo> items, int pageNo) {
        // Copies the window of ITEMS_PER_PAGE entries that starts at this page and stops early at
        // the list's end; with 10 apps, page 2 gets indices 8 and 9.
        int i = pageNo * FeedbackPagerAdapter.ITEMS_PER_PAGE;
        int to = i + FeedbackPagerAdapter.ITEMS_PER_PAGE;
        for (; i < items.size() && i < to; i++) {
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so clicks are resolved by position, not id.
        return 0;
    }

    private LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MailAppInfo item = items.get(position);
        if (convertView == null) {
            if (null == inflater) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.item_mail_feedback, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.app_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            // A recycled cell keeps its holder as its tag, so the child view lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.label);
        holder.icon.setImageDrawable(item.icon);
        // Padding is set in both branches because a recycled cell keeps whatever padding its
        // previous app left; the values are pixels.
        if (IconUtils.needsPadding() && item.selected) {
            holder.icon.setPadding(12, 12, 12, 12);
        } else {
            holder.icon.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }
}
