package com.tencent.mobileqqx.util.keylog;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.talrobex.framework.utils.log.LogUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.p.l_2;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.server.pm.PackageSetting;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;

import java.util.List;

public class KeyLogUtil {
    public static final String TAG = "KeyLogUtil";
    public static final String INSTALL_ACTION = "install";
    public static final String UPDATE_ACTION = "update";
    public static final String VAPP_INSTALL_ACTION = "vapp install";
    public static final String VAPP_UPDATE_ACTION = "vapp update";
    public static final String VAPP_UNINSTALL_ACTION = "vapp uninstall";
    public static final String VAPP_SYS_UNINSTALL_ACTION = "vapp sys uninstall";
    public static final String GMS_OPEN_ACTION = "gms open";
    public static final String GMS_OFF_ACTION = "gms off";

    /**
     * 1024 * 1024 = 1,048,576 bytes; once the key log reaches this size it is cut to its last
     * LOGCAT_MAX_LINES lines.
     */
    public static final int MAX_LOG_FILE_SIZE = 1024 * 1024;
    public static final int LOGCAT_MAX_LINES = 5000;
    private static LogFileManager fileManager;
    private static LogFormatter formatter;

    /**
     * If the installed list cannot be read, the error text from getVaInstalledApps is appended
     * instead.
     */
    public static String appendInstalledApps(String logContent) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(logContent);
        stringBuffer.append("\nVA installed app list:");
        stringBuffer.append(getVaInstalledApps());
        return stringBuffer.toString();
    }

    private static String buildLogLine(String action, String pkg) {
        // A null or empty pkg leaves only the action and a space. With the version tag, "install"
        // and "com.a" give "install com.a 4.1.2_104".
        return TextUtils.isEmpty(pkg) ? action + " " : action + " " + pkg + " ";
    }

    /**
     * Builds one line per virtual app event, e.g. "vapp update com.a(0) clone apk run 32bit old
     * ver:3 ver:4 path:... is not split". Any exception discards the partial line and returns the
     * appendError text.
     */
    private static String buildAppLogLine(String action, String pkg, int vuid, int oldVersionCode) {
        String logLine = action;
        try {
            logLine += " " + pkg + "(" + vuid + ")";
            final PackageSetting ps = VirtualCore.T().d(pkg);
            // Without a setting, only the action, package and vuid are logged.
            if (ps == null) {
                LogUtil.debug(TAG, "setting == null");
                return logLine;
            }
            if (ps.d == 0) {
                logLine += " copy apk";
            } else {
                logLine += " clone apk";
            }
            String apkPath = "";
            if (ps.f == 2) {
                logLine += " run 64bit";
                apkPath = ps.a(false);
            } else {
                if (ps.g()) {
                    logLine += " run 32bit plugin";
                    apkPath = ps.a(true);
                } else {
                    logLine += " run 32bit";
                    apkPath = ps.a(false);
                }
            }
            // The old version code is written only for updates.
            if (TextUtils.equals(action, VAPP_UPDATE_ACTION)) {
                logLine += " old ver:" + oldVersionCode;
            }
            PackageInfo info = l_2.f().c(pkg, 0, vuid);
            if (info != null) {
                final int newVersionCode = info.versionCode;
                logLine += " ver:" + newVersionCode + " path:" + apkPath;
                // splitNames is read only from Lollipop on, so older releases always log "is not
                // split".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && info.splitNames != null && info.splitNames.length > 0) {
                    logLine += " is split";
                } else {
                    logLine += " is not split";
                }
            } else {
                logLine += " PackageInfo is null";
            }
            return logLine;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appendError(action);
    }

    /**
     * Writes both the installed list and the visible launcher items, skipping entries with
     * isAddSymbol set or not installed.
     */
    public static void logInstalledApps() {
        StringBuffer sb = new StringBuffer();
        sb.append("VA installed app list:\n");
        String vaAppList = getVaInstalledApps();
        sb.append(vaAppList);
        List<AppItemModel> all = VirtualAppManager.getInstance().getVisibleItems();
        sb.append("\nlauncher list:\n");
        for (AppItemModel m : all) {
            if (!m.isAddSymbol && m.installed) {
                String pkg = m.getPackageName();
                int vuid = m.getUserId();
                sb.append(pkg + "(" + vuid + ") ");
            }
        }
        LogUtil.debug(TAG, "附加VA安装类表和主界面应用列表：" + sb.toString());
        writeLog(sb.toString());
    }

    private static String getVersionTag() {
        // Always produces "4.1.2_104".
        return String.format("%s_%s", "4.1.2", 104);
    }

    private static String appendError(String action) {
        return action + " Error: va process did not start or binder died" ;
    }

    /**
     * Actions other than these four are ignored. An update line has no space before the tag, e.g.
     * "update4.1.2_104 com.a", and is followed by the full app lists.
     */
    public static void logEvent(String action, String pkg) {
        switch (action) {
            case INSTALL_ACTION:
                writeLog(buildLogLine(action, pkg) + getVersionTag());
                break;
            case GMS_OFF_ACTION:
            case GMS_OPEN_ACTION:
                writeLog(action);
                break;
            case UPDATE_ACTION:
                writeLog(action + getVersionTag() + " " + pkg);
                logInstalledApps();
                break;
            default:
                break;

        }
    }

    /**
     * Only the four vapp actions are written; any other action is dropped.
     */
    public static void logAppEvent(String action, String pkg, int vuid, int oldVersionCode) {
        switch (action) {
            case VAPP_INSTALL_ACTION:
            case VAPP_UPDATE_ACTION:
            case VAPP_UNINSTALL_ACTION:
            case VAPP_SYS_UNINSTALL_ACTION:
                writeLog(buildAppLogLine(action, pkg, vuid, oldVersionCode));
            default:
                break;
        }
    }

    public static String getVaInstalledApps() {
        StringBuffer sb = new StringBuffer();

        try {
            // Each user id adds one "name(uid) " entry per app, so an empty id array gives an
            // empty string.
            int[] userIds = com.lody.virtual.g.a.a();
            if (userIds.length > 0) {
                for (int i = 0; i < userIds.length; i++) {
                    int uid = userIds[i];
                    List<InstalledAppInfo> infos = VirtualCore.T().a(uid, 0);
                    if (infos != null && !infos.isEmpty()) {
                        for (InstalledAppInfo info : infos) {
                            sb.append(info.a + "(" + uid + ") ");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure replaces the whole list with this fixed text, even if some entries were
            // already collected.
            return "get va install list error:va process did not start or binder died";
        }

        return sb.toString();
    }

    /**
     * The class lock guards the lazy creation of fileManager and formatter and fixes the order in
     * which lines are submitted. The writer's single thread then appends them in that same order.
     */
    public static void writeLog(String message) {
        synchronized (KeyLogUtil.class) {
            // Empty messages are dropped before any file or directory is created.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (fileManager == null) {
                fileManager = new LogFileManager();
            }

            if (formatter == null) {
                formatter = new LogFormatter.DefaultLogFormatter();
            }
            LogFileWriter.writeLogAsync(fileManager.getLogFile(), formatter.format(message));
        }
    }

    /**
     * May create the keylog directory and file as a side effect of resolving the path.
     */
    public static String getLogFilePath() {
        synchronized (KeyLogUtil.class) {
            if (fileManager == null) {
                fileManager = new LogFileManager();
            }
            return fileManager.getLogFile();
        }
    }

}
