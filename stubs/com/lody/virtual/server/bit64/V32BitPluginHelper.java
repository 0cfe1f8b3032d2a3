/* Stand-in for the virtual-app engine's 32-bit plugin bridge; no plugin runs, so it has no tasks. */
package com.lody.virtual.server.bit64;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class V32BitPluginHelper {
    public static List<ActivityManager.RunningTaskInfo> b(int max) {
        return new ArrayList<>();
    }
}
