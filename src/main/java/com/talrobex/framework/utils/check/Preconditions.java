/*
 * Checks a value for null, returning it unchanged or throwing a RuntimeException that carries the
 * given description.
 */
package com.talrobex.framework.utils.check;

/**
 * Description: Preconditions
 */
public class Preconditions {
    public static <T> T requireNonNull(T data,String desc) {
        if(null!=data) {
            return data;
        }
        fail(desc);
        // Never reached, because fail always throws, but the compiler still needs a return
        // statement.
        return null;
    }

    public static void fail(String desc) {
        throw new RuntimeException(desc);
    }
}
