/*
 * Stand-in for the virtual-app engine's package setting: d = 0 for a copied apk (the stand-in
 * clones from the device's own apk, so 1), f = 2 when run 64-bit, i = plugin checked.
 */
package com.lody.virtual.server.pm;

public class PackageSetting {
    public int d = 1;
    public int f;
    public boolean i = true;
    private final String apk;

    public PackageSetting(String apk, int abi) {
        this.apk = apk;
        this.f = abi;
    }

    /** Runs through the 32-bit plugin: never under the stand-in. */
    public boolean g() {
        return false;
    }

    /** The apk path the clone runs from. */
    public String a(boolean plugin) {
        return apk;
    }
}
