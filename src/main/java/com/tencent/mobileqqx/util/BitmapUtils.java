package com.tencent.mobileqqx.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talrobex.framework.utils.ScreenUtil;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int MAX_BYTES = 1024 * 1024;

    /** Scales the bitmap down until it holds fewer than 1 MiB of pixels; smaller ones pass as they are. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap.getByteCount() < MAX_BYTES) {
            return bitmap;
        }
        float scale = (float) Math.sqrt((MAX_BYTES - 1) / (double) bitmap.getByteCount());
        Bitmap result = scale(bitmap, scale);
        return result == null ? bitmap : result;
    }

    /** The bitmap times the factor, or null when the factor gives no pixels or memory runs out. */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        int width = (int) (bitmap.getWidth() * factor);
        int height = (int) (bitmap.getHeight() * factor);
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            LogUtil.logThrowable(e);
            return null;
        }
    }

    /** Shrinks a wallpaper to fit within the screen, so the cached file stays small. */
    public static Bitmap prepareForCache(Bitmap bitmap) {
        int screenWidth = ScreenUtil.getScreenWidth(SuperBoostApplication.getAppContext());
        int screenHeight = ScreenUtil.getScreenHeight(SuperBoostApplication.getAppContext());
        float factor = Math.min(screenWidth / (float) bitmap.getWidth(), screenHeight / (float) bitmap.getHeight());
        if (factor >= 1f) {
            return bitmap;
        }
        Bitmap result = scale(bitmap, factor);
        return result == null ? bitmap : result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format) {
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            LogUtil.e(TAG, "save bitmap failed", e);
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
