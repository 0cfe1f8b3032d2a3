/*
 * Provides a blurred wallpaper bitmap, read from a JPEG in the app's files directory when present
 * and otherwise taken from the system wallpaper. Two one-shot FutureTasks run the same
 * loadWallpaperBitmap on a background thread, and getPrimaryBitmap and getSecondaryBitmap wait up
 * to 5 seconds for them, returning null on failure or timeout. A load that reads the file, or that
 * gets a system wallpaper, also schedules a background rewrite of the file. The last loaded bitmap
 * is kept in cachedBitmap, and loaded is set once a load finishes.
 */
package com.tencent.mobileqqx.appcontrol;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.Nullable;

import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.permission.PermissionHelper;
import com.tencent.mobileqqx.util.BitmapBlur;
import com.tencent.mobileqqx.util.BitmapUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 说明 缓存的壁纸
 */
public class WallpaperCache {

    private static final String WALLPAPER_FILE_NAME = "wallpaper_bg.jpg";
    private static volatile WallpaperCache instance;

    private Context context;
    private Bitmap cachedBitmap;

    /**
     * Set true at the end of every loadWallpaperBitmap call, even when no bitmap was found.
     */
    public volatile boolean loaded = false;

    private WallpaperCache() {
        this.context = SuperBoostApplication.getAppContext();
    }

    public static WallpaperCache getInstance() {
        if (instance == null) {
            synchronized (WallpaperCache.class) {
                if (instance == null) {
                    instance = new WallpaperCache();
                }
            }
        }
        return instance;
    }

    /**
     * Runs at most once; startPrimaryTask only submits it, and getPrimaryBitmap and isPrimaryDone
     * read its state.
     */
    FutureTask<Bitmap> primaryTask = new FutureTask<>(new Callable<Bitmap>() {
        @Override
        public Bitmap call() throws Exception {
            long now = System.currentTimeMillis();
            // 加载本地壁纸
            Bitmap bitmap = loadWallpaperBitmap();
            LogUtil.debug("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - now));
            return bitmap;
        }
    });

    private File getCacheDir() {
        return context.getFilesDir();
    }

    /**
     * A null wallpaper means the system wallpaper is fetched here, on the background thread; the
     * bitmap goes through BitmapUtils.prepareForCache before it is written.
     */
    private void cacheWallpaper(final Bitmap wallpaper) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap temp = wallpaper;
                if (temp == null) {
                    temp = loadSystemWallpaper();
                }
                if (temp != null) {
                    Bitmap bw = BitmapUtils.prepareForCache(temp);
                    writeToFile(bw);
                }
            }
        });
    }

    /**
     * Skips the write when the files directory is null or missing.
     */
    private void writeToFile(Bitmap blurWallpaper) {
        File cacheDir = getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            BitmapUtils.saveBitmap(blurWallpaper, cacheDir.getAbsolutePath(), WALLPAPER_FILE_NAME, Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * 加载本地的虚化壁纸，如果没有，加载系统壁纸
     *
     * @return 可能为 null
     */
    private Bitmap loadWallpaperBitmap() {
        Bitmap bitmap = null;
        // 加载本地壁纸
        File cacheDir = getCacheDir();
        File file = new File(cacheDir, WALLPAPER_FILE_NAME);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Even when the file decodes, a fresh copy is scheduled from the current system
            // wallpaper, so the file follows wallpaper changes for the next load while this call
            // returns the older file contents.
            cacheWallpaper(null);
            if (bitmap != null) {
                cachedBitmap = bitmap;
                loaded = true;
                return cachedBitmap;
            }
        }
        // 本地没有加载壁纸，加载系统壁纸
        bitmap = loadSystemWallpaper();
        if (bitmap != null) {
            cachedBitmap = bitmap;
            cacheWallpaper(cachedBitmap);
        }
        loaded = true;
        return cachedBitmap;
    }


    @Nullable
    private Bitmap loadSystemWallpaper() {
        WallpaperManager wpMgr = WallpaperManager.getInstance(context);

        // Android O及以上的系统获取壁纸需要权限，否则抛出 SecurityException.
        if (PermissionHelper.isPermissionGranted(PermissionHelper.requiredPermissions.toArray(new String[PermissionHelper.requiredPermissions.size()]))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Drawable originWallpaper = null;
            try {
                originWallpaper = wpMgr.getDrawable();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (originWallpaper == null) {
                return null;
            } else {
                Bitmap wallpaper = BitmapUtils.drawableToBitmap(originWallpaper);
                // Blur radius is 25f; if blurring returns null, the unblurred bitmap is returned
                // instead.
                Bitmap blurWallpaper = BitmapBlur.blurBitmap(SuperBoostApplication.getAppContext(), wallpaper, 25f);
                if (blurWallpaper != null) {
                    return blurWallpaper;
                } else {
                    return wallpaper;
                }
            }
        } else {
            return null;
        }
    }

    FutureTask<Bitmap> secondaryTask = new FutureTask<>(new Callable<Bitmap>() {
        @Override
        public Bitmap call() throws Exception {
            long now = System.currentTimeMillis();
            Bitmap bitmap = loadWallpaperBitmap();
            LogUtil.debug("SuperBoostApplication", "preloadWallpaperBitmap time " + (System.currentTimeMillis() - now));
            return bitmap;
        }
    });

    public void startSecondaryTask() {
        ThreadUtils.runInBackground(secondaryTask);
    }

    public void startPrimaryTask() {
        ThreadUtils.runInBackground(primaryTask);
    }

    /**
     * Returns null after 5 seconds, on failure or on interruption; on interruption the thread's
     * interrupt flag is set again for callers.
     */
    public Bitmap getSecondaryBitmap() {
        try {
            return secondaryTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getPrimaryBitmap() {
        try {
            return primaryTask.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * True once primaryTask has finished in any way, including by throwing; false if
     * startPrimaryTask was never called.
     */
    public boolean isPrimaryDone() {
        return primaryTask.isDone();
    }
}
