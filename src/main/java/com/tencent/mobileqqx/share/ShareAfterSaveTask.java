/*
 * Main-thread step that hands the task's channel and saved image file to
 * ShareManager.shareToChannel after the background save.
 */
package com.tencent.mobileqqx.share;

class ShareAfterSaveTask implements Runnable {
    final ShareImageTask imageTask;

    ShareAfterSaveTask(ShareImageTask task) {
        this.imageTask = task;
    }

    @Override
    public void run() {
        imageTask.shareManager.shareToChannel(imageTask.channel, imageTask.file);
    }
}
