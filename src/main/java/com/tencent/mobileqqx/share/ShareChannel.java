/*
 * Plain holder for one share target: a package, an optional activity, a display label and icon,
 * and a sort priority.
 */
package com.tencent.mobileqqx.share;

import android.graphics.drawable.Drawable;

public class ShareChannel {
    /**
     * Lower values sort earlier in getSortedChannels, and 100 stays on installed targets that no
     * preset matches.
     */
    public int priority = 100;
    public String label;
    public Drawable icon;
    public String packageName;
    public String activityName;

    public ShareChannel(String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
    }

    public ShareChannel(String packageName, int priority, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.priority = priority;
    }

    public ShareChannel() {
    }
}
