package com.tencent.mobileqqx.ad.config;

/** Placeholder ad unit ids of the pangle interstitials, one per placement. */
public class PangleAdIds {
    public static final String splashId = "pangle_splash";
    public static final String mainId = "pangle_main";
    public static final String exitId = "pangle_exit";
    public static final String resultId = "pangle_result";
    public static final String detailId = "pangle_detail";
    public static final String backId = "pangle_back";
}
