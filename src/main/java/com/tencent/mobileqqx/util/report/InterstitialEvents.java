/*
 * Holds three string constants used as report type and action names.
 */
package com.tencent.mobileqqx.util.report;

public interface InterstitialEvents {
    String INTER_DUALSPACE = "inter_dualspace";

    String PAGE_INIT = "page_init";
    String FEEDBACK_CLICK = "feedback_click";
}
