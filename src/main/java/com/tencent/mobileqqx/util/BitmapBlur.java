/*
 * Blurs a bitmap with the RenderScript intrinsic blur after halving its size, and returns a new
 * half-size bitmap or null. The source is scaled first, and an empty bitmap of the same size
 * receives the blurred pixels. The RenderScript context is destroyed in a finally block whether or
 * not the blur succeeds.
 */
package com.tencent.mobileqqx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.talrobex.framework.utils.log.LogUtil;

public class BitmapBlur {
    /**
     * Applied to both sides before blurring. For example, a 1080x1920 source becomes 540x960, so
     * the result is half the caller's size and the blur touches a quarter of the pixels.
     */
    private static final float DOWNSCALE_FACTOR = 0.5f;

    public static Bitmap blurBitmap(Context ctx, Bitmap src, float radius) {
        // Below API 17 the intrinsic blur is unavailable, so callers must handle a null result.
        if (Build.VERSION.SDK_INT < 17) {
            // SDK 17 以下不支持
            return null;
        }
        try {
            // 预缩小原图
            src = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * DOWNSCALE_FACTOR),
                Math.round(src.getHeight() * DOWNSCALE_FACTOR), false);
            // 创建目标Bitmap(相同Size)
            Bitmap srcNew = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

            RenderScript rs = RenderScript.create(ctx);
            try {
                // U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
                ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation input = Allocation.createFromBitmap(rs, src);
                Allocation output = Allocation.createFromBitmap(rs, srcNew);
                // 模糊半径，值越大图像越模糊
                blurScript.setRadius(radius);
                // The intrinsic accepts radii in (0, 25]; a value outside that range throws, and
                // the catch then returns null.
                blurScript.setInput(input);
                blurScript.forEach(output);
                // Without this copy, srcNew keeps the empty pixels it was created with.
                output.copyTo(srcNew);
                input.destroy();
                output.destroy();
                blurScript.destroy();
                return srcNew;
            } finally {
                rs.destroy();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers OutOfMemoryError from the two bitmap allocations, so
            // every failure is logged and gives null.
            LogUtil.logThrowable(e);
            return null;
        }
    }
}
