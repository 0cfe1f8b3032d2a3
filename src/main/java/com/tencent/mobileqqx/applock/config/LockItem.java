package com.tencent.mobileqqx.applock.config;

/**
 * A row of the lock settings list: type 1 has a check box, type 2 an arrow, any other type shows
 * text on the right.
 */
public class LockItem {
    public CharSequence title;
    public CharSequence detail;
    public int type;
    public boolean checked;
    public CharSequence text;
}
