/* Stand-in for the virtual-app engine's instrumentation hook; with no engine there is nothing to hook. */
package com.lody.virtual.client.hook.delegate;

import android.app.Activity;

public class AppInstrumentation {

    public static void a(Activity activity) {
    }
}
