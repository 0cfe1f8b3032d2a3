/*
 * Contract for the app's version chain: create a record for the running version, save it, and read
 * all records as one string. Reading is either synchronous off the main thread or through a
 * callback. ListCallback receives the loaded list and Callback the formatted string. Both declare
 * an error path that takes a VersionLinkErrors code.
 */
package com.tencent.mobileqqx.versionlink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.mobileqqx.dualspace.model.VersionLinkBean;

import java.util.List;

public interface VersionLinkApi {

    /**
     * These are the values for updateType; VersionLinkStorage uses INSTALL_TYPE for the default
     * record it builds when stored data is empty or unparsable.
     */
    String UPDATE_TYPE = "update";
    String INSTALL_TYPE = "install";

    /**
     * 创建当前版本的升级链数据
     *
     * @param updateType 更新类型
     * @return 升级链数据
     */
    VersionLinkBean createLink(@LinkType @NonNull String updateType);

    /**
     * 同步方法获取文件中的升级链数据，不允许在主线程调用
     */
    @NonNull
    @WorkerThread
    String getLinksJson();

    /**
     * 保存升级链信息
     *
     * @param linkBean 更新链信息
     */
    @AnyThread
    public void saveLink(@NonNull VersionLinkBean linkBean);

    /**
     * 异步获取升级链字符串
     *
     * @param callback 结果回调
     */
    @AnyThread
    void fetchLinksJson(@NonNull VersionLinkApi.Callback callback);

    /**
     * 链数据加载结果的回调函数
     */
    interface ListCallback {

        @WorkerThread
        void onLoaded(@NonNull List<VersionLinkBean> links);

        @WorkerThread
        void onError(@VersionLinkErrors.ErrorCode int errCode);

    }

    /**
     * 链数据字符串的回调方法
     */
    interface Callback {

        @WorkerThread
        void onSuccess(@NonNull String linksJson);

        @WorkerThread
        void onError(@VersionLinkErrors.ErrorCode int errCode);

    }

    @interface LinkType {
    }

}
