package com.tencent.mobileqqx.util.keylog;

import android.text.TextUtils;

import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tencent.mobileqqx.config.HttpClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader {

    private static final String TAG = "KeyLog";

    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_CRASH_LOG = "crashLog";

    /**
     * Codes passed to UploadCallback.onFailure.
     */
    public static int CODE_FAILED = -1;
    public static int CODE_EMPTY_PATHS = -2;
    private static volatile LogUploader instance;
    private static volatile ExecutorService executor;
    OkHttpClient httpClient = new OkHttpClient();

    public interface UploadCallback {
        void onSuccess();

        void onFailure(int code, Exception... e);
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }

        return instance;
    }

    private LogUploader() {
    }

    /**
     * Zips the whole directory holding the given file, not just that file, after deleting any
     * earlier zip. Returns an empty string if zipping fails.
     */
    private String zip(File toZippedFile) {
        try {
            String zipPath = LogFileManager.getZipPath();
            deleteFile(zipPath);
            File zipFile = ZipUtils.compressToZip(toZippedFile.getParentFile().getAbsolutePath(), zipPath);
            if (zipFile.exists()) {
                return zipFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, e.getMessage());
        }

        return "";
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean uploadFile(File file, final String type, final String id) {
        try {
            LogUtil.debug(TAG, "uploadFile:" + file + " type=" + type + " idKey=" + id);
            // The id is sent only as the MD5 of its MD5, e.g. md5(md5("42")).
            String md5 = CryptoUtils.md5(CryptoUtils.md5(id));
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (file != null) {
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                multiBuilder.addFormDataPart("filedata", file.getName(), body);
                multiBuilder.addFormDataPart("type", type);
                multiBuilder.addFormDataPart("id", md5);
            }

            MultipartBody requestBody = multiBuilder.build();
            Request request = new Request.Builder()
                    .url(HttpClient.serverUrl("https://api.example/api/update"))
                    .post(requestBody)
                    .build();

            // Returns true only when the response is successful; any exception gives false.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void doUpload(final List<String> paths, final String type, final String id, final UploadCallback callback) {
        if (paths == null || paths.isEmpty()) {
            LogUtil.debug(TAG, "upload fail: paths == null");
            if (callback != null) {
                callback.onFailure(CODE_EMPTY_PATHS);
            }
            return;
        }

        // With one path, the file is sent as is. With more, the first file's directory is zipped;
        // both paths from uploadLogs live in keylog, so the logcat dump is included.
        String uploadFilePath = paths.get(0);

        // 日志文件压缩
        if (paths.size() > 1) {
            uploadFilePath = zip(new File(uploadFilePath));
        }

        if (TextUtils.isEmpty(uploadFilePath)) {
            LogUtil.debug(TAG, "uploadFilePath is empty");
            if (callback != null) {
                callback.onFailure(CODE_FAILED);
            }
            return;
        }

        boolean ret = false;
        try {
            File uploadFile = new File(uploadFilePath);

            ret = uploadFile(uploadFile, type, id);
        } catch (Exception e) {
            LogUtil.debug(TAG, "upload fail:" + e.getMessage());
            if (callback != null) {
                callback.onFailure(CODE_FAILED, e);
            }
            return;
        }

        LogUtil.debug(TAG, "upload finish ret=" + ret);

        // The zip is deleted whether or not the upload worked, while plain log files are kept.
        if (uploadFilePath.endsWith(".zip")) {
            deleteFile(uploadFilePath);
        }

        if (ret) {
            if (callback != null) {
                callback.onSuccess();
            }
            // 上报成功后清理logcat缓存
            LogcatCollector.clearLogcat();
        } else {
            if (callback != null) {
                callback.onFailure(CODE_FAILED);
            }
        }


    }

    // 云控
    public void uploadLogs(final String type, final String id, UploadCallback callback) {
        // When the upload switch is off, nothing is queued and the callback is never called.
        if (AppPrefs.isLogUpload()) {
            List<String> paths = new ArrayList<>();
            paths.add(KeyLogUtil.getLogFilePath());

            // 意见回馈将logcat日志也一并上传，本地详情上传
            if (TextUtils.equals(type, TYPE_FEEDBACK)) {
                paths.add(LogFileManager.getLogcatPath());
            }

            submitUpload(paths, type, id, callback);

        } else {
            LogUtil.debug(KeyLogUtil.TAG, "云控上报关键行为日志为关");
        }
    }

    /**
     * Uploads run one at a time on a single background thread, so one upload cannot delete the
     * shared zip while another is building or sending it.
     */
    public void submitUpload(final List<String> paths, final String type, final String id, final UploadCallback callback) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doUpload(paths, type, id, callback);
                }
            });
        }
    }

}
