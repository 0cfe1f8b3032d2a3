/*
 * One section of the app list, recommended or all, holding a flat ordered list of items and a map
 * from sort key to the items under that key. The map keeps keys in insertion order, so
 * getItemIndex can turn a key into the flat position where that key's items begin.
 */
package com.tencent.mobileqqx.dualspace.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsCloneGroup {

	public static final int TYPE_RECOMMEND = 0;
	public static final int TYPE_NORMAL = 1;
	private List<AppItemModel> mChilds;
	private Map<String, List<AppItemModel>> mKeys;
	private int mLabelId;
	private int mType;

	public AppsCloneGroup(int type) {
		mChilds = new ArrayList<AppItemModel>();
		mKeys = new LinkedHashMap<String, List<AppItemModel>>();
		mType = type;
		// Any other type value leaves mLabelId at 0, so getLabel returns null.
		if (mType  == TYPE_NORMAL) {
			mLabelId = R.string.app_all;
		} else if(mType == TYPE_RECOMMEND) {
			mLabelId = R.string.app_recommend;
		}
	}

	public void addItem(AppItemModel item) {
		if (item == null) {
			return;
		}
		mChilds.add(item);
	}

	/**
	 * The item always joins the flat list but joins each key's group only once by equals, so a
	 * duplicate grows the flat list without moving the key offsets.
	 */
	public void addItem(String key, AppItemModel item) {
		if (item == null) {
			return;
		}
		mChilds.add(item);
		List<AppItemModel> group = mKeys.get(key);
		if (group == null) {
			group = new ArrayList<AppItemModel>();
			mKeys.put(key, group);
		}
		if (group.contains(item)) {
			return;
		}
		group.add(item);
	}

	public List<AppItemModel> getChilds() {
		return mChilds;
	}

	@Nullable
	public AppItemModel getItem(int index) {
		if (index >= mChilds.size() || index < 0) {
			return null;
		}
		return mChilds.get(index);
	}

	/**
	 * Sums the sizes of the groups before the matching key. For keys A(2), B(3), C(1), C starts at
	 * 5. An unknown key returns the size of all groups together.
	 */
	public int getItemIndex(String sortKey) {
		int index = 0;
		for (Map.Entry<String, List<AppItemModel>> entry : mKeys.entrySet()) {
			String key = entry.getKey();
			if (TextUtils.equals(sortKey, key)) {
				break;
			}
			index += entry.getValue().size();
		}
		return index;
	}

	public String getLabel(Context context) {
		if (mLabelId > 0) {
			return context.getString(mLabelId);
		}
		return null;
	}

	public List<String> getSortKey() {
		return new ArrayList<String>(mKeys.keySet());
	}

	public int getType() {
		return mType;
	}

	public int size() {
		return mChilds.size();
	}

	/**
	 * Reorders only the flat list; the key groups and their offsets are untouched.
	 */
	public void sort(Comparator<AppItemModel> comparator) {
		if (mChilds.isEmpty()) {
			return;
		}
		if (comparator == null) {
			return;
		}
		Collections.sort(mChilds, comparator);
	}
}
