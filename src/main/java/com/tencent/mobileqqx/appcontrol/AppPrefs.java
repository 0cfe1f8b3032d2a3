/*
 * Wraps PrefManager so each app setting has one key constant and a typed static getter and setter,
 * with the default given at each read rather than stored. Most methods are a single read or write,
 * but a few add logic. incrementEnterAppCount caps one counter and bumps another, and
 * setFiveStarIntervalDay raises non-positive values to 1. The recommendation entries build one key
 * per id from a prefix, install records round-trip through JSON, and the two speed-mode setters
 * call into VirtualCore and VaManager after storing their flag. cachedFlag is the only value held
 * in memory instead of in PrefManager.
 */
package com.tencent.mobileqqx.appcontrol;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.base.BaseConfig;
import com.tencent.mobileqqx.util.GsonUtils;
import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.virtualapp.VaManager;

import java.util.HashMap;
import java.util.Map;

public class AppPrefs {
    private static final String KEY_APP_CURRENT_VERSION = "key_app_current_version";
    private static final String KEY_BACK_INSERT_MAX_VERSION = "key_back_insert_max_version";
    private static final String KEY_CURRENT_AD_PROXY_PKGNAME = "key_current_ad_proxy_pkgname";
    public static final String KEY_CURRENT_LOCK_TYPE_ENABLE = "key_current_lock_type_enable";
    /**
     * KEY_IS_OPEN_FINGERPRINT, KEY_NUMBER_PWD, KEY_OPEN_STATUS, KEY_PATTERN_PWD,
     * KEY_REMIND_NEW_APP, KEY_VIBRATION and the two lock config keys have no typed accessor in
     * this class, and neither does this public key. Being public, they can be passed to
     * getBooleanPreference, setPrefFlag or PrefManager directly.
     */
    public static final String KEY_CURRENT_PWD_TYPE = "key_current_pwd_type";
    private static final String KEY_ENTER_APP_COUNT = "key_enter_app_count";
    private static final String KEY_ENTER_APP_COUNT_SHARE = "key_enter_app_count_share";
    private static final String KEY_FEEDBACK_CONTACT = "key_feedback_contact";
    private static final String KEY_FIRST_OPEN_SHOW_ADD_FLAG = "key_first_open_show_add_flag";
    private static final String KEY_FIRST_OPEN_SHOW_GUIDE = "key_first_open_show_guide";
    private static final String KEY_FIVE_STAR_INTERVAL_DAY = "key_five_star_interval_day";
    private static final String KEY_FIVE_START_SUMBIT = "key_five_start_sumbit";
    private static final String KEY_GOOGLE_GAME_IS_SHOW = "key_google_game_is_show";
    private static final String KEY_HTTP_REQ_CACHE_TIME = "key_http_req_cache_time";
    public static final String KEY_IS_OPEN_FINGERPRINT = "key_is_open_fingerprint";
    private static final String KEY_IS_PAY_ENABLE = "key_is_pay_enable";
    private static final String KEY_IS_SUBSCRIBE_ACCOUNT_HOLD = "key_is_subscribe_account_hold";
    private static final String KEY_IS_VIP_NOT_AD = "key_is_vip_not_ad";
    private static final String KEY_INSERT_AD_INTERVAL = "key_insert_ad_interval";
    private static final String KEY_INSERT_AD_TIME = "key_insert_ad_time";
    private static final String KEY_INSERT_SPLASH_AD_AVOID = "key_insert_splash_ad_avoid";
    /**
     * Its value is the same string that setLastHttpReqTime and getLastHttpReqTime spell out as
     * literals. Editing this constant alone would not move that timestamp, and editing one literal
     * alone would split it across two keys.
     */
    private static final String KEY_LAST_HTTP_REQ_TIME = "key_last_http_req_time";
    private static final String KEY_LAST_SHOW_FIVE_STAR_TIME = "key_last_show_five_star_time";
    /**
     * getLockTimeType reads through this constant while setLockTimeType writes the literal.
     * Renaming only the constant would make the getter stop seeing what the setter stores.
     */
    private static final String KEY_LOCK_TIME_TYPE = "key_lock_time_type";
    private static final String KEY_LOG_IS_UPLOAD = "key_log_is_upload";
    public static final String KEY_NUMBER_PWD = "key_number_pwd";
    public static final String KEY_OPEN_STATUS = "key_open_status";
    public static final String KEY_PATTERN_PWD = "key_pattern_pwd";
    public static final String KEY_REMIND_NEW_APP = "key_remind_new_app";
    private static final String KEY_RETRIEVE_EMAIL = "key_retrieve_email";
    private static final String KEY_LAST_HTTP_REQ_TIME_ADPROXY = "key_last_http_req_time_adproxy";
    private static final String KEY_RETRIEVE_EMAIL_CODE = "key_retrieve_email_code";
    private static final String KEY_SHARE_OPEN_APP_NUM = "key_share_open_app_num";
    private static final String KEY_SHARE_OPEN_INTERVAL_TIME = "key_share_open_interval_time";
    private static final String KEY_SHARE_OPEN_LAST_TIME = "key_share_open_last_time";
    private static final String KEY_SHORTCUT_INSERT_MAX_VERSION = "key_shortcut_insert_max_version";
    private static final String KEY_SPEED_MODEL_FUNCTION_ENTRANCE_ENABLE = "key_speed_model_function_entrance_enable";
    public static final String KEY_VIBRATION = "key_vibration";
    private static final String LOCAL_DEL_RECOMMEND_APPS = "local_del_recommend_apps";
    public static final String LOCAL_USER_INSTALL_RECORDS = "local_user_install_records";
    public static final String LOCK_CONFIG = "lock_config";
    public static final String LOCK_INNER_CONFIG = "lock_inner_config";
    private static final String REPAIR_FUNCTION_SHOW = "repair_function_show";
    private static final String REPAIR_TYPE = "repair_type";
    /**
     * Lives only in this static field, not in PrefManager, so it starts false in each new process
     * and is lost when the process ends.
     */
    private static boolean cachedFlag;

    private static final String KEY_NEW_USER_SPEED_MODEL_OPEN = "key_new_user_speed_model_open";

    private static final String KEY_REPLACE_APP_ICON_ALIAS = "key_replace_app_icon_alias";

    /**
     * A caller-supplied id is appended with no separator, giving one entry per id. For id "x" the
     * key is "key_rcmd_custom_img_path_prefixx".
     */
    private static final String KEY_RCMD_CUSTOM_IMG_PATH_PREFIX = "key_rcmd_custom_img_path_prefix";

    private static final String KEY_RCMD_CUSTOM_JSON_DATA_PREFIX = "key_rcmd_custom_json_data_prefix";

    private static final String KEY_SHARE_DIALOG_SHOW = "key_share_dialog_show";

    private static final String KEY_NEW_USER_AD_AVOID_TIME = "key_new_user_ad_avoid_time";

    public static String getRetrieveEmail() {
        return PrefManager.getString(KEY_RETRIEVE_EMAIL, "");
    }

    public static String getRetrieveEmailCode() {
        return PrefManager.getString(KEY_RETRIEVE_EMAIL_CODE, "");
    }

    public static int getEnterAppCountShare() {
        return PrefManager.getInt(KEY_ENTER_APP_COUNT_SHARE, 0);
    }

    /**
     * Returns 3 until setShareOpenIntervalTime stores a value; this class does not define the
     * unit.
     */
    public static int getShareOpenIntervalTime() {
        return PrefManager.getInt(KEY_SHARE_OPEN_INTERVAL_TIME, 3);
    }

    /**
     * Returns 20 until setShareOpenAppNum stores a value.
     */
    public static int getShareOpenAppNum() {
        return PrefManager.getInt(KEY_SHARE_OPEN_APP_NUM, 20);
    }

    public static Map<String, Map<Integer, Integer>> getUserInstallRecords() {
        // Reads back the JSON written by setUserInstallRecords. The anonymous TypeToken carries
        // the full generic type, so Gson builds nested maps with Integer keys and values instead
        // of its untyped String keys and Double numbers. What comes back for the "" default is up
        // to GsonUtils.fromJson.
        return GsonUtils.fromJson(PrefManager.getString(LOCAL_USER_INSTALL_RECORDS, ""), new com.google.gson.reflect.TypeToken<Map<String, Map<Integer, Integer>>>() {
        });
    }

    public static boolean isAppVersionCurrent() {
        // True only once updateCurrentVersion has stored "4.1.2". With nothing stored, the default
        // "1.3.9" is compared and the result is false, and any other stored string gives false as
        // well.
        return PrefManager.getString(KEY_APP_CURRENT_VERSION, "1.3.9").equals("4.1.2");
    }

    public static boolean isPayEnabled() {
        // Defaults to true, so payment counts as enabled until setPayEnabled(false) is called.
        return PrefManager.getBoolean(KEY_IS_PAY_ENABLE, true);
    }

    public static boolean isShareDialogShown() {
        return PrefManager.getBoolean(KEY_SHARE_DIALOG_SHOW, false);
    }

    public static void updateCurrentVersion() {
        // Pairs with isAppVersionCurrent: after this call that check returns true for as long as
        // PrefManager keeps the string.
        PrefManager.putString(KEY_APP_CURRENT_VERSION, "4.1.2");
    }

    public static void incrementEnterAppCount() {
        // The count saturates at 10. A stored 9 becomes 10, and a stored 10 computes 11 and is
        // clamped back to 10.
        int enterAppCount = getEnterAppCount() + 1;
        if (enterAppCount > 10) {
            enterAppCount = 10;
        }
        PrefManager.putInt(KEY_ENTER_APP_COUNT, enterAppCount);
        // The share counter grows on every call regardless of the cap. After 15 calls from zero,
        // getEnterAppCount reads 10 and getEnterAppCountShare reads 15.
        incrementEnterAppCountShare();
    }

    public static void setFirstOpenShowAddFlag() {
        PrefManager.putBoolean(KEY_FIRST_OPEN_SHOW_ADD_FLAG, true);
    }

    public static void setFirstOpenShowGuide() {
        PrefManager.putBoolean(KEY_FIRST_OPEN_SHOW_GUIDE, true);
    }

    public static void setLastShowFiveStarTime() {
        // Stores wall-clock milliseconds. getLastShowFiveStarTime returns 0 until the first call,
        // so an elapsed-time check against now sees a huge gap before that.
        PrefManager.putLong(KEY_LAST_SHOW_FIVE_STAR_TIME, System.currentTimeMillis());
    }

    public static void setShareOpenLastTime() {
        PrefManager.putLong(KEY_SHARE_OPEN_LAST_TIME, System.currentTimeMillis());
    }

    public static void incrementEnterAppCountShare() {
        // Can also be called alone, bumping only the uncapped share counter without touching the
        // capped enter count.
        PrefManager.putInt(KEY_ENTER_APP_COUNT_SHARE, getEnterAppCountShare() + 1);
    }

    /**
     * Returns 0 until setBackInsertMaxVersion stores a value, so any positive version compares as
     * newer on first use.
     */
    public static int getBackInsertMaxVersion() {
        return PrefManager.getInt(KEY_BACK_INSERT_MAX_VERSION, 0);
    }

    public static int getNewUserAdAvoidTime(int defaultValue) {
        // The caller supplies the fallback, so the default sits at each call site until
        // setNewUserAdAvoidTime stores a value for all later reads.
        return PrefManager.getInt(KEY_NEW_USER_AD_AVOID_TIME, defaultValue);
    }

    public static void setInsertAdTime(long time) {
        PrefManager.putLong(KEY_INSERT_AD_TIME, time);
    }

    public static void setRcmdCustomImgPath(String str, String path) {
        // Uses the same prefix-plus-id key that getRcmdCustomImgPath reads, which returns "" for
        // an id never set.
        PrefManager.putString(KEY_RCMD_CUSTOM_IMG_PATH_PREFIX + str, path);
    }

    public static void setLocalDelRecommendApps(HashMap<String, String> hashMap) {
        // Stored through PrefManager.putHashMap, and read back by getLocalDelRecommendApps via
        // getHashMap on the same key. What that returns when nothing is stored depends on
        // PrefManager.
        PrefManager.putHashMap(LOCAL_DEL_RECOMMEND_APPS, hashMap);
    }

    public static void setUserInstallRecords(Map<String, Map<Integer, Integer>> map) {
        // The whole map is serialized to one JSON string and rewritten on each call. To add a
        // single record, a caller must read with getUserInstallRecords, change the map and write
        // it back.
        PrefManager.putString(LOCAL_USER_INSTALL_RECORDS, GsonUtils.toJson(map));
    }

    public static boolean getBooleanPreference(String key) {
        // Generic boolean reader defaulting to false. Any key written by setPrefFlag reads true
        // from then on.
        return PrefManager.getBoolean(key, false);
    }

    public static boolean isNewUserSpeedModelOpen(boolean defaultValue) {
        return PrefManager.getBoolean(KEY_NEW_USER_SPEED_MODEL_OPEN, defaultValue);
    }

    public static String getRcmdCustomImgPath(String str) {
        return PrefManager.getString(KEY_RCMD_CUSTOM_IMG_PATH_PREFIX + str, "");
    }

    public static void setBackInsertMaxVersion(int version) {
        PrefManager.putInt(KEY_BACK_INSERT_MAX_VERSION, version);
    }

    public static void setLastHttpReqTimeAdProxy(long time) {
        PrefManager.putLong(KEY_LAST_HTTP_REQ_TIME_ADPROXY, time);
    }

    public static void setRcmdCustomJsonData(String str, String json) {
        // Keyed like setRcmdCustomImgPath but with its own prefix, so the image path and JSON data
        // for one id are separate entries.
        PrefManager.putString(KEY_RCMD_CUSTOM_JSON_DATA_PREFIX + str, json);
    }

    public static void setCurrentLockTypeEnabled(boolean enabled) {
        PrefManager.putBoolean(KEY_CURRENT_LOCK_TYPE_ENABLE, enabled);
    }

    public static boolean isCurrentLockTypeEnabled() {
        // Defaults to true, so the lock type counts as enabled until
        // setCurrentLockTypeEnabled(false) is stored.
        return PrefManager.getBoolean(KEY_CURRENT_LOCK_TYPE_ENABLE, true);
    }

    public static String getRcmdCustomJsonData(String str) {
        return PrefManager.getString(KEY_RCMD_CUSTOM_JSON_DATA_PREFIX + str, "");
    }

    public static HashMap<String, String> getLocalDelRecommendApps() {
        return PrefManager.getHashMap(LOCAL_DEL_RECOMMEND_APPS);
    }

    public static void setFiveStarIntervalDay(int days) {
        // Non-positive input is raised to 1: 0 or -3 store 1, while 5 stores 5. The getter's
        // default of 7 applies only until the first call.
        if (days <= 0) {
            days = 1;
        }
        PrefManager.putInt(KEY_FIVE_STAR_INTERVAL_DAY, days);
    }

    public static void setLastHttpReqTime(long time) {
        PrefManager.putLong("key_last_http_req_time", time);
    }

    public static void setFiveStarSubmitted(boolean submitted) {
        PrefManager.putBoolean(KEY_FIVE_START_SUMBIT, submitted);
    }

    public static int getEnterAppCount() {
        return PrefManager.getInt(KEY_ENTER_APP_COUNT, 0);
    }

    public static void setHttpReqCacheTime(int cacheTime) {
        PrefManager.putInt(KEY_HTTP_REQ_CACHE_TIME, cacheTime);
    }

    public static void setFeedbackContact(String str) {
        PrefManager.putString(KEY_FEEDBACK_CONTACT, str);
    }

    public static void setInsertSplashAdAvoid(boolean avoid) {
        PrefManager.putBoolean(KEY_INSERT_SPLASH_AD_AVOID, avoid);
    }

    public static String getFeedbackContact() {
        return PrefManager.getString(KEY_FEEDBACK_CONTACT, "");
    }

    public static void setInsertAdInterval(int interval) {
        PrefManager.putInt(KEY_INSERT_AD_INTERVAL, interval);
    }

    public static void setReplaceAppIconAlias(String str) {
        PrefManager.putString(KEY_REPLACE_APP_ICON_ALIAS, str);
    }

    public static void setVipNotAd(boolean vipNotAd) {
        PrefManager.putBoolean(KEY_IS_VIP_NOT_AD, vipNotAd);
    }

    public static void setRepairType(int type) {
        PrefManager.putInt(REPAIR_TYPE, type);
    }

    public static void setPrefFlag(String key) {
        // Can only set a key to true; this class has no matching method that writes false for a
        // caller-supplied key.
        PrefManager.putBoolean(key, true);
    }

    public static void setGoogleGameShown(boolean shown) {
        PrefManager.putBoolean(KEY_GOOGLE_GAME_IS_SHOW, shown);
    }

    public static boolean isFirstOpenShowAddFlag() {
        return PrefManager.getBoolean(KEY_FIRST_OPEN_SHOW_ADD_FLAG, false);
    }

    public static void setLockTimeType(int type) {
        PrefManager.putInt("key_lock_time_type", type);
    }

    public static void setRetrieveEmail(String str) {
        PrefManager.putString(KEY_RETRIEVE_EMAIL, str);
    }

    public static void setSubscribeAccountHold(boolean hold) {
        PrefManager.putBoolean(KEY_IS_SUBSCRIBE_ACCOUNT_HOLD, hold);
    }

    public static boolean isFirstOpenShowGuide() {
        return PrefManager.getBoolean(KEY_FIRST_OPEN_SHOW_GUIDE, false);
    }

    public static int getFiveStarIntervalDay() {
        return PrefManager.getInt(KEY_FIVE_STAR_INTERVAL_DAY, 7);
    }

    public static void setRetrieveEmailCode(String str) {
        PrefManager.putString(KEY_RETRIEVE_EMAIL_CODE, str);
    }

    public static void setLogUpload(boolean upload) {
        PrefManager.putBoolean(KEY_LOG_IS_UPLOAD, upload);
    }

    public static void setNewUserAdAvoidTime(int time) {
        PrefManager.putInt(KEY_NEW_USER_AD_AVOID_TIME, time);
    }

    public static void setShareOpenIntervalTime(int interval) {
        PrefManager.putInt(KEY_SHARE_OPEN_INTERVAL_TIME, interval);
    }

    public static void setNewUserSpeedModelOpen(boolean open) {
        // The flag is stored first, so it keeps the new value even when the virtual-engine calls
        // below are skipped or throw.
        PrefManager.putBoolean(KEY_NEW_USER_SPEED_MODEL_OPEN, open);
        // When BaseConfig.isVaDisabled() is true, only the preference changes.
        if (!BaseConfig.isVaDisabled()) {
            try {
                // These calls run only when VirtualCore.T().k() returns 2. open=true passes false
                // to setGmsEnabled; open=false passes true and then also calls
                // VirtualCore.T().L().
                if (VirtualCore.T().k() == 2) {
                    VaManager.getInstance().setGmsEnabled(!open);
                    if (!open) {
                        VirtualCore.T().L();
                    }
                }
            } catch (Exception e) {
                // The exception is printed and swallowed, so the method returns normally whatever
                // the virtual-engine calls did.
                e.printStackTrace();
            }
        }
    }

    public static boolean isFiveStarSubmitted() {
        return PrefManager.getBoolean(KEY_FIVE_START_SUMBIT, false);
    }

    public static int getHttpReqCacheTime() {
        // Returns 5 until setHttpReqCacheTime stores a value; this class does not define the unit.
        return PrefManager.getInt(KEY_HTTP_REQ_CACHE_TIME, 5);
    }

    public static void setShareOpenAppNum(int num) {
        PrefManager.putInt(KEY_SHARE_OPEN_APP_NUM, num);
    }

    public static void setRepairFunctionShow(boolean show) {
        PrefManager.putBoolean(REPAIR_FUNCTION_SHOW, show);
    }

    public static void setShortcutInsertMaxVersion(int version) {
        PrefManager.putInt(KEY_SHORTCUT_INSERT_MAX_VERSION, version);
    }

    public static void setPayEnabled(boolean enabled) {
        PrefManager.putBoolean(KEY_IS_PAY_ENABLE, enabled);
    }

    public static int getShortcutInsertMaxVersion() {
        return PrefManager.getInt(KEY_SHORTCUT_INSERT_MAX_VERSION, 0);
    }

    public static boolean isInsertSplashAdAvoid() {
        // Defaults to true, unlike most flags here, so avoidance is on until
        // setInsertSplashAdAvoid(false) is stored.
        return PrefManager.getBoolean(KEY_INSERT_SPLASH_AD_AVOID, true);
    }

    public static int getInsertAdInterval() {
        return PrefManager.getInt(KEY_INSERT_AD_INTERVAL, 5);
    }

    public static void setShareDialogShown(boolean shown) {
        PrefManager.putBoolean(KEY_SHARE_DIALOG_SHOW, shown);
    }

    public static long getInsertAdTime() {
        // Returns 0 until setInsertAdTime has been called.
        return PrefManager.getLong(KEY_INSERT_AD_TIME, 0L);
    }

    public static void setSpeedModelEntranceEnabled(boolean enabled) {
        PrefManager.putBoolean(KEY_SPEED_MODEL_FUNCTION_ENTRANCE_ENABLE, enabled);
        // Turning the entrance off also disables GMS in VaManager and calls VirtualCore.T().L(),
        // while turning it on only stores the flag. Unlike setNewUserSpeedModelOpen there is no
        // isVaDisabled check, no k() condition and no try block, so an exception here reaches the
        // caller after the flag is already written.
        if (!enabled) {
            VaManager.getInstance().setGmsEnabled(false);
            VirtualCore.T().L();
        }
    }

    public static boolean isSpeedModelEntranceEnabled() {
        return PrefManager.getBoolean(KEY_SPEED_MODEL_FUNCTION_ENTRANCE_ENABLE, true);
    }

    public static boolean isCachedFlag() {
        // Reads the in-memory field only, so it is false in a new process until
        // setCachedFlag(true) runs.
        return cachedFlag;
    }

    public static void setCachedFlag(boolean flag) {
        cachedFlag = flag;
    }

    /**
     * Whether the lifetime no-ads purchase is stored (true means the user is VIP, despite the
     * name).
     */
    public static boolean isAdEnabled() {
        return PrefManager.getBoolean(KEY_IS_VIP_NOT_AD, false);
    }

    public static String getCurrentAdProxyPkgName() {
        // Unlike the other string getters it falls back to null, not "", so callers must
        // null-check. This class has no setter for this key.
        return PrefManager.getString(KEY_CURRENT_AD_PROXY_PKGNAME, (String) null);
    }

    public static boolean isGoogleGameShown() {
        return PrefManager.getBoolean(KEY_GOOGLE_GAME_IS_SHOW, false);
    }

    public static boolean isSubscribeAccountHold() {
        return PrefManager.getBoolean(KEY_IS_SUBSCRIBE_ACCOUNT_HOLD, false);
    }

    public static long getLastHttpReqTimeAdProxy() {
        return PrefManager.getLong(KEY_LAST_HTTP_REQ_TIME_ADPROXY, 0L);
    }

    public static boolean isLogUpload() {
        return PrefManager.getBoolean(KEY_LOG_IS_UPLOAD, false);
    }

    public static boolean isRepairFunctionShown() {
        return PrefManager.getBoolean(REPAIR_FUNCTION_SHOW, false);
    }

    public static int getRepairType() {
        // Returns 1 until setRepairType stores a value.
        return PrefManager.getInt(REPAIR_TYPE, 1);
    }

    public static String getReplaceAppIconAlias() {
        return PrefManager.getString(KEY_REPLACE_APP_ICON_ALIAS, "");
    }

    public static long getLastHttpReqTime() {
        return PrefManager.getLong("key_last_http_req_time", 0L);
    }

    public static long getShareOpenLastTime() {
        return PrefManager.getLong(KEY_SHARE_OPEN_LAST_TIME, 0L);
    }

    public static long getLastShowFiveStarTime() {
        return PrefManager.getLong(KEY_LAST_SHOW_FIVE_STAR_TIME, 0L);
    }

    public static int getLockTimeType() {
        // Returns 1 until setLockTimeType writes the same key through its literal.
        return PrefManager.getInt(KEY_LOCK_TIME_TYPE, 1);
    }
}
