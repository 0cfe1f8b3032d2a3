/*
 * Implements VirtualCore.i_2 by appending a plus sign to any given string and returning the bitmap
 * unchanged. For example, "Chat" becomes "Chat+". LongPressMenuListener.onDelete passes it to
 * VirtualCore.
 */
package com.tencent.mobileqqx;

import android.graphics.Bitmap;

import com.lody.virtual.client.core.VirtualCore;

class AliasSuffixProcessor implements VirtualCore.i_2 {
    final LongPressMenuListener longPressListener;

    AliasSuffixProcessor(LongPressMenuListener l) {
        this.longPressListener = l;
    }

    @Override
    public String a(final String original) {
        return original + "+";
    }

    @Override
    public Bitmap a(final Bitmap bitmap) {
        return bitmap;
    }
}
