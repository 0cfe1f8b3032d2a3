/*
 * Builds and holds a list of AppItemModel entries for apps installed through VirtualCore.
 * restoreInstalledApps clears the list and first tries a serialized list of SerialInfo records
 * from a file. It keeps only records still installed on the device, marked installed, and reported
 * present by VirtualCore. If the file is missing or not a usable list, it scans each user id's
 * VirtualCore app list instead. Both paths can report package/user pairs to
 * VirtualAppManager.onUserAssigned. saveSerialInfos writes the file that the next restore reads,
 * and getInstalledApps exposes the live list.
 */
package com.tencent.mobileqqx.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;
import com.talrobex.framework.utils.AppUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppItemModel.SerialInfo;
import com.tencent.mobileqqx.util.SerializableFileUtils;

import java.util.ArrayList;
import java.util.List;

public class VirtualAppLoader {

    private static final String SERIAL_FILE_NAME = "va_pkg_info_serial.cfg";

    private static volatile VirtualAppLoader instance;

    private Context context;

    private PackageManager packageManager;

    /**
     * Filled only by restoreInstalledApps. getInstalledApps returns this same object, so callers
     * see later restores, and edits they make change the loader's state.
     */
    private List<AppItemModel> installedApps;

    private VirtualAppLoader() {
        this.installedApps = new ArrayList<>();
        this.context = SuperBoostApplication.getAppContext();
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Only the first element is type-checked: a non-empty List whose first item is a SerialInfo
     * passes. A null, a non-List, an empty list or a list starting with another type fails, which
     * sends restoreInstalledApps to the scan.
     */
    private boolean isValidSerialList(Object obj) {
        if (obj != null) {
            if (obj instanceof List) {
                List list = (List) obj;
                if (list.isEmpty()) {
                    return false;
                }
                if (list.get(0) instanceof com.tencent.mobileqqx.dualspace.model.AppItemModel.SerialInfo) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects this app itself, packages in c_2.b or c_2.c, any name starting with "com.talrobex.",
     * and any package for which VirtualCore.T().j returns false.
     */
    private boolean isEligibleForVirtualInstall(String str) {
        if (SuperBoostApplication.getInstance().getPackageName().equals(str) || com.lody.virtual.c_2.b.contains(str) || com.lody.virtual.c_2.c.contains(str) || str.startsWith("com.talrobex.") || !VirtualCore.T().j(str)) {
            return false;
        }
        return true;
    }

    /**
     * getPackageInfo throws when the package is not found on the device. Any exception becomes
     * null, and the caller then skips that record.
     */
    private PackageInfo getPackageInfoOrNull(String str) {
        try {
            return this.packageManager.getPackageInfo(str, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private void scanVirtualInstalledApps() {
        // Appends to installedApps without clearing it; restoreInstalledApps clears the list
        // before calling this.
        int[] userIds = com.lody.virtual.g.a.a();
        if (userIds.length > 0) {
            for (int i = 0; i < userIds.length; i++) {
                int userId = userIds[i];
                List<InstalledAppInfo> apps = VirtualCore.T().a(userId, 0);
                if (apps != null && !apps.isEmpty()) {
                    for (InstalledAppInfo installedAppInfo : apps) {
                        if (isEligibleForVirtualInstall(installedAppInfo.a)) {
                            AppItemModel appItemModel = new AppItemModel(installedAppInfo.a, true, userId);
                            // The duplicate check uses List.contains and so AppItemModel.equals. A
                            // pair already listed is neither added again nor reported to
                            // VirtualAppManager a second time.
                            if (!this.installedApps.contains(appItemModel)) {
                                this.installedApps.add(appItemModel);
                                VirtualAppManager.getInstance().onUserAssigned(installedAppInfo.a, userId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Failure counts as installed: if VirtualCore.T().g throws, the record is kept instead of
     * dropped.
     */
    private boolean isVirtualInstalled(String str) {
        try {
            return VirtualCore.T().g(str);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static VirtualAppLoader getInstance() {
        if (instance == null) {
            synchronized (VirtualAppLoader.class) {
                if (instance == null) {
                    instance = new VirtualAppLoader();
                }
            }
        }
        return instance;
    }

    public List<AppItemModel> getInstalledApps() {
        return this.installedApps;
    }

    public void saveSerialInfos(List<SerialInfo> list) {
        // Writes the file that restoreInstalledApps reads. Saving an empty list makes the next
        // restore fall back to the scan, because isValidSerialList rejects empty lists.
        SerializableFileUtils.writeObjectToFile(this.context, SERIAL_FILE_NAME, list);
    }

    public void restoreInstalledApps() {
        List<SerialInfo> list;
        List<AppItemModel> apps = this.installedApps;
        // Resets the list so entries from an earlier restore do not carry over into this one.
        if (!(apps == null || apps.isEmpty())) {
            this.installedApps.clear();
        }
        Object readObjectFromFile = SerializableFileUtils.readObjectFromFile(this.context, SERIAL_FILE_NAME);
        if (isValidSerialList(readObjectFromFile)) {
            list = (ArrayList) readObjectFromFile;
        } else {
            list = null;
        }
        // With no usable saved list, the list is rebuilt from VirtualCore and the record loop
        // below is skipped.
        if (list == null) {
            scanVirtualInstalledApps();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SerialInfo serialInfo = (SerialInfo) list.get(i);
            if (serialInfo != null) {
                String pkgName = serialInfo.pkgName;
                // All three must hold. A record for an app since removed from the device is
                // dropped here and is not rewritten to the file by this method.
                if (AppUtils.isAppInstalled(pkgName) && serialInfo.installed && isVirtualInstalled(pkgName)) {
                    PackageInfo packageInfoOrNull = getPackageInfoOrNull(pkgName);
                    if (packageInfoOrNull != null) {
                        // The package name comes from the device's PackageInfo, not from the
                        // record. isRecommend is copied as is, while shortcutName and alias
                        // replace the model's values only when non-null.
                        AppItemModel appItemModel = new AppItemModel(packageInfoOrNull.packageName, serialInfo.installed, serialInfo.userId);
                        appItemModel.isRecommend = serialInfo.isRecommend;
                        String shortcutName = serialInfo.shortcutName;
                        if (shortcutName != null) {
                            appItemModel.shortcutName = shortcutName;
                        }
                        String alias = serialInfo.alias;
                        if (alias != null) {
                            appItemModel.alias = alias;
                        }
                        this.installedApps.add(appItemModel);
                        // On this path only records with userId 0 are reported to
                        // VirtualAppManager; the scan path reports each newly added pair whatever
                        // its user.
                        if (serialInfo.userId == 0) {
                            VirtualAppManager.getInstance().onUserAssigned(packageInfoOrNull.packageName, serialInfo.userId);
                        }
                    }
                }
            }
        }
    }
}
