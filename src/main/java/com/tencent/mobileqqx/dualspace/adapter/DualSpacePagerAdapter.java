package com.tencent.mobileqqx.dualspace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.DragGridView;
import com.tencent.mobileqqx.ui.widget.LauncherItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's pages: the clones, with the add tile, in pages of PAGE_SIZE tiles, each page a
 * DragGridView whose tiles can be tapped, and held to lift and drag them.
 */
public class DualSpacePagerAdapter extends PagerAdapter {

    public static final int PAGE_SIZE = 12;
    public static final int COLUMNS = 3;

    private final Context context;
    private final AdapterView.OnItemClickListener itemClickListener;
    private final DragGridView.DragListener dragListener;
    private final List<AppItemModel> items = new ArrayList<>();
    private final List<DragGridView> pages = new ArrayList<>();

    public DualSpacePagerAdapter(Context context, AdapterView.OnItemClickListener itemClickListener,
                                 DragGridView.DragListener dragListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.dragListener = dragListener;
    }

    public void setItems(List<AppItemModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        int pageCount = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        while (pages.size() > pageCount) {
            pages.remove(pages.size() - 1);
        }
        while (pages.size() < pageCount) {
            final DragGridView grid = new DragGridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setOnItemClickListener(itemClickListener);
            grid.setDragMoveListener(dragListener);
            // A held press lifts the tile (and opens its menu) instead of opening it.
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    grid.scheduleLongPress();
                    return true;
                }
            });
            pages.add(grid);
        }
        for (int page = 0; page < pages.size(); page++) {
            pages.get(page).setAdapter(new PageAdapter(page));
        }
        notifyDataSetChanged();
    }

    /** Redraws the tiles from their models, as after a rename or a VIP change. */
    public void refresh() {
        for (DragGridView page : pages) {
            if (page.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** The page that shows the clone (same package and user), or 0. */
    public int getPageIndex(AppItemModel model) {
        for (int i = 0; i < items.size(); i++) {
            AppItemModel item = items.get(i);
            if (item.pkgName != null && item.pkgName.equals(model.pkgName) && item.userId == model.userId) {
                return i / PAGE_SIZE;
            }
        }
        return 0;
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
        DragGridView page = pages.get(position);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** One page's slice of the tiles; a drag moves tiles within the page. */
    private class PageAdapter extends BaseAdapter implements DragGridView.DragAdapter {

        private final List<AppItemModel> pageItems = new ArrayList<>();
        private int hiddenPosition = -1;

        PageAdapter(int page) {
            int start = page * PAGE_SIZE;
            for (int i = start; i < items.size() && i < start + PAGE_SIZE; i++) {
                pageItems.add(items.get(i));
            }
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public AppItemModel getItem(int position) {
            return pageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LauncherItemView view = convertView instanceof LauncherItemView
                    ? (LauncherItemView) convertView : new LauncherItemView(parent.getContext());
            view.setData(pageItems.get(position));
            view.setVisibility(position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
            return view;
        }

        @Override
        public void setHiddenPosition(int position) {
            hiddenPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void swapItems(int position, int dropPosition) {
            Collections.swap(pageItems, position, dropPosition);
            notifyDataSetChanged();
        }

        @Override
        public void removeItem(int position) {
            pageItems.remove(position);
            notifyDataSetChanged();
        }
    }
}
