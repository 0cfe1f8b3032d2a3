package com.tencent.mobileqqx.ui.clone;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over groups: each group shows a header row (view type 1) and then its
 * items (view type 0). Flat positions are mapped to a group and an item index.
 */
public abstract class BaseGroupAdapter<G, H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /** Where a flat position falls: itemIndex is -1 on the group's header. */
    public static class Position {
        public final int groupIndex;
        public final int itemIndex;

        Position(int groupIndex, int itemIndex) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
        }
    }

    protected List<G> groups;

    public BaseGroupAdapter(List<G> groups) {
        this.groups = groups == null ? new ArrayList<G>() : groups;
    }

    public void setGroups(List<G> groups) {
        this.groups = groups == null ? new ArrayList<G>() : groups;
        notifyDataSetChanged();
    }

    public List<G> getGroups() {
        return groups;
    }

    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Position getPosition(int flatPosition) {
        int start = 0;
        for (int g = 0; g < groups.size(); g++) {
            int end = start + 1 + getGroupSize(groups.get(g));
            if (flatPosition < end) {
                return new Position(g, flatPosition - start - 1);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + flatPosition);
    }

    protected abstract int getGroupSize(G group);

    protected abstract I createItemHolder(ViewGroup parent);

    protected abstract H createHeaderHolder(ViewGroup parent);

    protected abstract void bindItem(I holder, int groupPosition, int itemPosition, boolean isSelected);

    protected abstract void bindHeader(H holder, int groupPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (G group : groups) {
            count += 1 + getGroupSize(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getPosition(position).itemIndex < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createHeaderHolder(parent) : createItemHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Position pos = getPosition(position);
        if (pos.itemIndex < 0) {
            bindHeader((H) holder, pos.groupIndex);
        } else {
            bindItem((I) holder, pos.groupIndex, pos.itemIndex, false);
        }
    }
}
