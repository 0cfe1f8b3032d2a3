package com.tencent.mobileqqx.ad.config;

/** Placeholder ad unit ids of the vungle interstitials, one per placement. */
public class VungleAdIds {
    public static final String splashId = "vungle_splash";
    public static final String mainId = "vungle_main";
    public static final String exitId = "vungle_exit";
    public static final String resultId = "vungle_result";
    public static final String detailId = "vungle_detail";
    public static final String backId = "vungle_back";
}
