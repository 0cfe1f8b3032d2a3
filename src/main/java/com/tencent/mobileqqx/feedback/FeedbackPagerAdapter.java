/*
 * Splits the mail app list into pages of ITEMS_PER_PAGE and backs each page with a prebuilt grid
 * that the ViewPager shows. setItems copies the list and rebuilds every grid, so the click
 * listener must be set before it, since each grid copies the listener when it is built.
 */
package com.tencent.mobileqqx.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.mobileqqx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈弹窗的分页适配器，每页一个邮箱应用网格
 */
public class FeedbackPagerAdapter extends PagerAdapter {

    public static final int ITEMS_PER_PAGE = 4;
    public static final int COLUMN_COUNT = 4;
    private AdapterView.OnItemClickListener itemClickListener;

    private ArrayList<MailAppInfo> items = new ArrayList<>();
    private List<GridView> pages = new ArrayList<>();
    private Context context;

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    private void buildPages() {
        pages.clear();
        // Ceiling division: 9 apps give 3 pages holding 4, 4 and 1; an empty list gives no pages.
        int pageCount = items.size() % ITEMS_PER_PAGE == 0 ? items.size() / ITEMS_PER_PAGE : items.size() /
                ITEMS_PER_PAGE + 1;
        GridView item;
        FeedbackItemAdapter itemAdapter;
        for (int i = 0; i < pageCount; i++) {
            item = (GridView) LayoutInflater.from(context).inflate(R.layout.feedback_grid_view, null);
            itemAdapter = new FeedbackItemAdapter(items, i);
            // With as many columns as items per page, each page fills a single row.
            item.setNumColumns(COLUMN_COUNT);
            item.setOnItemClickListener(itemClickListener);
            item.setSelector(context.getResources().getDrawable(R.drawable.feedback_item_selector));
            item.setAdapter(itemAdapter);
            pages.add(item);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its grid view itself, as instantiateItem returns.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-create every page on notifyDataSetChanged,
        // which is required because buildPages replaces all grid objects.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<MailAppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        buildPages();
        notifyDataSetChanged();
    }
}
