/*
 * Keeps the version chain as a list of VersionLinkBean, loaded lazily from app_version_link.file
 * in the app's files directory and written back as Gson JSON. preload and getLinksJson read the
 * file only while the in-memory list is empty. An existing file that is empty or unparsable leaves
 * one default install record in memory. saveLink loads first, then appends and rewrites the whole
 * file. Loading, appending and flushing each hold the write lock.
 */
package com.tencent.mobileqqx.versionlink;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.VersionLinkBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VersionLinkStorage {
    @NonNull
    private List<VersionLinkBean> links = new CopyOnWriteArrayList<>();
    @NonNull
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    @NonNull
    private final VersionLinkErrors errorReporter = new VersionLinkErrors();
    private static final Gson gson = new Gson();

    private String formatLinks(@NonNull List<VersionLinkBean> links) {
        StringBuilder builder = new StringBuilder();
        int size = links.size();
        for (int i = 0; i < size; i++) {
            VersionLinkBean linkBean = links.get(i);
            if (linkBean != null) {
                builder.append(linkBean.toString());
                if (size > 1 && i != size - 1) {
                    builder.append("\n");
                }
            }
        }
        LogUtil.log(VersionLinkManager.TAG,
                "构建升级链上报参数， 应用链的字符串为 : " + builder.toString());
        return builder.toString();
    }


    private void validateLoaded(String json, List<VersionLinkBean> links) {
        // Called only from loadFromFile under its write lock. If parsing threw, links is still the
        // earlier empty list, so the same reset to one install record happens; the reset stays in
        // memory until flushToFile.
        if (TextUtils.isEmpty(json) || !CollectionUtils.isNotEmpty(links)) {
            LogUtil.log(VersionLinkManager.TAG, "读取到升级链本地文件已损坏，app_version_link.file文件，写入当前版本默认数据");
            initDefaultLink();
        }
    }
    /**
     * @param file 需要确保存在的文件
     * @return true，文件已存在
     * false, 文件已创建
     */
    private boolean ensureFileExists(File file) {
        // A failed createNewFile only prints a stack trace; false is returned either way, so
        // callers treat the file as new and empty.
        if (!file.exists()) {
            new File(file.getParent()).mkdirs();
            try {
                LogUtil.log(VersionLinkManager.TAG, "创建app_version_link.file文件，是否成功 : " + file.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private void addLink(@NonNull VersionLinkBean linkBean) {
        try {
            lock.writeLock().lock();
            // Taken under the write lock so the add cannot interleave with loadFromFile swapping
            // the list or flushToFile serializing it.
            links.add(linkBean);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private String currentTimestamp() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and callers
        // run on background threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(System.currentTimeMillis());
    }

    private String buildVersionString() {
        // Always yields "4.1.2_104".
        return String.format("%s_%s", "4.1.2", 104);
    }

    @WorkerThread
    private void loadFromFile() {
        try {
            lock.writeLock().lock();
            // Rechecked under the lock, so a thread that waited behind another load sees its
            // result and skips rereading the file.
            if (CollectionUtils.isNotEmpty(links)) {
                return;
            }
            File file = new File(SuperBoostApplication.getInstance().getFilesDir(), "app_version_link.file");
            // A newly created file is empty, so nothing is parsed, validateLoaded is skipped, and
            // links stays empty.
            boolean exists = ensureFileExists(file);
            if (exists) {
                //显然，该文件已被创建
                String content = FileUtils.readString(file);
                if (!TextUtils.isEmpty(content)) {
                    //如果文件有内容，则要对内容进行装载,装载为数据结构
                    try {
                        // Gson returns null for content such as "null"; validateLoaded then
                        // replaces that null with the default record.
                        links = gson.fromJson(content, new TypeToken<List<VersionLinkBean>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                validateLoaded(content, links);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    public void preload(@NonNull VersionLinkApi.ListCallback callback) {
        //若当前内存中已经加载到升级链，可以直接回调返回，不需开启异步线程加载
        if (CollectionUtils.isNotEmpty(links)) {
            LogUtil.log(VersionLinkManager.TAG,
                    "升级链已预加载到内存中， 不需要再进行io读文件");
            callback.onLoaded(links);
            return;
        }
        //若内存中尚未加载到升级链，则进行加载，加载完毕后，通知的回调
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                //加载读取升级链
                loadFromFile();

                LogUtil.log(VersionLinkManager.TAG,
                        "预加载app_version_link.file文件到内存成功，升级链数量为 : " + links.size());

                //加载完成，回调给接口调用方
                if (callback != null) {
                    callback.onLoaded(links);
                }
            }
        });
    }

    private void initDefaultLink() {
        // Builds a single install-type record stamped with the current time and version string.
        VersionLinkBean linkBean = createLink(VersionLinkApi.INSTALL_TYPE);
        links = new ArrayList<>();
        links.add(linkBean);
    }

    public VersionLinkBean createLink(@NonNull @VersionLinkApi.LinkType String type) {
        return new VersionLinkBean(currentTimestamp(), type, buildVersionString());
    }

    /**
     * 同步方法获取文件中的升级链数据，不允许在主线程调用
     */
    @WorkerThread
    public String getLinksJson() {
        //如果已经加载完成，则直接获取后返回
        if (CollectionUtils.isNotEmpty(links)) {
            LogUtil.log(VersionLinkManager.TAG,
                    "同步方法获取文件中的升级链数据，已加载到内存中， 不需要再进行io读文件，直接返回");
            return formatLinks(links);
        }
        //否则，先加载，再获取
        LogUtil.log(VersionLinkManager.TAG,
                "同步方法获取文件中的升级链数据，未加载到内存中， 开始进行io读文件");
        // If the file had to be created just now, links stays empty and an empty string is
        // returned.
        loadFromFile();
        return formatLinks(links);
    }

    public void saveLink(@NonNull VersionLinkBean linkBean) {
        // The new record is appended only after loading. Adding it first would make the list
        // non-empty, loadFromFile would then skip reading, and the flush would overwrite the
        // file's earlier records.
        preload(new VersionLinkApi.ListCallback() {
            @Override
            public void onLoaded(@NonNull List<VersionLinkBean> links1) {
                addLink(linkBean);
                // Rewrites the whole file with every record, the new one included.
                flushToFile();
            }

            @Override
            public void onError(@VersionLinkErrors.ErrorCode int errCode) {
            }
        });
    }


    public void fetchLinksJson(@NonNull final VersionLinkApi.Callback callback) {
        preload(new VersionLinkApi.ListCallback() {
            @Override
            public void onLoaded(@NonNull List<VersionLinkBean> links) {
                callback.onSuccess(formatLinks(links));
            }

            @Override
            public void onError(@VersionLinkErrors.ErrorCode int errCode) {
                callback.onError(errCode);
                errorReporter.reportError(VersionLinkErrors.UPLOAD_ERROR);
            }
        });
    }

    /**
     * 刷新数据到本地存储，每次刷新都是全量刷入,需要先获取锁，保护数据不出错
     */
    public void flushToFile() {
        try {
            lock.writeLock().lock();
            // Serialized while holding the write lock, so the list cannot be swapped or appended
            // to mid-write.
            String json = gson.toJson(links);
            LogUtil.log(VersionLinkManager.TAG,
                    "写入升级链到本地文件存储, json串 : " + json);
            File file = new File(SuperBoostApplication.getInstance().getFilesDir(), "app_version_link.file");
            // The result is ignored; the write is attempted whether the file existed or was just
            // created.
            ensureFileExists(file);
            LogUtil.log(VersionLinkManager.TAG,
                    "开始写app_version_link.file文件，json : " + json);
            FileUtils.writeString(json, file);
        } finally {
            lock.writeLock().unlock();
        }
    }

}
