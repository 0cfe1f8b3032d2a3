/* Stand-in for the virtual-app engine's crash-handler interface (see VirtualCore). */
package com.lody.virtual.client.core;

public interface c_2 {
    /** A crash the engine caught. */
    void a(Throwable e);

    /** An uncaught crash of a thread. */
    void a(Thread thread, Throwable e);
}
