package com.tencent.mobileqqx.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.pref.PrefManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's runtime permissions: the ones it needs to start (external storage, where it keeps its
 * files and reads the wallpaper), and the one a clone needs from the host before it can run.
 * Result maps hold 0 granted, -1 denied, -2 denied with no rationale left.
 */
public class PermissionHelper {

    private static final String PREF_FILE = "permission_flags";
    private static final String KEY_REQUIRED_REQUESTED = "required_requested";
    private static final String KEY_REQUESTED_PREFIX = "requested_";

    public static final List<String> requiredPermissions = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    public static boolean isPermissionGranted(String[] permissions) {
        return PermissionUtils.hasPermissions(permissions);
    }

    /** Whether the start-up permissions went through the guide once (see clearRequiredFlag). */
    public static boolean hasRequiredPermissionRequested(String[] permissions) {
        return PrefManager.getBoolean(KEY_REQUIRED_REQUESTED, false, PREF_FILE);
    }

    /** Ends the first-run state: from now on the start-up permissions are asked for directly. */
    public static void clearRequiredFlag() {
        PrefManager.putBoolean(KEY_REQUIRED_REQUESTED, true, PREF_FILE);
    }

    public static boolean hasDeniedForever(Map<String, Integer> results) {
        return results != null && results.containsValue(-2);
    }

    public static boolean hasAnyNonGranted(Map<String, Integer> results) {
        if (results == null) {
            return false;
        }
        for (Integer result : results.values()) {
            if (result == null || result != 0) {
                return true;
            }
        }
        return false;
    }

    /** Names the refused permissions; with one refused for good, the way on is the app settings. */
    public static PermissionDialogInfo buildPermissionDialog(Activity activity, Map<String, Integer> results) {
        PermissionDialogInfo info = new PermissionDialogInfo();
        StringBuilder names = new StringBuilder();
        if (results != null) {
            for (Map.Entry<String, Integer> entry : results.entrySet()) {
                if (entry.getValue() != null && entry.getValue() != 0) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(label(activity, entry.getKey()));
                }
            }
        }
        info.message = activity.getString(R.string.permission_denied_message, names.toString());
        info.negativeText = activity.getString(R.string.permission_exit);
        info.positiveText = activity.getString(hasDeniedForever(results) ? R.string.permission_go_settings
                : R.string.permission_request_result_ok);
        return info;
    }

    private static CharSequence label(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label == null ? permission : label;
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }

    /**
     * The first dangerous permission the clone asks for that the host declares but does not hold,
     * since a clone runs with the host's grants; null when there is none.
     */
    public static String getPermissionByPackage(String pkg) {
        Context context = SuperBoostApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo clone = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            PackageInfo host = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (clone.requestedPermissions == null || host.requestedPermissions == null) {
                return null;
            }
            List<String> declared = Arrays.asList(host.requestedPermissions);
            for (String permission : clone.requestedPermissions) {
                if (!declared.contains(permission) || isPermissionGranted(new String[]{permission})) {
                    continue;
                }
                PermissionInfo info;
                try {
                    info = pm.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                if (info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                    return permission;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    /** Set while the clone's permission may be asked for directly, without the prompt first. */
    public static boolean isRequestedFlagSet(String pkg) {
        return PrefManager.getBoolean(KEY_REQUESTED_PREFIX + pkg, false, PREF_FILE);
    }

    public static void clearRequestedFlag(String pkg) {
        PrefManager.remove(KEY_REQUESTED_PREFIX + pkg, PREF_FILE);
    }
}
