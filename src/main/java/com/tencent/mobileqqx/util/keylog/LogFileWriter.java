package com.tencent.mobileqqx.util.keylog;

import android.text.TextUtils;
import android.util.Log;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.log.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步落地日志文件
 *
 */
public class LogFileWriter {
    /**
     * Volatile, so an executor installed through setExecutor is seen by the writing threads.
     */
    private static volatile ExecutorService executor;

    protected static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Tasks run one at a time in submission order, so lines from separate calls never interleave.
     * A failed write is only printed, and trimming still runs.
     */
    protected static void writeLogAsync(final String path, final String content) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (executor != null) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(path)) {
                        Log.e("Error", "The path of Log file is Null.");
                        return;
                    }
                    File file = new File(path);
                    PrintWriter pw = null;
                    try {
                        // Append mode keeps earlier lines; the writer is opened and closed for
                        // every line.
                        pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                        pw.println(content);
                        pw.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        FileUtils.closeQuietly(pw);
                    }

                    // 1M日志截取最后的5000行，否则不截取
                    trimLogFile(file);
                }
            });
        }

    }

    protected static void setExecutor(ExecutorService e) {
        executor = e;
    }

    //日志大于1M，截取最后5000行
    private static void trimLogFile(File file) {
        if (file == null || !file.exists() || file.length() < KeyLogUtil.MAX_LOG_FILE_SIZE) {
            return;
        }
        try {
            // 截取最后5000行最新的日志
            FileUtils.writeString(FileUtils.readLastLines(file.getPath(), KeyLogUtil.LOGCAT_MAX_LINES), file);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(KeyLogUtil.TAG, e.getMessage());
        }
    }
}
