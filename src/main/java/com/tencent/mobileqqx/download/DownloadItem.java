/*
 * Each DownloadItem is the shared record for one download: its id, source url, target file path,
 * status, progress and callback. The scheduler creates and reuses these records, and its task
 * listener updates status, progress and enqueued as Downloader events arrive. Downloader reads
 * only url and filePath. The two subclasses carry a versionCode or an md5, which the scheduler's
 * enqueue and enqueueWithHash check against an existing file to decide whether it can be reused.
 */
package com.tencent.mobileqqx.download;

import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;

import com.tencent.mobileqqx.download.manager.DownloadScheduler;

import okhttp3.HttpUrl;

public class DownloadItem {

    public String id = "";
    public String url = "";
    public String filePath = "";
    // 状态：0 未开始/已移除，1 下载中，2 已暂停，3 已完成，-1 失败
    private int status = 0;
    /**
     * Percentage from 0 to 100, written from the worker thread by the scheduler's task listener; a
     * finished download sets it to exactly 100.
     */
    public float progress = 0.00f;
    /**
     * Set when startDownload hands the item to a Downloader, so the scheduler skips any repeat
     * start until the download ends.
     */
    public boolean enqueued = false;
    /**
     * When true, the scheduler's enqueue deletes any existing file at filePath instead of checking
     * whether it can be reused.
     */
    public boolean forceDelete = false;
    public DownloadScheduler.DownloadCallback callback;

    public int getStatus() {
        return status;
    }

    public void setStatus(int s) {
        status = s;
    }

    /**
     * Bad inputs are only logged and the item is still built. The scheduler's enqueue reports an
     * empty url or path through onError.
     */
    public DownloadItem(String mid, String murl, String fPath, boolean force,
            DownloadScheduler.DownloadCallback listener) {
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(fPath)) {
            LogUtil.debug(DownloadScheduler.TAG, "DownloadItem id/url/filePath is empty.");
        }
        if (TextUtils.isEmpty(murl)) {
            LogUtil.debug(DownloadScheduler.TAG, "the download url is empty");
        }
        // None of these checks stop construction, so a malformed url only fails later, when
        // Downloader builds its request.
        if (HttpUrl.parse(murl) == null) {
            LogUtil.debug(DownloadScheduler.TAG, "DownloadItem unexpected url: " + murl);
        }
        this.id = mid;
        this.filePath = fPath;
        this.url = murl;
        this.callback = listener;
        this.forceDelete = force;
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }

    public static class VersionDownloadItem extends DownloadItem {

        /**
         * Compared with the versionCode read from an existing APK at filePath; an archive whose
         * version is equal or higher counts as already downloaded.
         */
        public long versionCode;

        public VersionDownloadItem(String mid, String murl, String fPath, boolean force,
                long mVersionCode,
                DownloadScheduler.DownloadCallback listener) {
            super(mid, murl, fPath, force, listener);
            this.versionCode = mVersionCode;
        }
    }

    public static class HashDownloadItem extends DownloadItem {

        /**
         * An empty md5 lets any existing file be accepted without a hash check.
         */
        public String md5;

        public HashDownloadItem(String mid, String murl, String fPath, boolean force, String mmd5,
                DownloadScheduler.DownloadCallback listener) {
            super(mid, murl, fPath, force, listener);
            this.md5 = mmd5;
        }
    }
}
