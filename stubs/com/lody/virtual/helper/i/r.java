/* Stand-in for the virtual-app engine's logger. */
package com.lody.virtual.helper.i;

import android.util.Log;

public class r {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
