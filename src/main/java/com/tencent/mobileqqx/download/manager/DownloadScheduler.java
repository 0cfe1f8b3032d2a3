/*
 * A process-wide singleton that owns the download items and runs them on three pool threads.
 * Version items are keyed by url plus versionCode and hash items by url; repeat lookups return the
 * stored item with only its callback replaced. enqueue and enqueueWithHash first decide whether an
 * existing file already meets the request. If not, startDownload creates a Downloader for the
 * item, registers it by item.id and runs it on the executor. ItemTaskListener turns Downloader
 * events into status and progress changes on the worker thread, then posts notifications to the
 * main thread for the scheduler's listeners and the item's callback.
 */
package com.tencent.mobileqqx.download.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.NetworkUtil;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.download.DownloadItem;
import com.tencent.mobileqqx.download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadScheduler {

    public static final String TAG = "DownloadMgr";

    public static final String ERROR_CODE_10002 = "10002";

    public static final String ERROR_CODE_10003 = "10003";

    public static final String ERROR_CODE_10099 = "10099";

    /**
     * At most three downloads run at once; more wait in the executor's queue.
     */
    private static final int MAX_THREADS = 3;

    private static volatile DownloadScheduler instance;

    /**
     * The key joins url and versionCode as strings, e.g. "…/a.apk" with 12 gives "…/a.apk12".
     */
    private final Map<String, DownloadItem.VersionDownloadItem> items =
            new ConcurrentHashMap<String, DownloadItem.VersionDownloadItem>();
    private final Map<String, DownloadItem.HashDownloadItem> hashItems =
            new ConcurrentHashMap<String, DownloadItem.HashDownloadItem>();
    /**
     * The initial capacity of 3 is only a sizing hint; there is one entry per active or paused
     * item id.
     */
    private final Map<String, Downloader> downloaders =
            new ConcurrentHashMap<String, Downloader>(MAX_THREADS);
    private List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);
    /**
     * All listener and callback notifications from ItemTaskListener are posted here, to the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private DownloadScheduler() {
    }

    public static DownloadScheduler getInstance() {
        if (instance == null) {
            synchronized (DownloadScheduler.class) {
                if (instance == null) {
                    instance = new DownloadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * @param forceDelete       是否要执行删除文件的操作
     */
    public synchronized DownloadItem getVersionItem(String id, String url, long versionCode,
            boolean forceDelete, DownloadCallback downloadListeners) {
        DownloadItem.VersionDownloadItem item = null;
        String key = url + versionCode;
        item = items.get(key);
        if (null == item) {
            item = new DownloadItem.VersionDownloadItem(id, url, DownloadPaths.getFilePath(url),
                    forceDelete, versionCode, downloadListeners);
            items.put(key, item);
        } else {
            item.callback = downloadListeners;
        }

        return item;
    }

    /**
     * Same lookup as getVersionItem, but the filePath argument is used only when the item is first
     * created.
     */
    public synchronized DownloadItem getVersionItemWithPath(String id, String url, String filePath,
            long versionCode,
            boolean forceDelete, DownloadCallback downloadListeners) {
        DownloadItem.VersionDownloadItem item = null;
        String key = url + versionCode;
        item = items.get(key);
        if (null == item) {
            item = new DownloadItem.VersionDownloadItem(id, url, filePath, forceDelete, versionCode,
                    downloadListeners);
            items.put(key, item);
        } else {
            item.callback = downloadListeners;
        }

        return item;
    }

    /**
     * Keyed by url alone, so an existing item keeps its earlier md5 and path.
     */
    public DownloadItem getHashItemWithPath(String id, String url, String md5, String filePath,
            boolean forceDelete,
            DownloadCallback downloadListeners) {
        DownloadItem.HashDownloadItem item = null;
        item = hashItems.get(url);
        if (null == item) {
            item = new DownloadItem.HashDownloadItem(id, url, filePath, forceDelete, md5,
                    downloadListeners);
            hashItems.put(url, item);
        } else {
            item.callback = downloadListeners;
        }
        return item;
    }

    /**
     * A new item's path comes from ImageCache.getHashedFilePath(url).
     */
    public DownloadItem getHashItem(String id, String url, String md5, boolean forceDelete,
            DownloadCallback downloadListeners) {
        DownloadItem.HashDownloadItem item = null;
        item = hashItems.get(url);
        if (null == item) {
            item = new DownloadItem.HashDownloadItem(id, url, ImageCache.getHashedFilePath(url),
                    forceDelete,
                    md5, downloadListeners);
            hashItems.put(url, item);
        } else {
            item.callback = downloadListeners;
        }
        return item;
    }

    /**
     * 入队，开始下载
     */
    public void enqueue(DownloadItem item) {
        // The cast requires a VersionDownloadItem; hash items go through enqueueWithHash.
        synchronized (this) {
            DownloadItem.VersionDownloadItem versionItem = (DownloadItem.VersionDownloadItem) item;
            // 不为空
            if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.filePath)) {
                File file = new File(item.filePath);
                if (versionItem.forceDelete) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    if (file.exists()) {
                        // Reads the APK version of the existing file. If it is at least the
                        // requested one, onDone is called on the caller's thread with fromCache
                        // true, and nothing is downloaded. For example, a stored version 12
                        // satisfies a request for 10 but is deleted for 13. A file that is not a
                        // readable APK gives null and is also deleted. A leftover .tmp file is
                        // kept, so Downloader resumes from it.
                        PackageInfo packageInfo =
                                SuperBoostApplication.getAppContext().getPackageManager().
                                        getPackageArchiveInfo(item.filePath,
                                                PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null && packageInfo.versionCode >= versionItem.versionCode) {

                            // 该版本已下载
                            if (item.callback != null) {
                                item.callback.onDone(item.id, item.filePath, true);
                            }
                            return;
                        }
                        // 文件已存在，但是versionCode不一样，删除
                        file.delete();
                    }
                }
                startDownload(item);

                // url或路径为空时，异常，回调
            } else {
                // onError is called at once on the caller's thread, without any main-thread post.
                if (item.callback != null) {
                    item.callback.onError(item.id);
                }
            }

        }
    }

    /**
     * Adds without a duplicate check.
     */
    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Like enqueue, but reuse depends on the md5: a matching hash, or an empty expected md5,
     * reports onDone with fromCache true; a mismatch deletes the file and downloads again.
     */
    public void enqueueWithHash(DownloadItem item) {
        synchronized (this) {
            DownloadItem.HashDownloadItem hashdownItem = (DownloadItem.HashDownloadItem) item;
            if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.filePath)) {//不为空
                File file = new File(item.filePath);
                if (hashdownItem.forceDelete) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    if (file.exists()) {
                        boolean isExpiration = false;//是否过期
                        if (!TextUtils.isEmpty(hashdownItem.md5)) {
                            String loc_md5 = CryptoUtils.getFileMd5(file);
                            // A plain string comparison, so the stored md5 must match CryptoUtils'
                            // output exactly, including letter case.
                            if (!loc_md5.equals(hashdownItem.md5)) {
                                file.delete();
                                isExpiration = true;
                            }
                        }

                        if (!isExpiration) {
                            if (item.callback != null) {
                                item.callback.onDone(item.id, item.filePath, true);
                            }
                            return;
                        }
                    }
                }
                startDownload(item);
            } else {
                if (item.callback != null) {
                    item.callback.onError(item.id);
                }
            }
        }
    }


    /*
     * 移除状态监听器
     */
    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /*
     * 下载事件通知
     */
    protected void notifyListeners(DownloadItem item) {
        // Runs on the main thread through the handler posts in ItemTaskListener.
        for (DownloadListener listener : this.listeners) {
            listener.onItemChanged(item);
        }
    }

    /*
     * 取消下载
     */
    public boolean cancel(DownloadItem item) {
        // Returns false if no Downloader is registered for item.id. Otherwise it removes and
        // pauses that Downloader. The running loop then reports an AbortedException, which sets
        // status 2 again and clears enqueued; until then, enqueue of the same item returns early.
        synchronized (this) {
            if (item == null || !downloaders.containsKey(item.id)) {
                return false;
            } else {
                downloaders.remove(item.id).pause();
                item.setStatus(2);
            }
        }
        return true;
    }

    public void startDownload(DownloadItem item) {
        // Stops a second Downloader for an item already queued or running. onDone and onError
        // clear the flag.
        if (item.enqueued) {
            return;
        }

        // Without a network, a toast is shown on the UI thread and onError is called at once on
        // the caller's thread; no Downloader is created.
        if(!NetworkUtil.isNetworkAvailable()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SuperBoostApplication.getInstance(),
                            SuperBoostApplication.getInstance().getString(R.string.network_send_error), Toast.LENGTH_LONG).show();
                }
            });
            if(item.callback != null) {
                item.callback.onError(item.id);
            }
            return;
        }

        // ItemTaskListener follows the built-in log listener. A Downloader already stored under
        // the same id is replaced in the map.
        final Downloader downloader = new Downloader(item);
        downloader.addListener(new ItemTaskListener(item));
        downloaders.put(item.id, downloader);
        item.enqueued = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloader.download();
            }
        });
    }

    public interface DownloadListener {

        void onItemChanged(DownloadItem item);
    }

    /**
     * Its callbacks run on the pool thread. Item fields are changed there, and notifications are
     * posted to the main thread.
     */
    private class ItemTaskListener implements Downloader.DownloaderListener {

        private final DownloadItem item;

        ItemTaskListener(DownloadItem item) {
            this.item = item;
        }

        @Override
        public void onDone() {
            item.setStatus(3);
            item.progress = 100f;
            item.enqueued = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(item);
                    if (item.callback != null) {
                        item.callback.onDone(item.id, item.filePath, false);
                    }
                }
            });
            // The Downloader is removed from the map after the notification is posted, not after
            // it runs.
            downloaders.remove(item.id);
        }

        @Override
        public void onProgress(final float progress) {
            item.setStatus(1);
            // The posted task reads item.progress when it runs, so the callback fires only when
            // the whole percentage changes. For example, 41.2 to 41.9 sends nothing, while 41.9 to
            // 42.1 sends "42".
            final int previousProgress = (int)item.progress;
            item.progress = progress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(item);
                    if (item.callback != null) {
                        int newProgress = (int)item.progress;
                        if (newProgress != previousProgress) {
                            item.callback.onProgress(item.id, String.valueOf(newProgress));
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.error(TAG, e);
            // Aborted and cellular stops become status 2 and removal becomes 0; in these three
            // cases the Downloader stays in the map. Any other error becomes -1, and its
            // Downloader is removed.
            if (e instanceof Downloader.AbortedException) {
                item.setStatus(2);
            } else if (e instanceof Downloader.RemovedException) {
                item.setStatus(0);
            } else if (e instanceof Downloader.CellularException) {
                item.setStatus(2);
            } else {
                item.setStatus(-1);
                downloaders.remove(item.id);
            }
            item.enqueued = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(item);
                    if (null != item.callback) {
                        item.callback.onError(item.id);
                    }
                }
            });
        }

        @Override
        public void onStart() {
            // Progress restarts at 0 even for a resumed download; the first onProgress call then
            // reports the resumed share.
            item.setStatus(1);
            item.progress = 0f;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(item);
                    if (item.callback != null) {
                        item.callback.onStart(item.id);
                    }
                }
            });
        }
    }

    /**
     * onStart and onError receive item.id; onStart's parameter is named filePath. onProgress
     * receives the whole percentage as a string, and onDone receives item.filePath, with fromCache
     * true when enqueue accepted an existing file.
     */
    public interface DownloadCallback {

        void onStart(String filePath);

        void onProgress(String id, String version);

        void onDone(String id, String newVersion, boolean fromCache);

        void onError(String id);
    }
}
