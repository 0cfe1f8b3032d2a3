/*
 * Grouped RecyclerView adapter for picking apps to clone; each AppsCloneGroup has a header row
 * followed by its items. Clicking an item toggles its check mark and writes that state into the
 * AppItemModel, then notifies an optional OnItemCheckListener. getCheckedItems later collects
 * those flags across all groups. As a SortDataSource it takes its sort keys from the first group
 * of type 1. It also caches flat positions per package; the cache is cleared whenever the whole
 * data set is reported changed.
 */
package com.tencent.mobileqqx.ui.clone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppsCloneGroup;
import com.tencent.mobileqqx.ui.widget.CornerNumView;
import com.tencent.mobileqqx.ui.widget.sort.SortDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloneAppAdapter extends BaseGroupAdapter<AppsCloneGroup, CloneAppAdapter.GroupHeaderViewHolder,
		CloneAppAdapter.AppItemViewHolder> implements SortDataSource<AppItemModel> {
	private OnItemCheckListener itemListener;
	// cache index
	private Map<String, Integer> positionCache = new HashMap<>();

	public CloneAppAdapter(List<AppsCloneGroup> groups) {
		super(groups);
		// Only the whole-set onChanged callback is overridden, and it empties the position cache.
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				positionCache.clear();
			}
		});
	}

	@Override
	protected int getGroupSize(AppsCloneGroup groupModel) {
		return groupModel.size();
	}

	/**
	 * index in whole, not grouped
	 *
	 * @param pkg package of the app
	 * @return index
	 */
	public int indexOfPackage(String pkg) {
		// A cached value is returned if present. Otherwise groups are walked in order: a type 0
		// group adds all its children plus one for its header, and any other group adds the
		// package's index inside it plus one. Example with two groups, a type 0 group of 3 apps,
		// then a group holding pkg at index 2: (3+1)+(2+1)=7.
		Integer cacheValue = positionCache.get(pkg);
		if (cacheValue != null) {
			return cacheValue;
		}
		int ret = 0;
		for (AppsCloneGroup group : groups) {
			if (group.getType() == 0) {
				ret += group.getChilds().size() + 1;
			} else {
				ret += group.getItemIndex(pkg) + 1;
			}
		}
		positionCache.put(pkg, ret);
		return ret;
	}

	@Override
	protected AppItemViewHolder createItemHolder(ViewGroup parentView) {
		LayoutInflater layoutInflater = LayoutInflater.from(parentView.getContext());
		View itemView = layoutInflater.inflate(R.layout.item_grid_select_app, parentView, false);
		return new AppItemViewHolder(itemView);
	}

	@Override
	protected GroupHeaderViewHolder createHeaderHolder(ViewGroup parentView) {
		View groupView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.clone_app_item_group_layout, parentView,
		        false);
		return new GroupHeaderViewHolder(groupView);
	}

	@Override
	protected void bindItem(final AppItemViewHolder holder, final int groupPosition, final int itemPosition, boolean isSelected) {
		final AppsCloneGroup appGroup = getGroup(groupPosition);
		final AppItemModel item = appGroup.getItem(itemPosition);
		// A null item ends binding here, before a click listener is set.
		if (item == null) {
			return;
		}
		holder.bindModel(item);

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check box's selected state is flipped first and then copied into
				// item.checked, so the choice survives view recycling; bindModel reads checked
				// back.
				holder.checkBox.setSelected(!holder.checkBox.isSelected());
				item.checked = holder.checkBox.isSelected();

				if (itemListener != null) {
					// groupPosition and itemPosition are the values captured when the row was
					// bound.
					itemListener.onItemChecked(item, groupPosition, itemPosition);
				}
			}
		};
		holder.itemView.setOnClickListener(onClick);
	}

	@Override
	protected void bindHeader(GroupHeaderViewHolder holder, int groupPosition) {
		AppsCloneGroup appGroup = getGroup(groupPosition);
		holder.bindGroup(appGroup);
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.itemListener = listener;
	}

	@Override
	@NonNull
	public RecyclerView.Adapter<?> getAdapter() {
		return this;
	}

	public boolean isSpecialPosition(int pos) {
		// With no groups nothing is special. Otherwise flat position 1 is special when the first
		// group has type 0, and position 0 when it does not.
		if (groups.isEmpty()) {
			return false;
		}
		AppsCloneGroup firstGroup = groups.get(0);
		if (firstGroup.getType() == 0) {
			return pos == 1;
		} else {
			return pos == 0;
		}
	}

	public boolean isTrailingPosition(int pos) {
		if (groups.isEmpty()) {
			return false;
		}
		// Every position in a type 0 group counts as trailing. In a type 1 group only the position
		// isSpecialPosition would pick counts; other types never do.
		int groupPosition = getPosition(pos).groupIndex;
		AppsCloneGroup group = groups.get(groupPosition);
		if (group.getType() == 0) {
			return true;
		}
		if (group.getType() == 1) {
			if (groups.get(0).getType() == 0) {
				return pos == 1;
			} else {
				return pos == 0;
			}
		}
		return false;
	}

	@WorkerThread
	public List<AppItemModel> getCheckedItems() {
		// Groups are walked in order and each checked model is collected once; one equal to a
		// model already collected is skipped. isNeedDown is cleared on every model returned.
		List<AppItemModel> ret = new ArrayList<>();

		for (AppsCloneGroup group : groups) {
			for (int index = 0; index < group.size(); index++) {
				AppItemModel appItemModel = group.getItem(index);
				if (appItemModel != null && appItemModel.checked && !ret.contains(appItemModel)) {
					appItemModel.isNeedDown = false;
					ret.add(appItemModel);
				}
			}
		}
		return ret;
	}

	@Override
	public List<String> getKeys() {
		List<AppsCloneGroup> groups = getGroups();
		for (AppsCloneGroup group : groups) {
			if (group.getType() == 1) {
				return group.getSortKey();
			}
		}
		return null;
	}

	/**
	 * item of the app
	 */
	static class AppItemViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView checkBox;
		CornerNumView numberBadge;

		public AppItemViewHolder(@NonNull View iv) {
			super(iv);
			nameView = (TextView) iv.findViewById(R.id.tv_app_name);
			iconView = (ImageView) iv.findViewById(R.id.img_app_icon);
			checkBox = (ImageView) iv.findViewById(R.id.ck_select_app);
			numberBadge = (CornerNumView) iv.findViewById(R.id.corner_num);
		}

		private void bindModel(AppItemModel model) {
			nameView.setText(model.getAppName());
			iconView.setImageDrawable(model.getLogoDrawable());
			checkBox.setSelected(model.checked);
			// The badge shows getShowUid as text and is made visible on every bind.
			numberBadge.setNum(String.valueOf(model.getShowUid()));
			numberBadge.setVisibility(View.VISIBLE);
		}
	}

	class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;

		public GroupHeaderViewHolder(@NonNull View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
		}

		private void bindGroup(AppsCloneGroup group) {
			Context context = titleView.getContext();
			// The title is formatted from the group's label and its size as a string.
			titleView.setText(context.getString(R.string.app_clones_group_title,
			        group.getLabel(context), String.valueOf(group.size())));
		}
	}

	public interface OnItemCheckListener {
		void onItemChecked(AppItemModel appItem, int groupPosition, int itemPosition);
	}
}
