/*
 * A process-wide singleton that registers itself with the DownloadScheduler singleton when
 * constructed, then passes each item change on to its own listeners. Item creation and enqueueing
 * are forwarded straight to the scheduler, so both classes share one item table.
 */
package com.tencent.mobileqqx.download.manager;

import com.tencent.mobileqqx.download.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements DownloadScheduler.DownloadListener {


    private static volatile DownloadManager instance;


    private List<DownloadScheduler.DownloadListener> listeners =
            new ArrayList<DownloadScheduler.DownloadListener>();

    /**
     * Double-checked locking on a volatile field creates at most one instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    DownloadManager() {
        DownloadScheduler.getInstance().addListener(this);
    }

    private void notifyListeners(DownloadItem item) {
        // Iterates over a copy, so a listener can remove itself during its callback.
        for (DownloadScheduler.DownloadListener listener : new ArrayList<DownloadScheduler.DownloadListener>(listeners)) {
            listener.onItemChanged(item);
        }
    }

    public DownloadItem createItem(String id, String url, String filePath, int versionCode) {
        // Always passes forceDelete false and no callback. An item already stored for the same url
        // and versionCode is returned unchanged, keeping its original path.
        return DownloadScheduler.getInstance().getVersionItemWithPath(id, url, filePath, versionCode, false, null);
    }

    /*
     * 当downloadScheduler的回调发生时，会触发此
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        if (item == null) {
            return;
        }
        notifyListeners(item);
    }

    /*
     * 为管理器添加状态监听器
     */
    public void addListener(DownloadScheduler.DownloadListener listener) {
        // A listener already registered is not added again.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /*
     * 提交下载任务
     */
    public void enqueue(DownloadItem item) {
        DownloadScheduler.getInstance().enqueue(item);

    }

    /*
     * 移除管理器的状态监听器
     */
    public void removeListener(DownloadScheduler.DownloadListener listener) {
        listeners.remove(listener);
    }

}
