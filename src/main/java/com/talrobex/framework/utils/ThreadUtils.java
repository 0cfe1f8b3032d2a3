package com.talrobex.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One main-thread handler and one background pool for the whole app. execute runs its tasks one
 * at a time in call order (its callers save files), so a later save is never overwritten by an
 * earlier one.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(4, 4, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static final ThreadPoolExecutor SERIAL = new ThreadPoolExecutor(1, 1, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        BACKGROUND.allowCoreThreadTimeOut(true);
        SERIAL.allowCoreThreadTimeOut(true);
    }

    public static void runInBackground(Runnable r) {
        BACKGROUND.execute(r);
    }

    public static void execute(Runnable r) {
        SERIAL.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        runInBackground(r);
    }

    public static void runAsync(Runnable r) {
        runInBackground(r);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    /** Always queues, even on the main thread. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** Drops the task from the main thread's queue and from the background queues if not started. */
    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
        BACKGROUND.remove(r);
        SERIAL.remove(r);
    }
}
