/*
 * Finds a key by scanning the entries and returns the first whose value equals the given value, or
 * null; the value must not be null.
 */
package com.tencent.mobileqqx.util;

import java.util.Map;

public class MapUtils {
    /**
     * 根据Map的值得到键 即通过value反查key
     * @return 未获取到则返回null
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
