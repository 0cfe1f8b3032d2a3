/*
 * Stand-in for the virtual-app engine's settings base class, which the host extends (VappConfig)
 * to tell the engine its package, its 32-bit plugin and its notification texts.
 */
package com.lody.virtual.client.core;

public abstract class g_2 {

    /** How a package's native libraries are loaded. */
    public enum a {
        UseRealLib, UseOwnLib
    }

    /** Whether the package needs special handling by the engine. */
    public abstract boolean c(String pkg);

    /** Whether the engine may hide itself from the clones; off unless the host says so. */
    public boolean n() {
        return false;
    }

    public abstract boolean j();

    public abstract a a(String pkg);

    /** The 32-bit plugin package. */
    public abstract String b();

    /** Notification text. */
    public abstract String f();

    /** Notification title. */
    public abstract String h();

    /** Notification icon. */
    public abstract int g();

    public abstract boolean k();

    /** The host package. */
    public abstract String e();
}
