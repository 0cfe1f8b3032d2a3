/*
 * Derives one-character index keys from item keys: the first non-blank character, upper-cased,
 * kept only when it is an ASCII letter or digit, with "#" collecting everything else.
 * buildIndexKeys builds the index list for a strip, and groupApps files apps into a group by the
 * same rule.
 */
package com.tencent.mobileqqx.ui.widget.sort;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppsCloneGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortKeyUtils {
    private static Pattern alnumPattern = Pattern.compile("[A-Za-z0-9]");
    /**
     * Matches a leading run of whitespace, Unicode space separators, '*' or '|' characters.
     */
    private static Pattern leadingSpacePattern = Pattern.compile("^[\\s*|\t|\r|\n|\\p{Zs}]+");

    public static String trimLeading(String key) {
        // Null, empty or blank input gives an empty string.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return "";
        }
        Matcher matcher = leadingSpacePattern.matcher(key);
        if (matcher.find()) {
            key = matcher.replaceFirst("");
        }
        return key;
    }

    @Nullable
    public static List<String> buildIndexKeys(List<SortableItem> items) {
        // Null or empty input gives null rather than a list holding only "#".
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (SortableItem item : items) {
            if (TextUtils.isEmpty(item.key())) {
                continue;
            }
            String key = firstLetter(item.key());
            // Keys keep first-seen order and are not sorted: for keys "apple", "Banana",
            // "avocado", "_x" the result is A, B, #. The "#" is appended even when every item has
            // an alphanumeric first character.
            if (alnumPattern.matcher(key).matches() && !keys.contains(key)) {
                keys.add(key);
            }
        }
        keys.add("#");
        return keys;
    }

    public static AppsCloneGroup groupApps(List<AppItemModel> items) {
        AppsCloneGroup group = new AppsCloneGroup(1);
        List<AppItemModel> unnamedItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (AppItemModel item : items) {
                // Items with empty keys are dropped entirely, not filed under "#".
                if (TextUtils.isEmpty(item.key())) {
                    continue;
                }
                String key = firstLetter(trimLeading((item.key())));
                if (alnumPattern.matcher(key).matches()) {
                    group.addItem(key, item);
                } else {
                    unnamedItems.add(item);
                }
            }
        }
        // Items without an alphanumeric first character are added only after all lettered ones,
        // keeping their input order.
        for (AppItemModel item : unnamedItems) {
            group.addItem("#", item);
        }
        return group;
    }

    private static String firstLetter(String key) {
        if (key == null) {
            return "";
        }
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // A non-ASCII first character, such as an accented letter, stays non-ASCII after
        // upper-casing and so fails the alnum check in the callers.
        return key.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
