package com.talrobex.framework.utils.function;

public interface Function<T, R> {
    R apply(T t);
}
