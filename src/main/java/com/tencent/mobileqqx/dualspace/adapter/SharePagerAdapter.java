/*
 * Spreads share channels across a ViewPager, eight per page in a four-column grid. setItems
 * replaces the stored channel list, rebuilds every GridView page through populatePages (each page
 * backed by a ShareChannelAdapter for its slice) and then notifies the pager. Because
 * getItemPosition reports POSITION_NONE, the pager drops its existing pages on each notify and
 * re-adds them from the rebuilt list through instantiateItem.
 */
package com.tencent.mobileqqx.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.share.ShareChannel;

import java.util.ArrayList;
import java.util.List;

public class SharePagerAdapter extends PagerAdapter {
    private static final String TAG = "SharePagerAdapter";

    public static final int PAGE_SIZE = 8;
    public static final int COLUMNS = 4;

    private Context context;
    private List<GridView> pages;
    private AdapterView.OnItemClickListener itemClickListener;

    private ArrayList<ShareChannel> shares = new ArrayList<>();

    public SharePagerAdapter(Context context) {
        this.context = context;
        pages = new ArrayList<>();
    }

    private void populatePages() {
        // Rebuilt from scratch each time, so a second setItems doesn't add the pages again.
        pages.clear();
        // Ceiling division of the channel count by PAGE_SIZE: 16 channels give 2 pages, 17 give 3,
        // and an empty list gives 0.
        int pageCount = (shares.size() % PAGE_SIZE == 0) ? (shares.size() / PAGE_SIZE) : (shares.size() / PAGE_SIZE + 1);
        for (int position = 0; position < pageCount; position++) {
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.grid_view_share, null);
            ShareChannelAdapter adapter = new ShareChannelAdapter(shares, position);
            gridView.setNumColumns(COLUMNS);
            // The listener is read only when a page is built, so setOnItemClickListener must be
            // called before setItems; pages built earlier keep the old value.
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.color_selector));
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built up front and only attached here, so the same GridView serves as both the
        // view and the key that isViewFromObject compares.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItems(List<ShareChannel> shares) {
        // The incoming list is copied into this adapter's own list, so later changes to the
        // caller's list don't alter the pages until setItems runs again.
        this.shares.clear();
        this.shares.addAll(shares);
        populatePages();
        notifyDataSetChanged();
    }

}
