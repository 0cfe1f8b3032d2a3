package com.talrobex.framework.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mobileqqx.application.SuperBoostApplication;

/**
 * Description: 权限工具
 */
public class PermissionUtils {
    /**
     * 打开App详情
     *
     * @param context callerContext
     */
    public static void openAppSettings(Context context) {
        // A null caller context silently does nothing, so no settings page opens.
        if (null == context) {
            return;
        }
        // The intent carries FLAG_ACTIVITY_NEW_TASK, which lets this start from a non-Activity
        // context such as the application context.
        context.startActivity(createAppSettingsIntent());
    }

    /**
     * 是否有读写权限
     *
     * @return true表示有
     */
    public static boolean hasStoragePermissions() {
        // 检查读写权限
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        // Below API 16 the READ permission is not checked separately, so WRITE alone decides the
        // result.
        if (Build.VERSION.SDK_INT < 16) {
            return true;
        }else {
        	return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 判断是否具有权限
     *
     * @param permission 权限名
     * @return true表示有
     */
    public static boolean hasPermission(String permission) {
        // A null or empty permission name counts as granted.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        // 判断系统为Android 6.0以上就检查权限
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            // The check is always made against this app's own package through the application
            // context, whatever context callers hold.
            Context appContext = SuperBoostApplication.getAppContext();
            return (PackageManager.PERMISSION_GRANTED == appContext.getPackageManager().checkPermission(permission,
                    appContext.getPackageName()));
        } catch (Exception e) {
            // Any failure during the lookup is reported as not granted.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否具有权限
     *
     * @param permissions 权限名列表
     * @return true表示有
     */
    public static boolean hasPermissions(String[] permissions) {
        // An empty array yields true; a null array throws NullPointerException.
        for (String item : permissions) {
            if (!hasPermission(item)) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * This builds the details page for this app, from the application context, not for any
     * caller-supplied context.
     */
    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", SuperBoostApplication.getAppContext().getPackageName(), null));
        return intent;
    }
    
    /**
     * 跳转到允许安装未知来源设置页面(仅Android 8.0及以上)
     */
    public static void openUnknownSourcesSettings(Context targeActivity) {
        if (null == targeActivity) {
            return;
        }
        // The package URI is built before the version check, but it is only used on API 26 and
        // above.
        Uri packageURI = Uri.parse("package:" + targeActivity.getApplicationContext().getPackageName());
        // Below Android O this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targeActivity.startActivity(intent);
        }
    }
    
    
}
