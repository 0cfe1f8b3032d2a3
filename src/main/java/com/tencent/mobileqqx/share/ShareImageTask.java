/*
 * Background job that writes the bundled share picture to the share image directory. Only when
 * that write succeeds does it post a ShareAfterSaveTask to the main thread, which shares the
 * task's file with its channel.
 */
package com.tencent.mobileqqx.share;

import android.graphics.Bitmap;

import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.R;

import java.io.File;

class ShareImageTask implements Runnable {
    final ShareManager shareManager;
    final ShareChannel channel;
    final File file;

    ShareImageTask(ShareManager manager, ShareChannel ch, File imageFile) {
        this.shareManager = manager;
        this.channel = ch;
        this.file = imageFile;
    }

    @Override
    public void run() {
        boolean ok = shareManager.saveResourceImage(R.drawable.share_pic, "By张三.jpg", Bitmap.CompressFormat.JPEG);
        // A failed save ends the share silently; nothing is retried here.
        if (ok) {
            ThreadUtils.runOnMainThread(new ShareAfterSaveTask(this));
        }
    }
}
