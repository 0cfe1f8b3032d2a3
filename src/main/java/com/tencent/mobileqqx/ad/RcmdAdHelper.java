/*
 * Chooses a recommended ad for a scene from JSON stored in prefs, and keeps its image cached on
 * disk. pickRcmdItem parses the config, draws an index weighted by the "probs" array, and checks
 * that entry with checkAdReady. If that entry is not ready, it falls back to the first ready entry
 * in array order. An entry counts as ready when its app is not installed and its image file
 * exists. Missing images are downloaded in the background. downloadingUrls, locked on itself,
 * stops the same URL from being queued twice until its download finishes or fails.
 */
package com.tencent.mobileqqx.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.download.DownloadItem;
import com.tencent.mobileqqx.download.manager.DownloadScheduler;
import com.tencent.mobileqqx.download.manager.ImageCache;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcmdAdHelper {

    public static final String SCENE_SHORTCUT = "shortcut";
    public static final String SCENE_BANNER = "banner";
    public static final String SCENE_MAIN_INSERT = "maininsert";
    public static final String SCENE_VAPP_INSERT = "vappinsert";
    public static final String SCENE_RESUME_INSERT = "resumeinsert";
    public static final String SCENE_BACK_INSERT = "backinsert";
    /**
     * checkAdReady compares against this same literal; entries with this package never count as
     * ready.
     */
    public static final String DEFAULT_AD_PKG = "com.default.ad";


    public interface RcmdAdKeys {
        String KEY_PKG_NAMES = "pkg_names";
        String KEY_PROBS = "probs";
        String KEY_IMG_URLS_EX = "img_urls_ex";
        String KEY_JUMP_URLS = "jump_urls";
    }

    public static class RcmdAdItem {
        public String pkgName = "";
        public String imgUrl = "";
        public String jumpUrl = "";

        RcmdAdItem() {}
    }

    /**
     * Holds the URLs currently being downloaded. Always lock on this set: a URL is added before
     * its download is queued and removed in onDone or onError.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();
    /**
     * Seeded from the clock; shared by every pickWeightedIndex call.
     */
    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * Picks an index with probability proportional to its weight. Example: weights [1,3,0,6] sum
     * to 10 and randomValue is 0..9; 0 gives index 0, 1..3 give index 1, and 4..9 give index 3. A
     * zero weight is never picked, and non-numeric entries count as 0 through optInt. Returns -1
     * for a null or empty array, or when the weights sum to zero or less.
     */
    public static int pickWeightedIndex(JSONArray probsArray) {
        if (probsArray == null || probsArray.length() == 0) {
            return -1;
        }

        int count = 0;
        for (int i = 0; i < probsArray.length(); i++) {
            count += probsArray.optInt(i);
        }

        if (count <= 0) {
            return -1;
        }
        int randomValue = random.nextInt(count);
        int total = 0;
        for (int i = 0; i < probsArray.length(); i++) {
            total += probsArray.optInt(i);
            if (randomValue < total) {
                return i;
            }
        }
        return -1;
    }

    public static void downloadImage(final String url) {
        // The check and the add happen under one lock, so two callers with the same URL cannot
        // both start a download.
        synchronized (downloadingUrls) {
            if (downloadingUrls.contains(url)) {
                return;
            }
            downloadingUrls.add(url);
        }

        if (!TextUtils.isEmpty(url)) {
            // The download is built and queued off the calling thread. It writes to
            // ImageCache.getHashedFilePath(url), the same path isImageCached checks.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DownloadItem item = DownloadScheduler.getInstance().getHashItemWithPath(url, url, null, ImageCache.getHashedFilePath(url), false, new DownloadScheduler.DownloadCallback() {
                        @Override
                        public void onStart(String hash) {
                            StatisticsManager.getInstance().sendStatistics("RCMD_IMG_DOWNLOAD", "down_start", url, false);
                        }

                        @Override
                        public void onProgress(String hash, String packageName) {
                            //do nothing
                        }

                        @Override
                        public void onDone(String hash, String packageName, boolean isCancel) {
                            // Removing the URL lets a later call start the download again.
                            synchronized (downloadingUrls) {
                                if (downloadingUrls.contains(url)) {
                                    downloadingUrls.remove(url);
                                }
                            }

                            // A cancelled download is released but sends no finish statistic.
                            if (!isCancel) {
                                StatisticsManager.getInstance().sendStatistics("RCMD_IMG_DOWNLOAD", "down_finish", url, false);
                            }
                        }

                        @Override
                        public void onError(String hash) {
                            synchronized (downloadingUrls) {
                                if (downloadingUrls.contains(url)) {
                                    downloadingUrls.remove(url);
                                }
                            }

                            StatisticsManager.getInstance().sendStatistics("RCMD_IMG_DOWNLOAD", "down_fail", url, false);
                            // Deleting a partly written file matters, because isImageCached only
                            // tests whether the file exists and would otherwise treat a broken
                            // image as ready.
                            String filePath = ImageCache.getHashedFilePath(url);
                            File f = new File(filePath);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    });
                    DownloadScheduler.getInstance().enqueueWithHash(item);
                }
            });
        }

    }

    /**
     * Returns true only when both values are non-null, the package is not the default, the app is
     * not installed, and the image is cached. When down is true, a missing image starts a
     * download, but this call still returns false.
     */
    public static boolean checkAdReady(String imgUrl, String pkgName, boolean down) {
        if (!(imgUrl == null || pkgName == null)) {
            if (!pkgName.equals("com.default.ad")) {
                if (AppUtils.isAppInstalled(pkgName)) {
                    return false;
                }
                if (!isImageCached(imgUrl)) {
                    if (down) {
                        downloadImage(imgUrl);
                    }

                    return false;
                }
                return true;
            }
        }
        return false;
    }


    public static RcmdAdItem pickRcmdItem(String customScene) {
        // The item is created up front but returned only when a ready index is found; every
        // failure path returns null.
        RcmdAdItem item = new RcmdAdItem();

        JSONObject adJsonData = loadConfigJson(customScene);
        if (adJsonData == null) {
            return null;
        }

        JSONArray pkgNameArray = adJsonData.optJSONArray(RcmdAdKeys.KEY_PKG_NAMES);
        JSONArray imgUrlArray = adJsonData.optJSONArray(RcmdAdKeys.KEY_IMG_URLS_EX);
        JSONArray jumpUrlArray = adJsonData.optJSONArray(RcmdAdKeys.KEY_JUMP_URLS);
        JSONArray probsArray = adJsonData.optJSONArray(RcmdAdKeys.KEY_PROBS);
        // All four arrays must be present, otherwise no ad is returned.
        if (pkgNameArray == null || imgUrlArray == null || jumpUrlArray == null || probsArray == null) {
            return null;
        }

        int index = pickWeightedIndex(probsArray);
        // The arrays must all have the same length and the index must be valid; a -1 from
        // pickWeightedIndex ends here with null.
        if (!(pkgNameArray.length() != imgUrlArray.length() ||pkgNameArray.length() != jumpUrlArray.length() || pkgNameArray.length() != probsArray.length() || pkgNameArray.length() <= index || index == -1)) {
            LogUtil.log("rcmd_pkg", "probs: " + probsArray.toString() + "-------------" + index + "    " + (TextUtils.isEmpty(pkgNameArray.optString(index)) ? "null" : pkgNameArray.optString(index)));
            String imgUrl = imgUrlArray.optString(index);
            String pkgName = pkgNameArray.optString(index);
            // The fallback ignores weights and takes the first ready entry in array order. Because
            // down is true, every uncached image it passes over starts a download. Example: if
            // entries 0 and 1 lack images and entry 2 is ready, both downloads are queued and
            // index 2 is returned.
            if (!checkAdReady(imgUrl, pkgName, true)) {
                index = -1;
                for (int i = 0; i < pkgNameArray.length(); i++) {
                    String imgUrl2 = imgUrlArray.optString(i);
                    String pkgName2 = pkgNameArray.optString(i);
                    if (checkAdReady(imgUrl2, pkgName2, true)) {
                        index = i;
                        break;
                    }
                }
            }

            if (index != -1) {
                item.pkgName = pkgNameArray.optString(index);
                item.imgUrl = imgUrlArray.optString(index);
                item.jumpUrl = jumpUrlArray.optString(index);
                return item;
            }
        }

        return null;
    }

    public static JSONObject loadConfigJson(String customScene) {
        // The stored pref value is parsed as a JSON object; an empty value or a parse error
        // returns null.
        String path = AppPrefs.getRcmdCustomJsonData(customScene);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            return new JSONObject(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray loadConfigArray(String customScene) {
        // A value that parses as a JSON array is returned as is. Any other text is wrapped whole
        // into a one-element array, so "/a/b.png" becomes ["/a/b.png"]. Any other exception leaves
        // the result null.
        String path = AppPrefs.getRcmdCustomImgPath(customScene);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // 非JSON数组时按单个路径处理
        JSONArray array = null;
        try {
            array = new JSONArray(path);
        } catch (JSONException e) {
            e.printStackTrace();
            List<String> list = new ArrayList<String>(1);
            list.add(path);
            array = new JSONArray(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * url path转bitmap
     *
     * @param url 链接路径
     */
    public static Bitmap loadBitmap(String url) {
        // Returns null when the file is missing; decodeFile also returns null for a file it cannot
        // decode.
        if (!isImageCached(url)) {
            return null;
        }
        String path = ImageCache.getHashedFilePath(url);
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图文广告图片是否已经缓存到本地
     * @param url 链接路径
     */
    public static boolean isImageCached(String url) {
        // An empty URL never counts as cached, so it is never treated as ready.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = ImageCache.getHashedFilePath(url);
        File file = new File(path);
        return file.exists();
    }


}
