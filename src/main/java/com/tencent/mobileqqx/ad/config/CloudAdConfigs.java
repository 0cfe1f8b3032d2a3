/*
 * Defines the request modules that fetch ad settings from remote modules and store the results.
 * The shared base reports its remote key as the module name and sends empty parameters. When a
 * response succeeds with errno 0, it saves the "data" object as JSON under the subclass's ad type
 * on a background thread. The global fetcher writes individual fields to AppPrefs instead, and the
 * insert fetcher caches recommendation JSON and pre-downloads images. Every onResult returns true
 * whatever the outcome.
 */
package com.tencent.mobileqqx.ad.config;

import android.text.TextUtils;

import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.AdDisplayPolicy;
import com.tencent.mobileqqx.ad.RcmdAdHelper;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.config.RequestModule;
import com.tencent.mobileqqx.download.manager.ImageCache;
import com.tencent.mobileqqx.util.LiveDataEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAdConfigs {

    /**
     * Subclasses supply only getRemoteKey and getAdType; the ad type becomes the AdConfigStore key
     * that loadAdConfig reads back.
     */
    public static abstract class BaseAdConfigFetcher implements RequestModule {

        @Override
        public String getModuleName() {
            return getRemoteKey();
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }

        protected abstract String getRemoteKey();

        protected abstract String getAdType();

        @Override
        public boolean onResult(boolean success, final JSONObject json) {
            // A failed call, a null body or a non-zero errno leaves the stored config untouched; a
            // missing errno reads as 0 through optInt and so counts as success.
            if(success && json != null && json.optInt("errno") == 0) {
                // Storing runs in the background, so onResult returns before the config is
                // saved.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = json.optJSONObject("data");
                            // A response without a "data" object writes nothing.
                            if(data != null) {
                                AdConfigStore.saveAdConfig(getAdType(), data.toString());
                            }
                        } catch (Throwable throwable) {
                            // this refers to the anonymous Runnable here, so the logged name is
                            // that class's, not the fetcher's.
                            LogUtil.error("AdManager", this.getClass().getSimpleName(), throwable);
                        }
                    }
                });
            }
            return true;
        }
    }

    public static class GlobalConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdGlobalConfig";
        }

        @Override
        protected String getAdType() {
            // Not used here, because onResult is overridden and never stores under the ad
            // type.
            return null;
        }

        @Override
        public boolean onResult(boolean success, final JSONObject json) {
            // Same success check as the base, but the fields are written one by one to AppPrefs
            // rather than stored as a whole.
            if(success && json != null && json.optInt("errno") == 0) {
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = json.optJSONObject("data");
                        if(data != null) {
                            LogUtil.debug("ConfigHelper", "Global Config=" + data.toString());

                            // Missing integer fields are stored as 0 and missing boolean fields as
                            // false through optInt and optBoolean; only ad_avoid_switch defaults
                            // to true.
                            AppPrefs.setNewUserAdAvoidTime(data.optInt("new_user_guanggao_pingbi"));
                            AppPrefs.setFiveStarIntervalDay(data.optInt("vote_days"));
                            AppPrefs.setHttpReqCacheTime(data.optInt("data_cache_time"));
                            AppPrefs.setInsertAdInterval(data.optInt("insert_ad_intervals"));
                            AppPrefs.setBackInsertMaxVersion(data.optInt("backinsert_version"));
                            AppPrefs.setShortcutInsertMaxVersion(data.optInt("shortcutinsert_version"));
                            AppPrefs.setPayEnabled(data.optBoolean("multspace_pay_enable"));
                            AppPrefs.setSpeedModelEntranceEnabled(data.optBoolean("speed_mode_ui_show"));
                            AppPrefs.setNewUserSpeedModelOpen(data.optBoolean("new_users_speed_mode_open"));
                            AppPrefs.setGoogleGameShown(data.optBoolean("google_play_games_show"));
                            AppPrefs.setLogUpload(data.optBoolean("report_key_behavior_logs"));
                            AppPrefs.setRepairFunctionShow(data.optBoolean("repair_function_show"));
                            AppPrefs.setRepairType(data.optInt("repair_type"));
                            AppPrefs.setInsertSplashAdAvoid(data.optBoolean("ad_avoid_switch", true));
                            // Listeners for "global_config_changed" are notified only after every
                            // field has been written.
                            LiveDataEventBus.getInstance().post("global_config_changed", new Object());
                        }
                        // Recorded for any successful response, even one without a data object.
                        AppPrefs.setLastHttpReqTime(System.currentTimeMillis());
                    }
                });
            }
            return true;
        }
    }

    /**
     * Unlike the base, does its work on the thread that delivers onResult and stores nothing in
     * AdConfigStore.
     */
    public static class InsertAdConfigFetcher extends BaseAdConfigFetcher {

        /**
         * Collects every cache path this instance has seen and is never cleared, so paths from
         * earlier responses stay in the set passed to deleteStaleFiles.
         */
        private HashSet<String> hs = new HashSet<>();

        public InsertAdConfigFetcher() {

        }

        @Override
        protected String getRemoteKey() {
            return "getGuojiCleanAppDownload";
        }

        @Override
        protected String getAdType() {
            return null;
        }

        @Override
        public boolean onResult(boolean success, JSONObject json) {

            if(success && json != null && json.optInt("errno") == 0) {
                JSONObject data = json.optJSONObject("data");
                // A missing or empty data object skips both the downloads and the cleanup.
                if(data != null && data.length() > 0) {
                    // Each enabled placement maps to its own section of data; a disabled
                    // placement's saved JSON is neither replaced nor cleared.
                    if(AdDisplayPolicy.isAdEnabled(AdConstants.AdPlacement.CHAPING)) {
                        downloadAdImages("maininsert", data);
                    }

                    if(AdDisplayPolicy.isAdEnabled(AdConstants.AdPlacement.KAIPING)) {
                        downloadAdImages("vappinsert", data);
                    }

                    if(AdDisplayPolicy.isAdEnabled(AdConstants.AdPlacement.HFZJM_CHAPING)) {
                        downloadAdImages("resumeinsert", data);
                    }

                    // 删除不再使用的缓存图片
                    ImageCache.deleteStaleFiles(hs);
                }
            }

            return true;
        }

        /**
         * Saves the section's JSON, queues images whose cache file is missing, and downloads the
         * queued ones whose app is not installed.
         */
        void downloadAdImages(String key, JSONObject data) {
            JSONObject customJsonData = data.optJSONObject(key);
            // An absent or empty section overwrites the saved JSON with an empty string, so
            // earlier data for this key does not linger.
            if(customJsonObjectIsEmpty(customJsonData)) {
                // 保存空的数据
                AppPrefs.setRcmdCustomJsonData(key, "");
                return;
            }


            try {
                // Saved before the arrays are checked, so a section with mismatched arrays is
                // still stored even though no image is processed.
                AppPrefs.setRcmdCustomJsonData(key, customJsonData.toString());

                JSONArray imgUrlsJsonArray = customJsonData.optJSONArray("img_urls_ex");
                JSONArray pkgNamesJsonArray = customJsonData.optJSONArray("pkg_names");

                // 取出图片的路径，并存入HashSet，在后期做数据清理时使用
                List<String> imgPaths = new ArrayList<>();

                // 取出需要下载的图片链接和包名
                List<String> imgUrls = new ArrayList<>();
                List<String> pkgNames = new ArrayList<>();

                // 只有图片数组和包名数组都满足如下条件才做解析
                if(imgUrlsJsonArray != null && imgUrlsJsonArray.length() > 0 && pkgNamesJsonArray != null && imgUrlsJsonArray.length() == pkgNamesJsonArray.length()) {
                    for (int i = 0; i < imgUrlsJsonArray.length(); i++) {

                        // 图片的下载链接
                        String imgUrl = imgUrlsJsonArray.getString(i);
                        // 图片在硬盘上的存放路径
                        String cacheFilePath = ImageCache.getHashedFilePath(imgUrl);

                        // 保存所有的图片文件，在后期统一清除其他不需要的
                        imgPaths.add(cacheFilePath);
                        hs.add(cacheFilePath);
                        // Example: for URLs u1 and u2 with packages p1 and p2, if u1's file exists
                        // only u2 and p2 are queued, while both paths go into hs.
                        if(!TextUtils.isEmpty(cacheFilePath)) {
                            File file = new File(cacheFilePath);
                            if(!file.exists()) {
                                imgUrls.add(imgUrl);
                                pkgNames.add(pkgNamesJsonArray.getString(i));
                            }
                        }
                    }
                }

                // 下载尚未缓存的图片
                for (int i = 0; i < imgUrls.size(); i++) {
                    String appPkgName = pkgNames.get(i);

                    // 按包名过滤
                    if(AppUtils.isAppInstalled(appPkgName)) {
                        continue;
                    }

                    if(!RcmdAdHelper.isImageCached(imgUrls.get(i))) {
                        RcmdAdHelper.downloadImage(imgUrls.get(i));
                    }
                }

            } catch (JSONException e) {
                // A JSONException from getString, for example on a null element, ends processing
                // of this key only; the JSON saved earlier stays.
                e.printStackTrace();
            }
        }

        /**
         * True for null or for an object with no keys.
         */
        private boolean customJsonObjectIsEmpty(JSONObject object) {
            if(object == null) {
                return true;
            }
            if(object.length() == 0) {
                return true;
            }

            return false;
        }
    }



    /**
     * Stores its data under MAIN_ORIGINAL; the fetchers below follow the same pattern, each
     * pairing one remote key with one placement constant.
     */
    public static class MainOriginalConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdMainOriginal";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.MAIN_ORIGINAL;
        }
    }

    /**
     * CHAPING is also one of the placements InsertAdConfigFetcher checks before handling the
     * "maininsert" images.
     */
    public static class ChapingConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdChaping";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.CHAPING;
        }
    }

    /**
     * HFZJM_CHAPING also gates the "resumeinsert" images in InsertAdConfigFetcher.
     */
    public static class HfzjmChapingConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdHfzjmChaping";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.HFZJM_CHAPING;
        }
    }

    /**
     * KAIPING also gates the "vappinsert" images in InsertAdConfigFetcher.
     */
    public static class KaipingConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdKaiping";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.KAIPING;
        }
    }

    public static class ShortcutChapingConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdShortcutChaping";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.SHORTCUT_CHAPING;
        }
    }

    public static class HfzjmKaipingConfigFetcher extends BaseAdConfigFetcher {

        @Override
        protected String getRemoteKey() {
            return "getGuojiAdHfzjmKaiping";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.HFZJM_KAIPING;
        }
    }

    /**
     * Declares getRemoteKey public, widening the base's protected method; the two fetchers after
     * it do the same.
     */
    public static class MainOpenScreenConfigFetcher extends BaseAdConfigFetcher {

        @Override
        public String getRemoteKey() {
            return "getGuojiAdMainOpenScreen";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.MAIN_OPEN_SCREEN;
        }
    }

    /**
     * DOUBLE_OPEN_APP is one of the two placements for which SplashAdController.loadAds updates
     * the orientation before loading.
     */
    public static class DoubleOpenAppConfigFetcher extends BaseAdConfigFetcher {

        @Override
        public String getRemoteKey() {
            return "getGuojiDoubleOpenAppAdConfig";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.DOUBLE_OPEN_APP;
        }
    }

    /**
     * SHORTCUT_OPEN_SCREEN is the other placement with that orientation step in
     * SplashAdController.loadAds.
     */
    public static class ShortcutOpenScreenConfigFetcher extends BaseAdConfigFetcher {

        @Override
        public String getRemoteKey() {
            return "getGuojiAdShortcutOpenScreen";
        }

        @Override
        protected String getAdType() {
            return AdConstants.AdPlacement.SHORTCUT_OPEN_SCREEN;
        }
    }
}
