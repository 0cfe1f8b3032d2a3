/* Stand-in for the virtual-app engine's sparse array: int keys in order, each with a value. */
package com.lody.virtual.helper.f;

import java.util.Map;
import java.util.TreeMap;

public class g_2<E> {

    private final TreeMap<Integer, E> map = new TreeMap<>();

    /** The number of keys. */
    public int c() {
        return map.size();
    }

    /** The key at the index, in ascending order. */
    public int d(int index) {
        int i = 0;
        for (Map.Entry<Integer, E> entry : map.entrySet()) {
            if (i++ == index) {
                return entry.getKey();
            }
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public E b(int key) {
        return map.get(key);
    }

    public void c(int key, E value) {
        map.put(key, value);
    }
}
