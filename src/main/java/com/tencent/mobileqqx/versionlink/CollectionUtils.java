/*
 * Null-safe check that a collection holds at least one element.
 */
package com.tencent.mobileqqx.versionlink;

import java.util.Collection;

public class CollectionUtils {

    public static <T> boolean isNotEmpty(Collection<T> coll) {
        return coll != null && !coll.isEmpty();
    }

}
