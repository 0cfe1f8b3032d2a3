package com.tencent.mobileqqx.permission;

/** The text of the dialog shown after the start-up permissions were refused. */
public class PermissionDialogInfo {
    public CharSequence message;
    public CharSequence negativeText;
    public CharSequence positiveText;
}
