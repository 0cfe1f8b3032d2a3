package com.tencent.mobileqqx.util.shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Puts a shortcut on the home screen: a pin request from API 26, the launcher's legacy install
 * broadcast before that (ShortcutManagerCompat picks the way).
 */
public class ShortcutInstaller {

    private static final ShortcutInstaller INSTANCE = new ShortcutInstaller();

    public static ShortcutInstaller getInstance() {
        return INSTANCE;
    }

    public boolean install(Context context, ShortcutInfoCompat info) {
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
