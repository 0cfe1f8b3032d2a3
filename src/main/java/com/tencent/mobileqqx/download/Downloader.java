/*
 * Downloads one item's url into filePath plus ".tmp" on the calling thread, then copies the result
 * to filePath and deletes the temp file. An existing temp file is resumed by sending its length as
 * an HTTP Range start. Listeners receive onStart and then percentage onProgress calls, and each
 * run stops with onDone or onError. Other threads stop a running download through the volatile
 * flags, which the copy loop checks after every chunk it writes; resetState clears paused, removed
 * and started when a run ends, so the same instance can run again.
 */
package com.tencent.mobileqqx.download;

import android.text.TextUtils;
import android.util.Log;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 1个item对应1个download,即一个下载 task 由 1个downloader 执行。<br/>
 * downloader的逻辑类似单线程的downloader。<br/>
 * 多个listener，每个listener都接收到download的进度信息，执行各自的逻辑<br/>
 */
public class Downloader {
    private static final int BUFFER_SIZE = 16 * 1024;

    private static final long DEFAULT_TOTAL_LENGTH = 5 * 1024; // 如果没有总大小，则假设5k，能保证至少会有进度
    private static final String TAG = "FlashGet";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * A single client shared by every Downloader instance, limited to HTTP/1.1.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder().protocols(
            Collections.singletonList(Protocol.HTTP_1_1)).build();

    private final DownloadItem item;
    private final String tempPath;
    /**
     * A copy-on-write list, so the scheduler can add listeners while download() is iterating on
     * another thread without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DownloaderListener> listeners;
    private volatile boolean paused;
    private volatile boolean removed;
    private volatile boolean started;
    private volatile boolean cellularBlocked;

    /**
     * Always the first listener; it only logs the start, finish and error events.
     */
    DownloaderListener logListener = new DownloaderListener() {
        @Override
        public void onError(Throwable e) {
            LogUtil
                    .debug(TAG, "onError() called with: e = [" + Log.getStackTraceString(e) + "]"
                            + item.id);
        }

        @Override
        public void onStart() {
            LogUtil.debug(TAG, "onStart() called " + item.id);
        }

        @Override
        public void onDone() {
            LogUtil.debug(TAG, "onDone() called " + item.id);
        }

        @Override
        public void onProgress(float progress) {
        }
    };

    public Downloader(DownloadItem item) {
        listeners = new CopyOnWriteArrayList<DownloaderListener>(Arrays.asList(logListener));
        paused = false;
        removed = false;
        started = false;
        cellularBlocked = false;
        this.item = item;
        tempPath = tempPathOf(item.filePath);
    }

    public static String tempPathOf(String path) {
        return path + ".tmp";
    }

    /**
     * Passes the temp file dest and the final file destFile to FileUtils.copyFile, then deletes
     * dest; the result of delete is ignored.
     */
    private void moveFile(File destFile, File dest) throws IOException {
        FileUtils.copyFile(dest, destFile);
        dest.delete();
    }

    /**
     * Only sets a flag. The download stops after the next chunk is written, not while a read is
     * blocked.
     */
    public void pause() {
        paused = true;
    }

    public boolean addListener(DownloaderListener listener) {
        return listeners.add(listener);
    }

    /**
     * Also sets paused so the loop stops; cellularBlocked makes it report a CellularException.
     */
    public void abortOnCellular() {
        paused = true;
        cellularBlocked = true;
    }

    public boolean hasListener(DownloaderListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Makes the loop report a RemovedException and delete the temp file, so a later run starts
     * from zero.
     */
    public void cancelAndRemove() {
        removed = true;
        paused = true;
    }

    /**
     * Blocks until the download finishes or stops; the scheduler runs it on its thread pool.
     */
    public void download() {
        started = true;
        final File destFile = new File(item.filePath);
        final File dest = new File(tempPath);
        // An existing final file counts as complete if there is no temp file or the temp file has
        // the same length. It is reported with onDone only, with no onStart and no request.
        if (destFile.exists() && (!dest.exists() || destFile.length() == dest.length())) {
            notifyDone();
            resetState();
            return;
        }
        long len; // 当前已下载的文件长度
        // The temp file's length becomes the resume offset, e.g. 1000 bytes gives the header
        // "bytes=1000-".
        if (dest.exists()) {
            len = dest.length();
        } else {
            // If the temp file cannot be created, the run ends with onError and no onStart.
            FileUtils.createDirs(dest.getParent());
            try {
                boolean flag = dest.createNewFile();
                LogUtil.debug(TAG, "created:  dest  :: " + flag + "  " + dest);
            } catch (IOException e) {
                for (DownloaderListener listener : listeners) {
                    listener.onError(e);
                }
                resetState();
                return;
            }
            len = 0;
        }

        for (DownloaderListener listener : listeners) {
            listener.onStart();
        }
        for (DownloaderListener listener : listeners) {
            listener.onProgress(0);
        }
        final String rangeHeader = String.format("bytes=%s-", len);
        try {
            final Request request = new Request.Builder().url(item.url).get().
                    header("Range", rangeHeader).build();
            final Response response = httpClient.newCall(request).execute();
            final int statusCode = response.code();
            String totalLenStr = response.header(HEADER_CONTENT_LENGTH, "");
            LogUtil.debug(TAG, "status code : " + statusCode + " totalLength:" + totalLenStr + " len:" + len);
            // A 416 on a resumed download means the range starts at or past the end of the file. A
            // plain GET then fetches Content-Length, and if it equals the temp file's length, the
            // temp file is taken as complete. Any other 4xx or 5xx, or a missing header (which
            // Integer.valueOf rejects), ends in the outer catch and onError.
            if (statusCode >= 400) {
                response.close();
                if (statusCode == 416 && len > 0) {
                    final Request request2 = new Request.Builder().url(item.url).get().build();
                    final Response response2 = httpClient.newCall(request2).execute();
                    String totalLenStr2 = response2.header(HEADER_CONTENT_LENGTH, "");
                    response2.close();
                    LogUtil.debug(TAG,
                            "416 retry status code :  totalLength:" + totalLenStr2 + " len:" + len);
                    if (len == Integer.valueOf(totalLenStr2)) {
                        moveFile(destFile, dest);
                        notifyDone();
                        resetState();
                        return;
                    }
                }
                throw new RuntimeException("");
            }

            // Without a 206 the server sent the whole body, so the partial data is discarded.
            if (statusCode != 206) {
                len = 0;
            }
            int totalLength;
            // For a 206, Content-Length counts only the remaining bytes, so the offset is added
            // back: len 1000 with Content-Length 4000 gives a total of 5000. A zero stays zero and
            // falls back to the estimate below.
            if (!TextUtils.isEmpty(totalLenStr)) {
                totalLength = Integer.parseInt(totalLenStr);
                totalLength = totalLength == 0 ? totalLength : (int)(totalLength + len);
            } else {
                totalLength = 0;
            }

            for (DownloaderListener listener : listeners) {
                // With no known total, the offset plus 5 KB is used as the denominator: 10240
                // bytes gives 10240*100/15360 ≈ 66.7, so progress keeps rising but never reaches
                // 100.
                final float percent =
                        len * 100f / (float)(totalLength == 0 ? len + DEFAULT_TOTAL_LENGTH
                                : totalLength);
                listener.onProgress(percent);
            }

            final InputStream in = response.body().byteStream();
            // An offset of 0, including one reset after a non-206 reply, overwrites the temp file
            // from the start; otherwise new bytes are appended.
            final BufferedSink out = Okio.buffer(len == 0 ? Okio.sink(dest) : Okio.appendingSink(dest));
            try {

                // start download
                final byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // dest 被删除时抛出异常结束下载
                    if (!dest.exists()) {
                        // Deleting the temp file from outside stops the download; the outer catch
                        // reports the error.
                        throw new RuntimeException("");
                    }
                    out.write(buffer, 0, count);
                    len += count;
                    for (DownloaderListener listener : listeners) {
                        final float percent =
                                len * 100f
                                / (float)(totalLength == 0 ? len + DEFAULT_TOTAL_LENGTH : totalLength);
                        listener.onProgress(percent);
                    }

                    // 如果暂停了，则通知错误并结束下载
                    if (paused) {
                        Throwable e;
                        // Cellular is checked first, then removal, so a run both removed and
                        // cellular-blocked reports a CellularException.
                        if (cellularBlocked) {
                            e = new CellularException("warning use cellular download ");
                        } else if (removed) {
                            e = new RemovedException("download file was removed");
                        } else {
                            e = new AbortedException("download was aborted by user");
                        }

                        for (DownloaderListener listener : listeners) {
                            listener.onError(e);
                        }

                        // 关闭资源
                        try {
                            in.close();
                            out.flush();
                            out.close();
                            // Only a removed download loses its temp file; paused and
                            // cellular-stopped downloads keep it for a later Range resume.
                            if (removed) {
                                FileUtils.deleteFile(dest);
                            }
                        } catch (Throwable ignore) {
                            LogUtil.warn(TAG, ignore);
                        }
                        // The finally block below still runs, so resetState clears the flags for
                        // the next run.
                        return;
                    }
                }
                in.close();
                out.flush();
                out.close();
            } catch (Exception ex) {
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(out);
                throw ex;
            }

            moveFile(destFile, dest);
            notifyDone();
        } catch (Exception e) {
            for (DownloaderListener listener : listeners) {
                listener.onError(e);
            }
        } finally {
            // Runs on every exit, including the early returns inside the try.
            resetState();
        }
    }

    /**
     * While a run is active (started is true), this pauses it. Otherwise it starts download()
     * synchronously on the caller's thread.
     */
    public void toggle() {
        if (started) {
            LogUtil.info("aborting!");
            pause();
        } else {
            LogUtil.info("resume");
            download();
        }
    }

    private void notifyDone() {
        for (DownloaderListener listener : listeners) {
            listener.onDone();
        }
    }

    private void resetState() {
        paused = false;
        removed = false;
        started = false;
    }

    /**
     * All callbacks are called on the thread running download().
     */
    public interface DownloaderListener {

        void onProgress(float progress);

        void onError(Throwable e);

        void onStart();

        void onDone();
    }

    /**
     * The three exception types are passed through onError to tell why the loop stopped; the
     * scheduler maps each type to a status.
     */
    public static class AbortedException extends RuntimeException {

        AbortedException(String message) {
            super(message);
        }
    }

    public static class RemovedException extends RuntimeException {

        RemovedException(String message) {
            super(message);
        }
    }

    public static class CellularException extends RuntimeException {

        CellularException(String message) {
            super(message);
        }
    }
}
