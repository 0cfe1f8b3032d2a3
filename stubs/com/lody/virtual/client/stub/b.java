/* Stand-in for the virtual-app engine's constants: the 32-bit plugin package. */
package com.lody.virtual.client.stub;

public class b {
    public static String b = "com.tencent.mobileqqx.addon.arm32";
}
