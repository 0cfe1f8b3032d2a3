/*
 * Singleton facade that passes each VersionLinkApi call unchanged to the VersionLinkStorage it
 * owns. Every caller that goes through getInstance therefore shares one in-memory list, one lock
 * and one file.
 */
package com.tencent.mobileqqx.versionlink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.mobileqqx.dualspace.model.VersionLinkBean;

/**
 * 升级链管理单例，具体读写交给 VersionLinkStorage
 */
public class VersionLinkManager implements VersionLinkApi {

    public static final String TAG = "version_link";

    private static volatile VersionLinkManager instance = null;
    @NonNull
    private final VersionLinkStorage storage;

    /**
     * The constructor is public, so calling new directly yields a separate storage with its own
     * list and lock, not shared with the singleton.
     */
    public VersionLinkManager() {
        this.storage = new VersionLinkStorage();
    }

    /**
     * Double-checked creation on the volatile field: the lock is taken only while the instance is
     * still null.
     */
    public static VersionLinkManager getInstance() {
        if (null == instance) {
            synchronized (VersionLinkManager.class) {
                if (null == instance) {
                    instance = new VersionLinkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public VersionLinkBean createLink(@LinkType @NonNull String updateType) {
        return storage.createLink(updateType);
    }

    @Override
    @WorkerThread
    @NonNull
    public String getLinksJson() {
        return storage.getLinksJson();
    }

    @Override
    @AnyThread
    public void saveLink(@NonNull VersionLinkBean linkBean) {
        storage.saveLink(linkBean);
    }

    @AnyThread
    @Override
    public void fetchLinksJson(@NonNull Callback callback) {
        storage.fetchLinksJson( callback);
    }
}
