/*
 * Supplies the list adapter and the index keys that SortRecyclerView shows beside its list.
 */
package com.tencent.mobileqqx.ui.widget.sort;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface SortDataSource<D extends SortableItem> {

    @NonNull
    RecyclerView.Adapter<?> getAdapter();

    List<String> getKeys();

}
