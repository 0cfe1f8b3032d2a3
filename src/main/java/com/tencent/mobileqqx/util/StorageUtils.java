package com.tencent.mobileqqx.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /** Total bytes of the data partition. */
    public static long getTotalRomSize() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Bytes free to the app under the folder; 0 when it can't be read. */
    public static long getFreeSpace(String dir) {
        try {
            return new StatFs(dir).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
