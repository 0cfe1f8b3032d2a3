/* Stand-in for the virtual-app engine's user slots: which virtual user ids hold which clone. */
package com.lody.virtual.g;

import com.lody.virtual.client.core.VirtualCore;

public class a {

    /** Every user id that holds a clone, in order. */
    public static int[] a() {
        return VirtualCore.T().allUserIds();
    }

    /** The lowest user id the package has no copy in yet. */
    public static int b(String pkg) {
        int[] used = VirtualCore.T().c(pkg);
        int id = 0;
        for (int u : used) {
            if (u == id) {
                id++;
            }
        }
        return id;
    }

    public static int c(String pkg) {
        return b(pkg);
    }

    /** Adds the package to the user (or the next free one when taken); the user id, or -1. */
    public static int a(int userId, String pkg) {
        int id = VirtualCore.T().b(userId, pkg) ? b(pkg) : userId;
        return VirtualCore.T().a(id, pkg) ? id : -1;
    }
}
