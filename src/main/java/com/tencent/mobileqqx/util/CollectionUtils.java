/*
 * Small list helpers: a snapshot sort for CopyOnWriteArrayList, null-safe array conversion, an
 * emptiness check, and in-place de-duplication that keeps each element's last position.
 */
package com.tencent.mobileqqx.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionUtils {

    public static void sortCopyOnWriteList(CopyOnWriteArrayList list, Comparator comparator) {
        // The sort runs on a fixed-size list over a snapshot array. Between clear and addAll,
        // other threads can briefly see an empty list.
        List tempList = Arrays.asList(list.toArray());
        Collections.sort(tempList, comparator);
        list.clear();
        list.addAll(tempList);
    }

    public static <T> List<T> asList(T[] array) {
        // A null array yields a new empty list. Either way the result is a separate, modifiable
        // ArrayList.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Equality follows equals and hashCode. Example: [a, b, a, c] becomes [b, a, c], because the
     * repeated a is removed from its first slot and appended again.
     */
    public static void dedupeKeepLast(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object object : list) {
            if (set.add(object)) {
                newList.add(object);
            } else {
                //如果已经存在，删除原有的，
                newList.remove(object);
                //然后添加最新的
                newList.add(object);
            }
        }
        list.clear();
        list.addAll(newList);
    }
}
