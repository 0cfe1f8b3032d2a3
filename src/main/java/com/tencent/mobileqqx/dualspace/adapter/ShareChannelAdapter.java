/*
 * Supplies one page of share channels to a grid. The constructor copies the slice of the full
 * channel list that belongs to a given page index, using the page size from SharePagerAdapter.
 * getView binds each channel's label and icon into a recycled item view. SharePagerAdapter creates
 * one instance per page, so each instance holds only its own slice.
 */
package com.tencent.mobileqqx.dualspace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.share.ShareChannel;
import com.tencent.mobileqqx.ui.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class ShareChannelAdapter extends BaseAdapter implements DragGridView.DragAdapter {

    private List<ShareChannel> items = new ArrayList<ShareChannel>();

    private LayoutInflater inflater;

    /**
     * Copies channels from position * PAGE_SIZE up to, but not including, the next page's start,
     * and stops early at the end of the list. With 10 channels and a page size of 8, page 0 gets
     * indices 0–7 and page 1 gets 8–9; a page past the end gets an empty list.
     */
    public ShareChannelAdapter(List<ShareChannel> shares, int position) {
        int index = position * SharePagerAdapter.PAGE_SIZE;
        int end = index + SharePagerAdapter.PAGE_SIZE;
        while (index < shares.size() && index < end) {
            items.add(shares.get(index));
            index++;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareChannel sc = items.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // The inflater is created lazily from the parent's context the first time a view must
            // be inflated, since the constructor receives no Context.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.item_share_channel, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_app_name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(sc.label);
        viewHolder.icon.setImageDrawable(sc.icon);
        return convertView;
    }

    @Override
    public void setHiddenPosition(int hidePosition) {
    }

    @Override
    public void removeItem(int toRemove) {
    }

    @Override
    public void swapItems(int position1, int position2) {
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
