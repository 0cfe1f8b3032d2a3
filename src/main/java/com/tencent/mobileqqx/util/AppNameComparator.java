/*
 * Sorts app items by name after passing each through SortKeyUtils.trimLeading. Items whose result
 * is empty go after all named ones, and the rest are ordered with a US-locale Collator.
 */
package com.tencent.mobileqqx.util;

import android.text.TextUtils;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.widget.sort.SortKeyUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** 按应用名称排序，名称为空的排在后面 */
public class AppNameComparator implements Comparator<AppItemModel> {

    @Override
    public int compare(AppItemModel lhs, AppItemModel rhs) {
        // A null on either side yields 0, so the pair counts as equal.
        if (lhs == null || rhs == null) {
            return 0;
        }
        String leftName = SortKeyUtils.trimLeading(lhs.getAppName());
        String rightName = SortKeyUtils.trimLeading(rhs.getAppName());
        // An empty name sorts last. Empty against named gives 1, named against empty gives -1, and
        // two empties give 0.
        if (TextUtils.isEmpty(leftName)) {
            return TextUtils.isEmpty(rightName) ? 0 : 1;
        }
        if (TextUtils.isEmpty(rightName)) {
            return -1;
        }
        // A Collator instance is fetched on every comparison.
        return Collator.getInstance(Locale.US).compare(leftName, rightName);
    }
}
