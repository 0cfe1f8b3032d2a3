package com.tencent.mobileqqx.ad;

/**
 * Ad types, placements and ad unit ids. A placement is also the key its cloud config is stored
 * under (CloudAdConfigs), so every placement that loads, shows or checks an ad equals one of the
 * nine config keys. Ad unit ids are placeholders.
 */
public class AdConstants {

    public enum AdType {
        INSERT, NATIVE
    }

    public static class AdPlacement {
        // The nine config keys.
        public static final String MAIN_ORIGINAL = "main_native";
        public static final String CHAPING = "main_insert";
        public static final String HFZJM_CHAPING = "resume_insert";
        public static final String KAIPING = "vapp_insert";
        public static final String SHORTCUT_CHAPING = "exit_insert";
        public static final String HFZJM_KAIPING = "back_insert";
        public static final String MAIN_OPEN_SCREEN = "main_splash";
        public static final String DOUBLE_OPEN_APP = "vapp_splash";
        public static final String SHORTCUT_OPEN_SCREEN = "shortcut_splash";

        // Native banner on the main screen.
        public static final String BANNER = MAIN_ORIGINAL;
        public static final String PLACEMENT_BANNER = MAIN_ORIGINAL;

        // Interstitials: main screen, back to the main screen, clone launch, clone exit, back.
        public static final String MAIN_INSERT = CHAPING;
        public static final String MAIN = CHAPING;
        public static final String PLACEMENT_SPLASH = CHAPING;
        public static final String RESUME_INSERT = HFZJM_CHAPING;
        public static final String PLACEMENT_RESUME = HFZJM_CHAPING;
        public static final String DETAIL = HFZJM_CHAPING;
        public static final String VAPP_INSERT = KAIPING;
        public static final String PLACEMENT_LAUNCH = KAIPING;
        public static final String APP_LAUNCH = KAIPING;
        public static final String LAUNCH_INSERT = KAIPING;
        public static final String HOSTED_ACTIVITY = KAIPING;
        public static final String RESULT = KAIPING;
        public static final String EXIT_INSERT = SHORTCUT_CHAPING;
        public static final String EXIT = SHORTCUT_CHAPING;
        public static final String SHORTCUT_INSERT = SHORTCUT_CHAPING;
        public static final String PLACEMENT_EXIT_SHORTCUT = SHORTCUT_CHAPING;
        public static final String PLACEMENT_FIVE_STAR_EXIT = SHORTCUT_CHAPING;
        public static final String BACK_INSERT = HFZJM_KAIPING;
        public static final String BACK = HFZJM_KAIPING;

        // AppLovin's five interstitial zones, in the order of the insert placements.
        public static final String SECOND_INSERT = RESUME_INSERT;
        public static final String THIRD_INSERT = VAPP_INSERT;
        public static final String FOURTH_INSERT = EXIT_INSERT;
        public static final String FIFTH_INSERT = BACK_INSERT;

        // Splashes: on start, over a clone launch and over a shortcut launch. A shown splash
        // switches off the insert that would follow it.
        public static final String SPLASH = MAIN_OPEN_SCREEN;
        public static final String EXTRA_G = MAIN_OPEN_SCREEN;
        public static final String SWITCH_SPLASH = MAIN_OPEN_SCREEN;
        public static final String SPLASH_LOADING = DOUBLE_OPEN_APP;
        public static final String EXTRA_H = DOUBLE_OPEN_APP;
        public static final String SWITCH_LAUNCH = DOUBLE_OPEN_APP;
        public static final String SHORTCUT_SPLASH = SHORTCUT_OPEN_SCREEN;
        public static final String EXTRA_I = SHORTCUT_OPEN_SCREEN;
        public static final String SWITCH_EXIT = SHORTCUT_OPEN_SCREEN;

        /** An ad whose close must not lead to the free-trial offer. */
        public static final String NO_TRIAL_SCENE = "no_trial";
    }

    /** AdMob interstitials (source 1012). */
    public static class AdUnitIdsA {
        public static final String MAIN_INSERT = "admob_insert_main";
        public static final String RESUME_INSERT = "admob_insert_resume";
        public static final String VAPP_INSERT = "admob_insert_vapp";
        public static final String EXIT_INSERT = "admob_insert_exit";
        public static final String BACK_INSERT = "admob_insert_back";
    }

    /** AdMob open ads (source 1012_a). */
    public static class AdUnitIdsB {
        public static final String MAIN_INSERT = "admob_open_main";
        public static final String RESUME_INSERT = "admob_open_resume";
        public static final String VAPP_INSERT = "admob_open_vapp";
        public static final String EXIT_INSERT = "admob_open_exit";
        public static final String BACK_INSERT = "admob_open_back";
    }

    /** AppLovin zones (source 1008). */
    public static class AdUnitIdsC {
        public static final String BANNER = "applovin_banner";
        public static final String MAIN_INSERT = "applovin_insert_main";
        public static final String RESUME_INSERT = "applovin_insert_resume";
        public static final String VAPP_INSERT = "applovin_insert_vapp";
        public static final String EXIT_INSERT = "applovin_insert_exit";
        public static final String BACK_INSERT = "applovin_insert_back";
    }

    /** Facebook Audience Network (source 1001). */
    public static class AdUnitIdsD {
        public static final String BANNER = "fan_native_banner";
        public static final String MAIN_INSERT = "fan_insert_main";
        public static final String RESUME_INSERT = "fan_insert_resume";
        public static final String VAPP_INSERT = "fan_insert_vapp";
        public static final String EXIT_INSERT = "fan_insert_exit";
        public static final String BACK_INSERT = "fan_insert_back";
    }

    /** Huawei HMS (source 1013), which also serves the three splashes. */
    public static class AdUnitIdsE {
        public static final String BANNER = "hms_native_banner";
        public static final String MAIN_INSERT = "hms_insert_main";
        public static final String RESUME_INSERT = "hms_insert_resume";
        public static final String VAPP_INSERT = "hms_insert_vapp";
        public static final String EXIT_INSERT = "hms_insert_exit";
        public static final String BACK_INSERT = "hms_insert_back";
        public static final String EXTRA_G = "hms_splash_main";
        public static final String EXTRA_H = "hms_splash_vapp";
        public static final String EXTRA_I = "hms_splash_shortcut";
    }
}
