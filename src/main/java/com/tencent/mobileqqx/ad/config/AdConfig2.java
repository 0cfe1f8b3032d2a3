/*
 * Holds one placement's ad settings as Gson maps them from the cloud JSON, plus checks that
 * compare the current time with the install time and with the placement's stored last show time.
 */
package com.tencent.mobileqqx.ad.config;

import com.google.gson.annotations.SerializedName;
import com.tencent.mobileqqx.base.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdConfig2 {
    
    @SerializedName("is_show")
    public boolean isShow;
    
    @SerializedName("exit_show_shortcut_insert")
    public boolean exitShowShortcutInsert;

    @SerializedName("show_interval")
    public int showInterval;
    
    @SerializedName("priority_v2")
    public List<AdSource> priorityList;

    @SerializedName("new_user_avoid_time")
    public int newUserAvoidMinutes;

    /**
     * Builds a disabled config with a single source "1001", an empty ad id, and zero interval and
     * avoid window; AdConfigStore returns it when nothing is stored.
     */
    public static AdConfig2 createDefault(String configNameValue) {
        AdConfig2 adConfig = new AdConfig2();
        adConfig.isShow = false;
        adConfig.exitShowShortcutInsert = false;
        adConfig.priorityList = new ArrayList<>();
        AdSource source = new AdSource("1001", "");
        adConfig.priorityList.add(source);

        adConfig.showInterval = 0;
        adConfig.newUserAvoidMinutes = 0;
        return adConfig;
    }

    public static class AdSource {
        @SerializedName("source")
        public String source;
        
        @SerializedName("ad_id")
        public String adId;

        public AdSource(String source, String adId) {
            this.source = source;
            this.adId = adId;
        }
    }

    /**
     * 新用户在这个时间内没有广告推送
     */
    public boolean isInNewUserAvoidWindow() {
        // Example: with 30 minutes and an install 10 minutes ago, 600000 < 1800000 gives true;
        // with 0 minutes the result is false for any install time not in the future.
        return System.currentTimeMillis() - AppPrefs.getInstallTime() < TimeUnit.MINUTES.toMillis(newUserAvoidMinutes);
    }

    public boolean isWithinShowInterval(String placementId) {
        // Reads showInterval as seconds, while isWithinShowIntervalMinutes reads the same field as
        // minutes. With showInterval 30 and a last show 60 s ago, this form gives false and the
        // minutes form gives true. A placement never shown has a last time of 0, so both give
        // false.
        return System.currentTimeMillis() - AdConfigStore.getLastShowTime(placementId) < TimeUnit.SECONDS.toMillis(showInterval);
    }
    
    public boolean isWithinShowIntervalMinutes(String placementId) {
        return System.currentTimeMillis() - AdConfigStore.getLastShowTime(placementId) < TimeUnit.MINUTES.toMillis(showInterval);
    }
}
