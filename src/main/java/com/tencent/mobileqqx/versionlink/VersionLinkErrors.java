/*
 * Turns the two negative error codes into log lines under the version-link tag. Any other code
 * matches no case and is ignored.
 */
package com.tencent.mobileqqx.versionlink;

import com.talrobex.framework.utils.log.LogUtil;

public class VersionLinkErrors {

    public static final int LOCAL_EMPTY = -1;
    public static final int UPLOAD_ERROR = -2;

    public void reportError(@ErrorCode int errCode) {
        switch (errCode) {
            case LOCAL_EMPTY:
                LogUtil.log(VersionLinkManager.TAG,
                        "读app_version_link.file文件，本地数据为空");
                break;
            case UPLOAD_ERROR:
                LogUtil.log(VersionLinkManager.TAG,
                        "上报异常, app_version_link.file数据，内存数据为空");
                break;
        }
    }

    /**
     * Marker annotation for int code parameters; it lists no allowed values itself.
     */
    public @interface ErrorCode {
    }

}
