/* Stand-in for the virtual-app engine's runtime facts. */
package com.lody.virtual.client.l;

public class f_2 {

    /** Whether this process runs 64-bit. */
    public static boolean e() {
        return android.os.Process.is64Bit();
    }
}
