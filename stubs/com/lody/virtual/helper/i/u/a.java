/* Stand-in for the virtual-app engine's launcher helper: finds the home app and its settings provider. */
package com.lody.virtual.helper.i.u;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public class a {

    /** The authority of the launcher's settings provider, or null. */
    public static String a(Context context) {
        String launcher = b(context);
        return launcher == null ? null : a(context, launcher + ".permission.READ_SETTINGS");
    }

    /** The authority of a provider guarded by the read permission, or null. */
    public static String a(Context context, String permission) {
        try {
            for (PackageInfo pack : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
                if (pack.providers == null) {
                    continue;
                }
                for (ProviderInfo provider : pack.providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The package of the default home app, or null. */
    public static String b(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
