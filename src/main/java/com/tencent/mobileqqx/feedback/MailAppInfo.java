/*
 * Holds one mail app found by FeedbackMailHelper: its label and icon for display, the package and
 * activity to launch, and two flags.
 */
package com.tencent.mobileqqx.feedback;

import android.graphics.drawable.Drawable;

/**
 * 邮箱应用信息
 */
public class MailAppInfo {

    public String label;
    /**
     * 图标
     */
    public Drawable icon;

    /**
     * 包名
     */
    public String packageName;
    public String activityName;
    public boolean selected;
    public boolean preferred;

    public MailAppInfo() {

    }
}
