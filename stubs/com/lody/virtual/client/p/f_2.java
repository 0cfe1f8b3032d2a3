/*
 * Stand-in for the virtual-app engine's activity manager. It "launches" a clone by starting the
 * host device's own launch intent of the package, and marks the clone as holding data.
 */
package com.lody.virtual.client.p;

import android.content.Context;
import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;

public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    public static f_2 k() {
        return INSTANCE;
    }

    /** Starts the clone for the user; false when it isn't installed for the user or can't start. */
    public boolean a(int userId, String pkg, boolean preview) {
        Intent intent = VirtualCore.T().c(pkg, userId);
        if (intent == null) {
            return false;
        }
        if (!b(intent, userId)) {
            return false;
        }
        VirtualCore.T().setHasData(pkg, userId, true);
        return true;
    }

    /** Starts an activity inside the virtual space, here on the device itself. */
    public boolean b(Intent intent, int userId) {
        Context context = VirtualCore.T().h();
        try {
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
