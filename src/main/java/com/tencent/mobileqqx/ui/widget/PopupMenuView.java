/*
 * A popup menu panel that lists lock, optional speed mode, rating, share and setting entries, and
 * reports choices and dismissals to a MenuListener. initView builds the item list once and hands
 * it to a MenuItemAdapter. It adds the speed-mode entry only when AppPrefs enables it at
 * construction. onMeasure fixes the width to the widest row plus a margin. A back key press, or an
 * outside or up touch, asks the listener to dismiss.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.dualspace.adapter.MenuItemAdapter;
import com.tencent.mobileqqx.dualspace.model.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnKeyListener {
    private static final String LOG_TAG = "PopupMenu";

    /**
     * List positions follow this order only when the speed-mode entry is present; without it,
     * rating, share and setting sit one position earlier.
     */
    public static final int ITEM_TYPE_LOCK = 0;
    public static final int ITEM_TYPE_SPEED = 1;
    public static final int ITEM_TYPE_RATE = 2;
    public static final int ITEM_TYPE_SHARE = 3;
    public static final int ITEM_TYPE_SETTING = 4;

    public interface MenuListener {

        void onItemSelected(MenuItemModel item);

        void onDismiss();
    }

    private MenuItemAdapter mAdapter;
    private ListView mMenusView;
    private List<MenuItemModel> mItemModels = new ArrayList<>();
    private MenuListener mMenuListener;

    private MenuItemModel speedModeItem;

    public PopupMenuView(Context context) {
        super(context);
        // Focusable in touch mode so the view can receive key events, which onKey needs for the
        // back key.
        setFocusableInTouchMode(true);
        initView(context);
    }

    private int dpToPx(float dpValue) {
        final float scale = SuperBoostApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 2.0 gives
        // 120.5, stored as 120.
        return (int) (dpValue * scale + 0.5f);
    }

    private MenuItemModel createItem(int iconId, int title, boolean isVip) {
        MenuItemModel item = new MenuItemModel();
        item.iconId = iconId;
        item.titleId = title;
        item.isVip = isVip;
        return item;
    }

    public int measureMaxWidth() {
        View itemView = null;
        int width;
        int maxWidth = 0;
        // Each row is measured with an unspecified size (spec 0) to get its natural width, and the
        // previous row view is passed back to getView for reuse.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            itemView = mAdapter.getView(i, itemView, this);
            itemView.measure(0, 0);
            width = itemView.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.window_popup_menu, this);
        mMenusView = (ListView) mView.findViewById(R.id.list);

        mItemModels.add(createItem(R.drawable.icon_menu_lock, R.string.password_lock, true));

        if (AppPrefs.isSpeedModelEntranceEnabled()) {
            speedModeItem = createItem(R.drawable.icon_speed_mode, R.string.speed_mode, false);
            mItemModels.add(speedModeItem);
        }

        mItemModels.add(createItem(R.drawable.icon_five_star, R.string.five_star_praise, false));
        mItemModels.add(createItem(R.drawable.icon_share, R.string.share, false));
        mItemModels.add(createItem(R.drawable.icon_setting, R.string.setting, false));

        mAdapter = new MenuItemAdapter(mItemModels);
        mMenusView.setAdapter(mAdapter);
        mMenusView.setOnItemClickListener(this);
        setOnKeyListener(this);
    }

    /**
     * 根据变量删除(极速模式)入口.
     */
    public void removeSpeedModeItem() {
        // Removes the entry only if the preference is now off and the entry was added at
        // construction; otherwise nothing changes.
        if (!AppPrefs.isSpeedModelEntranceEnabled() && speedModeItem != null) {
            mItemModels.remove(speedModeItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LogUtil.debug(LOG_TAG, "onItemClick position=" + position);
        if (mMenuListener != null) {
            // Looks up the model by position in mItemModels, so that list and the adapter's rows
            // must stay in the same order.
            mMenuListener.onItemSelected(mItemModels.get(position));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenuListener != null) {
                mMenuListener.onDismiss();
            }
            // The back key is consumed even when no listener is set; other keys pass on.
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to exactly the widest row plus 60 dp; the height spec is passed
        // through unchanged.
        int mWidth = measureMaxWidth() + dpToPx(60);
        int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth,
                MeasureSpec.EXACTLY);
        super.onMeasure(mWidthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debug(LOG_TAG, "onTouchEvent", event.getAction());
        // ACTION_UP also dismisses, so a tap that reaches this view rather than a list row closes
        // the menu.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()
                || MotionEvent.ACTION_UP == event.getAction()) {
            if (mMenuListener != null) {
                mMenuListener.onDismiss();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(MenuListener listener) {
        this.mMenuListener = listener;
    }
}
