/*
 * Reports whether this app may place launcher shortcuts and helps create, remove and unlock them.
 * RomUtils picks the brand, and each brand has its own check: Huawei calls a system class by
 * reflection, MIUI uses AppOps, Oppo reads a secure setting, and Vivo reads its launcher's
 * favorites table. Each check returns one of the RESULT_* codes, and any failure becomes
 * RESULT_UNKNOWN. The settings-screen builders try brand-specific activities first and fall back
 * to the standard app-details page, which is also used when launching throws. Shortcuts are
 * installed through ShortcutInstaller, and shortcuts for apps inside the virtual container are
 * added only while the permission state is granted or unknown.
 */
package com.tencent.mobileqqx.util.shortcut;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.RomUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 快捷方式的权限
 */
public final class ShortcutPermissionHelper {


    /**
     * Marks the methods that return the RESULT_* codes. It has SOURCE retention, so it exists only
     * in source and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShortcutMarker {
    }

    /**
     * RESULT_* are the status codes returned by every permission check here. Callers such as
     * addVirtualAppShortcut treat GRANTED and UNKNOWN as permission to proceed.
     */
    public static final int RESULT_GRANTED = 0;
    public static final int RESULT_DENIED = -1;
    public static final int RESULT_UNKNOWN = -2;
    public static final int RESULT_ENABLED = 1;
    /**
     * System property read by getSystemProperty when choosing the MIUI permission screen.
     */
    private static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Throws even if reached by reflection, so the class stays a static-only holder.
     */
    private ShortcutPermissionHelper() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * 判断快捷方式权限
     * - 如果是根据手机品牌获取结果
     *
     * @return 权限状态
     */
    @ShortcutMarker
    public static int getShortcutPermissionState() {
        // Only Huawei, MIUI, Oppo and Vivo have a check. Meizu and every other ROM stay
        // RESULT_UNKNOWN, which callers treat as allowed.
        int type = RESULT_UNKNOWN;
        if (RomUtils.isHuawei()) {
            type = ShortcutPermissionHelper.getHuaweiShortcutPermission(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isMiui()) {
            type = ShortcutPermissionHelper.getAppOpsShortcutPermission(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isOppo()) {
            type = ShortcutPermissionHelper.getLauncherSettingsPermission(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isVivo()) {
            type = ShortcutPermissionHelper.getBbkLauncherPermission(SuperBoostApplication.getAppContext());

        }
        return type;
    }


    /**
     * 获取华为设备的快捷方式权限
     *
     * @param context 上下文
     * @return 权限状态
     */
    @ShortcutMarker
    public static int getHuaweiShortcutPermission(@NonNull Context context) {
        Intent installShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        try {
            Class pmCls = Class.forName("com.huawei.hsm.permission.PermissionManager");
            // check has shortcut permission
            Method canSendBroadcastMtd = pmCls.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
            // The probe intent carries only the install-shortcut action, so the system class
            // decides based on that broadcast action.
            boolean result = (boolean) canSendBroadcastMtd.invoke(pmCls, context, installShortcutIntent);
            return result ? RESULT_GRANTED : RESULT_DENIED;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        // Reached when the Huawei class or method is missing or the call fails, so non-Huawei
        // builds report unknown rather than denied.
        return RESULT_UNKNOWN;
    }


    /**
     * 生成适当大小的缩略图
     *
     * @param imagePath 图片路径
     * @return Bitmap
     */
    private static Bitmap decodeScaledBitmap(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the image size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imagePath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // A size of -1 means the file could not be read as an image, so no bitmap is returned and
        // the shortcut is created without an icon.
        if (width == -1 || height == -1) {
            return null;
        }
        int scale = 1; //若图片宽度大于144，则按比例进行压缩
        if (width > 144) {
            // Integer division sets the sample factor. For example, a width of 500 gives 500 / 144
            // = 3, while a width of 200 gives 1, so the image is decoded at full size.
            scale = width / 144;
            LogUtil.e("压缩比例：" + scale);
        }
        if (scale <= 0) {
            scale = 1;
        }
        // Second pass decodes the real pixels with the computed inSampleSize and a fresh options
        // object, so inJustDecodeBounds is false here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        options.inDither = true;
        //默认是Bitmap.Config.ARGB_8888
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imagePath, options);
    }


    /**
     * The result argument is passed through as the request code for onActivityResult. The screen
     * is chosen by brand, as in openPermissionSettings.
     */
    public static void startPermissionSettingsForResult(int result, Activity activity) {
        Intent permissionSettingsIntent;
        if (RomUtils.isHuawei()) {
            permissionSettingsIntent = createHuaweiPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isMiui()) {
            permissionSettingsIntent = createMiuiPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isOppo()) {
            permissionSettingsIntent = createOppoPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isVivo()) {
            permissionSettingsIntent = createVivoPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isMeizu()) {
            permissionSettingsIntent = createMeizuPermissionIntent(SuperBoostApplication.getAppContext());
        } else {
            permissionSettingsIntent = createAppDetailsIntent(SuperBoostApplication.getAppContext());
        }
        try {
            activity.startActivityForResult(permissionSettingsIntent, result);
        } catch (Exception e) {
            e.printStackTrace();
            // A brand screen that is missing or not exported throws here, so the generic
            // app-details page is shown instead.
            activity.startActivityForResult(createAppDetailsIntent(SuperBoostApplication.getAppContext()), result);
        }
    }

    /**
     * 向系统桌面发送删除快捷方式的广播
     *
     * @param context        上下文
     * @param targetIntent   要快捷执行的INTENT
     * @param shortcutAction 快捷方式的标题
     */
    public static void removeShortcut(Context context, Intent targetIntent, String shortcutAction) {
        // Sends the legacy uninstall broadcast with the same name and intent extras used by legacy
        // shortcut installs. The launcher decides whether to act on it.
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutAction);
        // Sets duplicate to false on the removal broadcast.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
        context.sendBroadcast(shortcut);
    }

    /**
     * 向系统桌面添加快捷方式
     *
     * @param context              上下文
     * @param targetIntent         要快捷执行的INTENT
     * @param shortcutAction       快捷方式的标题
     * @param shortcutIconResource 快捷方式的图标
     */
    public static void addShortcut(Context context, Intent targetIntent, String shortcutAction, Bitmap shortcutIconResource) {
        // The title is used as both the shortcut id and its label, so two shortcuts with the same
        // title share one id.
        androidx.core.content.pm.ShortcutInfoCompat.Builder builder = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, shortcutAction)
                .setShortLabel(shortcutAction)
                .setLongLived(true)
                .setAlwaysBadged()
                .setIntent(targetIntent);
        // A null bitmap, for example from a failed decode in addShortcutWithIconPath, leaves the
        // shortcut without a custom icon.
        if (shortcutIconResource != null) {
            builder.setIcon(androidx.core.graphics.drawable.IconCompat.createWithBitmap(shortcutIconResource));
        }
        androidx.core.content.pm.ShortcutInfoCompat shortcutInfo = builder.build();
        ShortcutInstaller.getInstance().install(context, shortcutInfo);
    }

    /**
     * 向系统桌面添加快捷方式
     * - 根据图片的路径来设置
     *
     * @param context           上下文
     * @param targetIntent      要快捷执行的INTENT
     * @param shortcutAction    快捷方式的标题
     * @param shortcutIconImage 快捷方式的图标
     */
    public static void addShortcutWithIconPath(Context context, Intent targetIntent, String shortcutAction, String shortcutIconImage) {
        // Scales the file down before use so large images produce a small bitmap of about 144
        // pixels wide.
        addShortcut(context, targetIntent, shortcutAction, decodeScaledBitmap(shortcutIconImage));
    }


    /**
     * 添加一个虚拟的ICON到桌面
     *
     * @param activity       上下文
     * @param vUserId        虚拟的用户ID
     * @param vAppPkg        app.getPackageName()
     * @param shortCutIntent 快捷放下执行的activity
     * @param iconRes        桌面的ICON
     * @param callback       ICON的回调
     * @return 是否成功
     */
    public static boolean addVirtualAppShortcut(Activity activity, int vUserId, String vAppPkg, Intent shortCutIntent, int iconRes, VirtualCore.i_2 callback) {

        // Returns false when the lookup yields null.
        InstalledAppInfo installedAppInfo = VirtualCore.T().b(vAppPkg, 0);
        if (installedAppInfo == null) {
            return false;
        }
        ApplicationInfo info = installedAppInfo.a(vUserId);
        PackageManager pm = activity.getPackageManager();
        String name;
        Bitmap icon;
        // Label or icon loading can throw for a broken package. Any Throwable aborts and returns
        // false instead of adding a half-built shortcut.
        try {
            name = info.loadLabel(pm).toString();
            icon = com.lody.virtual.helper.i.c_2.a(info.loadIcon(pm));
        } catch (Throwable e) {
            return false;
        }
        // The callback may replace the label and icon. A null return from either call keeps the
        // original value.
        if (callback != null) {
            String tmp = callback.a(name);
            if (tmp != null) {
                name = tmp;
            }
            Bitmap tmp2 = callback.a(icon);
            if (tmp2 != null) {
                icon = tmp2;
            }
        }
        Intent intent = VirtualCore.T().c(vAppPkg, vUserId);
        // Without a launch intent there is nothing to open, so no shortcut is added.
        if (intent == null) {
            return false;
        }
        shortCutIntent = VirtualCore.T().a(intent, shortCutIntent, vAppPkg, vUserId);

        // Only GRANTED and UNKNOWN continue. DENIED and ENABLED return false. For example, MIUI
        // mode "5" maps to RESULT_ENABLED (1), which makes this method return false.
        switch (getShortcutPermissionState()) {
            case RESULT_GRANTED:
            case RESULT_UNKNOWN:
                break;
            default:
                return false;
        }

        addShortcut(activity, shortCutIntent, name, icon);
        return true;
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY. The Oppo and Vivo builders
     * use this to choose among candidate components.
     */
    private static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }

    /**
     * @param context              上下文
     * @param action               快捷方式的标题
     * @param intention            intent 对象
     */
    public static boolean isIntentHandledByLauncher(Context context, String action, Intent intention) {
        // Delegates entirely to ShortcutHelper with the given title and intent.
        return ShortcutHelper.isShortcutExists(context, action, intention);
    }

    /**
     * MIUI
     *
     * @param context 上下文
     * @return Shortcut permission
     */
    @ShortcutMarker
    public static int getAppOpsShortcutPermission(@NonNull Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 19 no AppOps check is made, and the shortcut is reported as granted.
        if (sdk < 19) {
            return RESULT_GRANTED;
        }
        try {
            // 快捷方式的 AppOps 操作码
            int mode_shortcut_install = sdk == 19 ? 60 : 10017;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            final String appPackageName = context.getApplicationContext().getPackageName();
            int currentUID = context.getApplicationInfo().uid;
            Class<?> aClass = Class.forName(AppOpsManager.class.getName());

            // The method is found by reflection with the (int, int, String) signature and called
            // with the op code, this app's uid and its package name.
            Method checkOpNoThrowMtd = aClass.getDeclaredMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Object shortcutPerm = checkOpNoThrowMtd.invoke(appOpsManager, mode_shortcut_install, currentUID, appPackageName);
            if (shortcutPerm == null) {
                return RESULT_UNKNOWN;
            }
            // The mode is compared as text: "0" (MODE_ALLOWED) is granted, "1" (MODE_IGNORED) is
            // denied, and "5" is enabled. Any other value, or any exception, falls through to
            // unknown.
            switch (shortcutPerm.toString()) {
                case "0":
                    return RESULT_GRANTED;
                case "5":
                    return RESULT_ENABLED;
                case "1":
                    return RESULT_DENIED;
            }
        } catch (Exception e) {
            // ignore
        }
        return RESULT_UNKNOWN;
    }

    private static String cachedProperty;

    /**
     * 获取系统属性
     */
    private static String getSystemProperty(String name) {
        String line;
        BufferedReader reader = null;
        Process process = null;
        try {
            // Runs the getprop shell command and keeps only its first output line.
            process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException ex) {
            // On I/O failure an empty string is returned. readLine can also return null when there
            // is no output, and the caller's isEmpty check covers both cases.
            return "";
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            // The process is always destroyed, so the child does not outlive the read.
            if (null != process) {
                process.destroy();
            }
        }
        return line;
    }


    public static void openPermissionSettings() {
        Intent permissionSettingsIntent = null;
        if (RomUtils.isHuawei()) {
            permissionSettingsIntent = createHuaweiPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isMiui()) {
            permissionSettingsIntent = createMiuiPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isOppo()) {
            permissionSettingsIntent = createOppoPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isVivo()) {
            permissionSettingsIntent = createVivoPermissionIntent(SuperBoostApplication.getAppContext());
        } else if (RomUtils.isMeizu()) {
            permissionSettingsIntent = createMeizuPermissionIntent(SuperBoostApplication.getAppContext());
        } else {
            permissionSettingsIntent = createAppDetailsIntent(SuperBoostApplication.getAppContext());
        }
        if (permissionSettingsIntent != null) {
            // The app context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK. The fallback intent below adds the same flag.
            permissionSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            SuperBoostApplication.getAppContext().startActivity(permissionSettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = createAppDetailsIntent(SuperBoostApplication.getAppContext());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This fallback launch is not wrapped in a try block, so a failure here propagates to
            // the caller.
            SuperBoostApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * OPPO查询方式
     *
     * @param context              上下文
     * @return 权限状态
     */
    @ShortcutMarker
    public static int getLauncherSettingsPermission(@NonNull Context context) {
        ContentResolver cresv = context.getContentResolver();
        if (cresv == null) {
            return RESULT_UNKNOWN;
        }
        Cursor cursor = null;
        int permission = RESULT_UNKNOWN;
        try {
            // Reads Oppo's secure setting, whose rows hold package and state pairs in their value
            // column.
            Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
            cursor = cresv.query(uri, null, null, null, null);
            if (cursor != null) {
                String packageName = context.getApplicationContext().getPackageName();
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("value");
                    String value = cursor.getString(index);
                    if (!TextUtils.isEmpty(value)) {
                        // The first row that mentions this package decides the result. For
                        // example, a value containing "<package>, 1" gives granted, and
                        // "<package>, 0" gives denied.
                        if (value.contains(packageName + ", 1")) {
                            permission = RESULT_GRANTED;
                            break;
                        } else if (value.contains(packageName + ", 0")) {
                            permission = RESULT_DENIED;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stays unknown when no row mentions the package or when the query throws, since
        // exceptions are swallowed.
        return permission;
    }

    /**
     * VIVO查询方式，在Favorites表中查找标题为本应用名称的记录。
     *
     * @param context              上下文
     * @return 权限状态
     */
    @ShortcutMarker
    public static int getBbkLauncherPermission(@NonNull Context context) {
        ContentResolver cresv = context.getContentResolver();
        if (cresv == null) {
            return RESULT_UNKNOWN;
        }
        Cursor cursor = null;

        try {
            // Scans every favorites row of the Vivo launcher and looks for a title equal to this
            // app's label.
            cursor = cresv.query(Uri.parse("content://com.bbk.launcher2.settings/favorites"), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    if (title.equals(getAppLabel(context))) {
                        // Codes 1 and 17 map to denied, 16 to granted and 18 to enabled. Any other
                        // code keeps scanning later rows.
                        int shortcutPermission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                        if (shortcutPermission == 1 || shortcutPermission == 17) {
                            // Returning inside try still runs the finally block, so the cursor is
                            // closed on every path.
                            return RESULT_DENIED;
                        }
                        if (shortcutPermission == 16) {
                            return RESULT_GRANTED;
                        }
                        if (shortcutPermission == 18) {
                            return RESULT_ENABLED;
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return RESULT_UNKNOWN;
    }


    /**
     * 应用详情设置页面。
     *
     * @param context 上下文
     * @return intent 页面
     */
    private static Intent createAppDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own package, so the system settings page for this app opens. Every
        // builder falls back to this intent.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private static String getAppLabel(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (info == null) {
                return null;
            } else {
                return info.applicationInfo.loadLabel(manager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty label, which no non-empty favorites title can
            // equal.
            return "";
        }
    }

    private static Uri getFavoritesUri(Context context) {
        StringBuilder uri = new StringBuilder();
        String permission = com.lody.virtual.helper.i.u.a.a(context);
        // A null or blank first result triggers a second lookup using the package-derived
        // READ_SETTINGS permission name.
        if (permission == null || permission.trim().equals("")) {
            permission = com.lody.virtual.helper.i.u.a.a(context, com.lody.virtual.helper.i.u.a.b(context) + ".permission.READ_SETTINGS");
        }
        uri.append("content://");
        // With no authority found, the launcher settings authority is picked by API level:
        // "launcher" below FROYO, "launcher2" below KITKAT, and "launcher3" otherwise.
        if (TextUtils.isEmpty(permission)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                uri.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                uri.append("com.android.launcher2.settings");
            } else {
                uri.append("com.android.launcher3.settings");
            }
        } else {
            uri.append(permission);
        }
        uri.append("/favorites?notify=true");
        return Uri.parse(uri.toString());
    }


    /**
     * @return huawei permission mangaer activity intent.
     */
    private static Intent createHuaweiPermissionIntent(Context context) {
        Intent intent = new Intent();
        // An explicit component with no action. If it is absent on the device, callers catch the
        // failure and open app details.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        return intent;
    }

    /**
     * Create meizu permission intent.
     *
     * @return Device app permission activity intent.
     */
    private static Intent createMeizuPermissionIntent(Context context) {
        // From Android N onward Meizu uses the standard app-details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createAppDetailsIntent(context);
        }
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
        return intent;
    }

    /**
     * @return Device app permission activity intent.
     */
    private static Intent createOppoPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
        // Tries the Oppo launcher's shortcut settings first. If no activity resolves, the same
        // intent, still carrying the packageName extra, is pointed at the security-center activity
        // without a further check.
        if (isIntentResolvable(context, intent)) {
            return intent;
        }
        intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
        return intent;
    }

    /**
     * @return Device app permission activity intent.
     */
    private static Intent createVivoPermissionIntent(Context context) {
        Intent intent = new Intent();
        // The extra key here is lowercase "packagename", unlike the "packageName" key used for
        // Oppo and Meizu.
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity"));
        // Three components are tried in order. Only the first two are checked for resolvability,
        // and the last is returned as is for the caller's fallback to handle.
        if (isIntentResolvable(context, intent)) {
            return intent;
        }
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        if (isIntentResolvable(context, intent)) {
            return intent;
        }
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
        return intent;
    }

    /**
     * @return Device app permission activity intent.
     */
    private static Intent createMiuiPermissionIntent(Context context) {
        String rom = getSystemProperty(MIUI_VERSION_PROPERTY);
        if (TextUtils.isEmpty(rom)) {
            return createAppDetailsIntent(context);
        }
        int version;
        try {
            // The first character of the version name is dropped. For example, "V12" parses to 12
            // and takes the first branch, "V8" gives 8 and takes the second, and a one-character
            // value leaves "", which fails to parse and opens app details.
            version = Integer.parseInt(rom.substring(1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return createAppDetailsIntent(context);
        }
        if (version >= 9) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        } else if (version >= 7) {
            // For versions 7 and 8 the intent carries only the action and package extra, with no
            // explicit component.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        } else {
            // Versions below 7 use the generic app-details page.
            return createAppDetailsIntent(context);
        }
    }

}
