/* Stand-in for the virtual-app engine's package lists that may not be cloned. */
package com.lody.virtual;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class c_2 {
    /** System packages the engine itself runs on. */
    public static Collection<String> b = new HashSet<>(Arrays.asList("android", "com.android.systemui",
            "com.google.android.webview", "com.android.webview"));
    /** Packages known not to run virtualised. */
    public static Collection<String> c = new HashSet<>();
}
