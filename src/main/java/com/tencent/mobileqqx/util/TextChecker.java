package com.tencent.mobileqqx.util;

public class TextChecker {

    /** True when the text holds a character beyond Latin-1 (CJK and other wide scripts). */
    public static boolean isRestricted(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }
}
