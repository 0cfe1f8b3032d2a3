/*
 * Classifies the running process by its package name and process name and keeps the answer in
 * public static flags. initProcessFlags looks up the current process name and sets exactly one
 * flag per call; the is* getters and getProcessType read those flags afterwards. Before
 * initProcessFlags runs, every flag is false, so getProcessType reports VA_PROCESS_TYPE.
 */
package com.tencent.mobileqqx.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
    public static final String SERVICE_SUFFIX = ":service";
    public static final String CONNECT_SUFFIX = ":connect";
    public static final String MESSAGE_SUFFIX = ":message";
    public static final String CORE_SUFFIX = ":core";

    private static final String MAIN_PROCESS_TYPE = "main_application";
    private static final String SERVICE_PROCESS_TYPE = "service_application";
    private static final String VA_PROCESS_TYPE = "va_application";
    private static final String PLUGIN_32BIT_PROCESS_TYPE = "32bit_plugin_application";
    private static final String DAEMON_PROCESS_TYPE = "daemon_process";
    /**
     * Plain public statics with no synchronization. Nothing here resets them, so a second
     * initProcessFlags call can leave two flags true.
     */
    public static boolean mainProcess;
    public static boolean serviceProcess;
    public static boolean vaProcess;
    public static boolean arm32Addon;
    public static boolean arm64Addon;
    public static boolean daemonProcess;

    /**
     * The checks run in a fixed order. An arm64 addon process falls through to VA_PROCESS_TYPE,
     * because no branch tests that flag.
     */
    public static String getProcessType() {
        if (isMainProcess()) {
            return MAIN_PROCESS_TYPE;
        } else if (isServiceProcess()) {
            return SERVICE_PROCESS_TYPE;
        } else if (isArm32Addon()) {
            return PLUGIN_32BIT_PROCESS_TYPE;
        } else if (daemonProcess) {
            return DAEMON_PROCESS_TYPE;
        } else {
            //其他进程默认视为VA进程
            return VA_PROCESS_TYPE;
        }
    }

    /**
     * The name comes from matching this process's pid in the running-process list. No match throws
     * a RuntimeException, which propagates out of initProcessFlags.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        if (processName == null) {
            throw new RuntimeException("processName = null");
        }
        return processName;
    }

    /**
     * The two addon package names take precedence over the process name. Otherwise, for package
     * "p": process "p" is main, "p:service" is service, and names containing ":connect",
     * ":message" or ":core" are daemon. Any other name, such as "p:x", is VA. The suffix tests use
     * contains, so they match anywhere in the name.
     */
    public static void initProcessFlags(Context context) {
        String name = getCurrentProcessName(context);
        if (context.getPackageName().equals("com.tencent.mobileqqx.addon.arm64")) {
            arm64Addon = true;
        } else if (context.getPackageName().equals("com.tencent.mobileqqx.addon.arm32")) {
            arm32Addon = true;
        } else if (name.equals(context.getPackageName())) {
            mainProcess = true;
        } else if (name.contains(SERVICE_SUFFIX)) {
            serviceProcess = true;
        } else if (name.contains(CONNECT_SUFFIX) || name.contains(MESSAGE_SUFFIX) || name.contains(CORE_SUFFIX)) {
            daemonProcess = true;
        } else {
            vaProcess = true;
        }

    }

    public static boolean isArm32Addon() {
        return arm32Addon;
    }

    public static boolean isArm64Addon() {
        return arm64Addon;
    }

    public static boolean isDaemonProcess() {
        return daemonProcess;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isServiceProcess() {
        return serviceProcess;
    }

    public static boolean isVaProcess() {
        return vaProcess;
    }
}
