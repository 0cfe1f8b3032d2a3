/*
 * Connects drag-grid gestures on the launcher pages to the app list and the long-press menu. A
 * lift opens the long-press menu for the pressed tile, and the start of a real drag closes that
 * menu. Each move turns page-local slots into global list positions and swaps those items. When
 * the drag ends, the activity's grid is reset from the visible items, and clearAll runs only if at
 * least one move happened. The dragging flag lives on MainActivity and is shared by these
 * callbacks, so their order matters: started, moved any number of times, ended.
 */
package com.tencent.mobileqqx;

import android.view.View;

import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.DragGridView;
import com.tencent.mobileqqx.ui.widget.LauncherItemView;
import com.tencent.mobileqqx.util.report.StatisticsManager;

class DragListener implements DragGridView.DragListener {
    final MainActivity activity;

    DragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStarted(View view) {
        if (MainActivity.getLongPressMenu(activity) != null && MainActivity.getLongPressMenu(activity).isShowing()) {
            MainActivity.getLongPressMenu(activity).dismiss();
        }
        // Reset here so that a drag with no moves ends without clearAll.
        activity.dragging = false;
    }

    @Override
    public void onItemMoved(int itemPosition, int newPosition) {
        // Marks this drag as having moved something, which onDragEnded reads.
        activity.dragging = true;
        int page = MainActivity.getViewHelper(activity).getCurrentPage();
        // Page-local slots become global indexes. With a page size of 8 on page 2, a move from
        // slot 3 to slot 5 swaps items 19 and 21.
        int fromPos = MainActivity.getPagerAdapter(activity).getPageSize() * page + itemPosition;
        int toPos = page * MainActivity.getPagerAdapter(activity).getPageSize() + newPosition;

        VirtualAppManager.getInstance().swapItems(fromPos, toPos);
    }

    @Override
    public boolean isMoveBlocked(int index) {
        int pageStart = MainActivity.getViewHelper(activity).getCurrentPage() * MainActivity.getPagerAdapter(activity).getPageSize();
        // A target slot is blocked when the global index pageStart + index is a fixed position.
        return VirtualAppManager.getInstance().isFixedPosition(pageStart + index);
    }

    @Override
    public void onDragEnded(View view) {
        // The grid is first reset to getVisibleItems. clearAll then runs only when onItemMoved
        // fired during this drag.
        activity.onAppsChanged(VirtualAppManager.getInstance().getVisibleItems());
        if (activity.dragging) {
            VirtualAppManager.getInstance().clearAll();
        }
        activity.dragging = false;
    }

    @Override
    public void onDragLift(final View view, final int index, int itemPos, int screenPos) {
        // Without a long-press menu nothing is shown and no statistic is sent.
        if (MainActivity.getLongPressMenu(activity) == null) {
            return;
        }
        // A new menu listener is bound to this view on every lift, so menu actions apply to the
        // tile just lifted.
        MainActivity.getLongPressMenu(activity).setMenuListener(new LongPressMenuListener(this, view ));
        if (view instanceof LauncherItemView) {
            AppItemModel model = ((LauncherItemView) view).getModel();
            if (model != null) {
                // Rename is offered only for installed clones. updateVisibility also receives the
                // recommend flag.
                MainActivity.getLongPressMenu(activity).setRenameVisible(model.installed);
                MainActivity.getLongPressMenu(activity).updateVisibility(model.isRecommend, model.installed);
            }
        }
        MainActivity.getLongPressMenu(activity).showAtIcon(view);

        StatisticsManager.getInstance().sendStatisticsSimple("long_push_menu", "show", false);
    }

    @Override
    public void onDetached() {

    }
}
