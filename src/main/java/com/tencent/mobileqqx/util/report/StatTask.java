/*
 * Contract for one queued report: getUrl gives its address, send delivers it and returns whether
 * it succeeded.
 */
package com.tencent.mobileqqx.util.report;

public abstract class StatTask {

    public abstract boolean send();

    public abstract String getUrl();
}
