package com.tencent.mobileqqx.ad.config;

/** Placeholder ad unit ids of the mopub interstitials, one per placement. */
public class AdIds {
    public static final String MOPUB_AD_UNIT_ID = "mopub_init";
    public static final String splashId = "mopub_splash";
    public static final String mainId = "mopub_main";
    public static final String exitId = "mopub_exit";
    public static final String resultId = "mopub_result";
    public static final String detailId = "mopub_detail";
    public static final String backId = "mopub_back";
}
