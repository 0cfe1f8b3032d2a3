/*
 * Reads total RAM from the MemTotal line of /proc/meminfo and turns it into megabytes and a short
 * label.
 */
package com.tencent.mobileqqx.util;

import android.text.TextUtils;

import com.talrobex.framework.utils.FileUtils;

public class MemoryUtils {

    static final String MEMINFO_PATH = "/proc/meminfo";
    static final String MEM_FREE_KEY = "MemFree:";
    static final String MEM_TOTAL_KEY = "MemTotal:";

    /**
     * 获取当前totalmem，单位MB
     */
    public static int getTotalMemoryMb() {
        long nMemTotal = 0;
        try {
            String memTotal = FileUtils.findLine(MEMINFO_PATH, MEM_TOTAL_KEY);
            if (!TextUtils.isEmpty(memTotal)) {
                // The text between ':' and "kB" is trimmed and parsed. Example: "MemTotal:
                // 3809036 kB" gives 3809036 / 1024 = 3719 MB. A missing line or a parse error
                // leaves 0.
                nMemTotal = Long.parseLong(memTotal.substring(memTotal.indexOf(':') + 1, memTotal.indexOf("kB")).trim());
            }
        } catch (Throwable ignored) {
        }
        return (int) (nMemTotal / 1024);
    }

    public static String getMemoryLabel() {
        int totalMem = MemoryUtils.getTotalMemoryMb();
        String memory;
        // Examples: 512 gives "512M", 900 gives "1G", and 3719 gives 3719 / 1024 = 3.63, shown as
        // "3.63G". A failed read shows "0M".
        if (totalMem < 768) {
            memory = totalMem + "M";
        } else if (totalMem < 1024) {
            memory = "1G";
        } else {
            memory = String.format("%.2fG", totalMem / 1024f);
        }
        return memory;
    }

}
