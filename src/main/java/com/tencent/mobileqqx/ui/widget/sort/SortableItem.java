/*
 * Gives the string whose first character decides an item's index key.
 */
package com.tencent.mobileqqx.ui.widget.sort;

public interface SortableItem {

    String key();
}
