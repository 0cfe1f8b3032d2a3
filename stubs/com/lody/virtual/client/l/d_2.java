/* Stand-in for the virtual-app engine's Google-services package list. */
package com.lody.virtual.client.l;

import java.util.Arrays;
import java.util.List;

public class d_2 {

    private static final List<String> GMS_PACKAGES = Arrays.asList("com.google.android.gms",
            "com.google.android.gsf", "com.google.android.gsf.login", "com.android.vending",
            "com.google.android.play.games");

    /** Whether the package is one of Google's services, which speed mode turns off. */
    public static boolean j(String pkg) {
        return GMS_PACKAGES.contains(pkg);
    }
}
