/*
 * Implements VirtualCore.i_2 with a fixed name and a size cap. Every string maps to the name given
 * at construction. A bitmap of 1 MiB or more goes through BitmapUtils.compressBitmap. For example,
 * a 512x512 ARGB_8888 bitmap is 1,048,576 bytes, exactly the cap, so it is compressed.
 */
package com.tencent.mobileqqx;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.util.BitmapUtils;

class IconProcessor implements VirtualCore.i_2 {
    final MainActivity activity;
    final String name;

    IconProcessor(MainActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public Bitmap a(final Bitmap raw) {
        if (raw.getByteCount() >= 1024*1024) {
            return BitmapUtils.compressBitmap(raw);
        }
        return raw;
    }

    @Override
    public String a(final String original) {
        return name;
    }
}
