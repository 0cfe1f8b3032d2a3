/*
 * Displays a long-press menu of app actions as a popup beside an app icon. Setup looks each row up
 * in the supplied content view. It wires each row's click to report a statistics event (repair
 * does not), call the matching MenuListener method when a listener is set, and then dismiss.
 * Callers choose the visible rows with setRenameVisible and updateVisibility, which also resize
 * the popup, and then call showAtIcon. showAtIcon picks a horizontal alignment from the screen
 * third the icon is in, and flips the menu above the icon when it would run past the bottom of the
 * screen.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class MainMenuPopup extends PopupWindow {

	private LinearLayout addOneItem;
	private LinearLayout createShortcutItem;
	private LinearLayout renameItem;
	private LinearLayout repairItem;
	private LinearLayout deleteItem;

	private MenuListener listener;
	private View anchorView;

	/**
	 * The full-menu size, read once in setupItems; showAtIcon's overflow test uses menuHeight even
	 * after setHeight has changed the popup's real height.
	 */
	private int menuWidth;
	private int menuHeight;

	private int topMargin;

	/**
	 * The initial popup size comes from the menu dimension resources; the passed view is both the
	 * popup content and the place the row views are looked up.
	 */
	public MainMenuPopup(View contentView, final Context context) {
		super(contentView, context.getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_width),
				context.getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_height), false);
		this.anchorView = contentView;

		setupItems();
	}

	private void setupItems() {
		// Focusable and outside-touchable, together with a background drawable, let a tap outside
		// the popup dismiss it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		addOneItem = (LinearLayout) anchorView.findViewById(R.id.add_one);
		addOneItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendStatisticsSimple("long_push_menu", "click_add", false);
				if (listener != null) {
					listener.onAddOne();
				}
				dismiss();
			}
		});
		createShortcutItem = (LinearLayout) anchorView.findViewById(R.id.create_shortcut);
		createShortcutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendStatisticsSimple("long_push_menu", "click_create_shortcut", false);
				if (listener != null) {
					listener.onCreateShortcut();
				}
				dismiss();
			}
		});
		renameItem = (LinearLayout) anchorView.findViewById(R.id.rename);
		renameItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendStatisticsSimple("long_push_menu", "click_rename", false);
				if (listener != null) {
					listener.onRename();
				}
				dismiss();
			}
		});
		repairItem = (LinearLayout) anchorView.findViewById(R.id.repair);
		repairItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRepair();
				}
				dismiss();
			}
		});
		deleteItem = (LinearLayout) anchorView.findViewById(R.id.delete);
		deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendStatisticsSimple("long_push_menu", "click_delete", false);
				if (listener != null) {
					listener.onDelete();
				}
				dismiss();
			}
		});

		menuWidth = SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_width);
		menuHeight = SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_height);
		topMargin = SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_top_margin);

	}

	public void showAtIcon(View icon) {
		int[] location = new int[2];
		icon.getLocationOnScreen(location);

		View iconLayout = icon.findViewById(R.id.layout_icon);
		int layoutXInScreen = 0;

		int[] layoutIconLocation = new int[2];
		iconLayout.getLocationOnScreen(layoutIconLocation);

		// Horizontal placement depends on which screen third the icon's inner layout starts in.
		// The left third aligns the menu's left edge with it, the middle third centres the menu on
		// it, and the right third aligns the right edges. For example, on a 1080 screen with the
		// layout at x 400 (middle third), menuWidth 300 and icon width 100, x becomes 400 - (150 -
		// 50) = 300.
		if (layoutIconLocation[0] < ScreenUtil.getScreenWidth(SuperBoostApplication.getAppContext()) / 3) {

			// 在图标左边
			layoutXInScreen = layoutIconLocation[0];
		} else if (layoutIconLocation[0] >= ScreenUtil.getScreenWidth(SuperBoostApplication.getAppContext()) / 3 &&
				layoutIconLocation[0] < ScreenUtil.getScreenWidth(SuperBoostApplication.getAppContext()) / 3 * 2) {

			// 图标中间
			layoutXInScreen = layoutIconLocation[0] - (menuWidth / 2 - iconLayout.getWidth() / 2);
		} else {

			// 图标右边
			layoutXInScreen = layoutIconLocation[0] - (menuWidth - iconLayout.getWidth());
		}

		// The fixed 74dp plus topMargin is the offset from the icon's top to where the menu starts
		// when it is shown below the icon.
		int marginBottom = ScreenUtil.dp2px(SuperBoostApplication.getAppContext(), 74f) + topMargin;

		// The menu flips above when top + offset + menuHeight passes the screen height. For
		// example, top 1500, offset 250 and height 300 on a 1920 screen give 2050 > 1920, so the
		// menu's y is 1500 - getHeight() - topMargin.
		boolean showOnTopOfIcon = (location[1] + marginBottom + menuHeight > ScreenUtil.getScreenHeight(SuperBoostApplication.getAppContext()));

		// 是否可能会显示不全，展示在上方
		if (showOnTopOfIcon) {
			showAtLocation(icon, Gravity.NO_GRAVITY, layoutXInScreen, location[1] - getHeight() - topMargin);
		} else {
			showAtLocation(icon, Gravity.NO_GRAVITY, layoutXInScreen, location[1] +
					ScreenUtil.dp2px(SuperBoostApplication.getAppContext(), 74F) + topMargin);
		}
	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the height only from the rename row, ignoring repair. updateVisibility reads the rename
	 * row's visibility, so call this first to let updateVisibility settle the final height;
	 * calling it afterwards overwrites that height.
	 */
	public void setRenameVisible(boolean visible) {
		renameItem.setVisibility(visible ? View.VISIBLE : View.GONE);
		int newHeight = visible ? SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_height)
				: SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_no_rename_height);
		this.setHeight(newHeight);
	}

	/**
	 * The repair row shows only when the stored preference allows it, and not when the caller
	 * passes rename true with repair false. The height is then chosen from which of the rename and
	 * repair rows are gone.
	 */
	public void updateVisibility(boolean rename, boolean repair) {
		if (AppPrefs.isRepairFunctionShown()) {
			if (rename && !repair) {
				repairItem.setVisibility(View.GONE);
			} else {
				repairItem.setVisibility(View.VISIBLE);
			}
		} else {
			repairItem.setVisibility(View.GONE);
		}
		// Both rows gone uses the shortest height, exactly one gone uses the one-row-missing
		// height whichever row it is, and neither gone uses the full height.
		if (repairItem.getVisibility() == View.GONE && renameItem.getVisibility() == View.GONE) {
			setHeight(SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_no_rename_height));
		} else if (repairItem.getVisibility() == View.GONE) {
			setHeight(SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_no_repair_height));
		} else if (renameItem.getVisibility() == View.GONE) {
			setHeight(SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_no_repair_height));
		} else {
			setHeight(SuperBoostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dialog_main_menu_height));
		}
		// A display statistic is sent on every call that leaves the repair row visible.
		if (repairItem.getVisibility() == View.VISIBLE) {
			StatisticsManager.getInstance().sendStatisticsSimple("repair_function", "long_push_menu_show",
					false);
		}
	}

	public interface MenuListener {
		void onAddOne();

		void onCreateShortcut();

		void onRename();

		void onRepair();

		void onDelete();
	}
}
