/*
 * Declares a single release hook for objects that hold freeable resources.
 */
package com.tencent.mobileqqx.ad.pangle;

public interface Releasable {
    void release();
}
