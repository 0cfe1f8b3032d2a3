/* Stand-in for the app's billing wrapper (see a): what it is told of the store's key and SKUs. */
package com.google.billing;

import java.util.List;

public interface c_2 {
    /** The store's public key, base64. */
    String a();

    /** One-time SKUs. */
    List<String> b();

    /** Subscription SKUs. */
    List<String> c();
}
