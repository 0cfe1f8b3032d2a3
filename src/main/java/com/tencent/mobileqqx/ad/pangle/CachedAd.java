/*
 * Base holder for a loaded ad of any type T, with its load time and a shown flag; it counts as
 * fresh for 55 minutes, and subclasses supply destroy().
 */
package com.tencent.mobileqqx.ad.pangle;

import java.util.concurrent.TimeUnit;

public abstract class CachedAd<T> {


    protected long loadedAt;

    T ad;
    boolean used;
    public CachedAd(T ad) {
        this.ad = ad;
        this.used = false;
        this.loadedAt = System.currentTimeMillis();
    }

    public abstract void destroy();

    public T getAd(){
        return ad;
    }
    public boolean isFresh() {
        return (System.currentTimeMillis() - loadedAt < TimeUnit.MINUTES.toMillis(55));
    }
}
