/*
 * Base for ad SDK starters: holds a context and requires an init method that reports to an
 * InitListener.
 */
package com.tencent.mobileqqx.ad.init;

import android.content.Context;

public abstract class InitProvider {
    protected Context appContext;
    public InitProvider(Context appContext) {
        this.appContext = appContext;
    }

    public abstract void init(InitListener listener);
}
