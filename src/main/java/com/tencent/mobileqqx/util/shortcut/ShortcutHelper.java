/*
 * Helpers for pinned home-screen shortcuts. Pin requests and support checks go through
 * ShortcutManagerCompat, while icon limits, existence checks and updates use the platform
 * ShortcutManager on API 25 (N_MR1) and above. Below that level, or when no pinned shortcut id
 * matches in isShortcutExists, existence is checked by querying a launcher favorites content
 * provider by title and intent URI. getFavoritesUri resolves that provider's authority at runtime,
 * or falls back to fixed launcher names. checkPinnedShortcut reports its verdict through
 * PinCheckCallback as well as through its return value.
 */
package com.tencent.mobileqqx.util.shortcut;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShortcutHelper {

    /**
     * Same as the three-argument overload, with no IntentSender to notify after pinning.
     */
    public static boolean requestPinShortcut(@NonNull Context context, @NonNull ShortcutInfoCompat shortcutInfo) {
        return requestPinShortcut(context, shortcutInfo, null);
    }

    /**
     * Create a shortcut, using given {@link ShortcutInfoCompat} object.
     */
    public static boolean requestPinShortcut(@NonNull Context context, @NonNull ShortcutInfoCompat shortcutInfo,
                                             @Nullable final IntentSender callbackIntentSender) {
        return ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, callbackIntentSender);
    }

    /**
     * Whether the launcher supports pinned shortcuts.
     */
    public static boolean isPinShortcutSupported(@NonNull Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /**
     * @return max icon width if ShortcutManager support not ,return -1.
     */
    public static int getIconMaxWidth(Context context) {
        // Returns -1 below API 25 or when no ShortcutManager is available, so callers must treat
        // -1 as an unknown limit; getIconMaxHeight follows the same rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            return manager == null ? -1 : manager.getIconMaxWidth();
        }
        return -1;
    }

    /**
     * if ShortcutManager support  not,return -1.
     * @return max icon height .
     */
    public static int getIconMaxHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            return manager == null ? -1 : manager.getIconMaxHeight();
        }
        return -1;
    }


    /**
     * 桌面图标是否存在
     * @param id 支持N以上是 info.getId() 否则，是shortCutName
     */
    public static boolean isShortcutExists(Context context, String id, Intent intent) {

        // An id match among pinned shortcuts returns true at once. Otherwise this falls through to
        // the favorites lookup even on API 25 and above, with id used as the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null)
                return false;

            List<ShortcutInfo> infoList = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo info : infoList) {
                if (info.getId().equals(id)) {
                    return true;
                }
            }
        }

        return hasLegacyShortcut(context, id, intent);

    }

    /**
     * Checks whether the shortcut is pinned and reports the state to the callback.
     * <p>
     * Below N_MR1 the state is only reported to the callback and false is returned.
     *
     * @param callback  listen the current shortcut state.
     * @return true if the shortcut is pinned or assumed pinned.
     */
    public static boolean checkPinnedShortcut(final Context context, final String id,
                                              final CharSequence shortcutName,
                                              final Intent intent,
                                              final PinCheckCallback callback) {
        // Each path calls exactly one callback method. true is only returned on API 25 and above,
        // for an id match or an assumed match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                callback.onNotPinned();
                return false;
            }

            // The label match is recorded during the loop but only consulted after no id matched,
            // since an id match returns immediately.
            boolean sameLabel = false;
            List<ShortcutInfo> infoList = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo info : infoList) {

                if (info.getId().equals(id)) {
                    callback.onPinned();
                    return true;
                }
                // shortcutName must be non-null whenever any shortcut is pinned, or this equals
                // call throws.
                if (shortcutName.equals(info.getShortLabel())) {
                    sameLabel = true;
                }
            }

            // On Huawei with Android 8.x a pinned shortcut with the same label is taken as this one
            if (sameLabel && Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("huawei") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                callback.onAssumedPinned();
                return true;
            }

            callback.onNotPinned();
            return false;
        }

        // Below API 25 a found legacy shortcut is reported as onPinned but still returns false, so
        // callers must rely on the callback.
        if (hasLegacyShortcut(context, id, intent)) {
            callback.onPinned();
        } else {
            callback.onNotPinned();
        }
        return false;
    }

    // Looks the shortcut up in the launcher's favorites table
    private static boolean hasLegacyShortcut(Context context, String shortcutName, Intent intent) {
        // Any exception, such as a null intent or a provider refusing the query, is caught and
        // leaves the result false.
        boolean result = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri CONTENT_URI = getFavoritesUri(context);
            // Both title and intent must match, and the stored intent string has to equal
            // intent.toUri(0) exactly.
            Cursor c = resolver.query(
                    CONTENT_URI,
                    new String[]{"title", "intent"},
                    "title=? " + " and " + "intent=?", new String[]{shortcutName, intent.toUri(0)}, null);
            if (c != null && c.getCount() > 0) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Uri getFavoritesUri(Context context) {
        StringBuilder uri = new StringBuilder();
        // A null or blank first lookup is retried with a name built from b(context) plus
        // ".permission.READ_SETTINGS".
        String authority = com.lody.virtual.helper.i.u.a.a(context);
        if (authority == null || authority.trim().equals("")) {
            authority = com.lody.virtual.helper.i.u.a.a(context, com.lody.virtual.helper.i.u.a
                    .b(context) + ".permission.READ_SETTINGS");
        }
        uri.append("content://");
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < 8) {
                uri.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < 19) {
                uri.append("com.android.launcher2.settings");
            } else {
                uri.append("com.android.launcher3.settings");
            }
        } else {
            uri.append(authority);
        }
        uri.append("/favorites?notify=true");
        return Uri.parse(uri.toString());
    }



    /**
     * Returns false below API 25 or without a manager; otherwise returns the platform's
     * updateShortcuts result for this single shortcut.
     */
    public static boolean updateShortcut(Context context, ShortcutInfoCompat shortcutInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager == null)
                return false;

            return shortcutManager.updateShortcuts(Collections.singletonList(shortcutInfo.toShortcutInfo()));
        }

        return false;

    }


    public interface ShortcutResultListener {

        void onSuccess(boolean isNeedGuide);
        void onFailure(boolean isNeedGuide);

    }

    /**
     * onAssumedPinned is only called from the label-match path in checkPinnedShortcut.
     */
    public interface PinCheckCallback {
        void onPinned();

        void onAssumedPinned();

        void onNotPinned();
    }
}
