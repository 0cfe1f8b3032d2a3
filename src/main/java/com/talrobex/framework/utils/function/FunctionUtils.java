package com.talrobex.framework.utils.function;

import java.util.List;

public class FunctionUtils {

    /** Folds the list from the first element on: result = fn(element, result). */
    public static <T, R> R reduce(List<T> list, R init, BiFunction<T, R, R> fn) {
        R result = init;
        if (list != null) {
            for (T t : list) {
                result = fn.apply(t, result);
            }
        }
        return result;
    }
}
