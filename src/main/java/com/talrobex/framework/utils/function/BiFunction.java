package com.talrobex.framework.utils.function;

public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
