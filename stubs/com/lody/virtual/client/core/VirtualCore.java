/*
 * Stand-in for the virtual-app engine's VirtualCore (a whole engine, not rebuilt here). It keeps
 * the clones it "installs" (package, apk path, version, user ids, per-user data flag) in a JSON
 * file under the host's files folder, answers queries from that record and the real
 * PackageManager, and "launches" a clone by starting the host app's own launch intent. No app runs
 * virtualised.
 */
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.server.pm.PackageSetting;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VirtualCore {

    /** The action of the intents that home-screen shortcuts of clones carry. */
    static final String SHORTCUT_ACTION = "com.lody.virtual.action.SHORTCUT";
    static final String RECORD_FILE = "va_clones.json";
    static final String GMS_FILE = "va_gms";

    /** Shortcut hook: a clone's shortcut label and icon may be replaced. */
    public interface i_2 {
        String a(String name);

        Bitmap a(Bitmap icon);
    }

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private g_2 config;
    private c_2 crashHandler;
    /** The record: package name to {apk, users: {id: hasData}}. */
    private JSONObject clones;
    private int gmsState = 2;

    public static VirtualCore T() {
        return INSTANCE;
    }

    /** Starts the engine for the host. */
    public void a(Context context, g_2 config) throws Throwable {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        load();
    }

    /** Second start step; the stand-in has nothing more to set up. */
    public void z() {
        load();
    }

    /** The host's main process. */
    public boolean H() {
        return isProcess("");
    }

    /** A process of a virtual app; none runs under the stand-in. */
    public boolean K() {
        return false;
    }

    /** The engine's server side, which the stand-in runs in the host's main process. */
    public boolean G() {
        return H();
    }

    public void a(c_2 handler) {
        this.crashHandler = handler;
    }

    public Context h() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public PackageManager x() {
        return context.getPackageManager();
    }

    /** 1 with Google services on in the virtual space, 0 with them off, 2 while nothing has set them. */
    public int k() {
        return gmsState;
    }

    /** Turns Google services in the virtual space on (1) or off (0); kept across starts. */
    public void c(int state) {
        gmsState = state;
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), GMS_FILE))) {
            out.write(String.valueOf(gmsState).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // the state stays in memory
        }
    }

    /** Stops every running clone (after Google services change); nothing runs under the stand-in. */
    public void L() {
    }

    /** Whether the 32-bit plugin package is installed on the device. */
    public boolean B() {
        String plugin = config == null ? null : config.b();
        if (plugin == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(plugin, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the clone runs through the 32-bit plugin: never, clones run on the host's ABI. */
    public boolean k(String pkg) {
        return false;
    }

    /** Whether the engine can clone the package: it must be on the device and launchable. */
    public boolean j(String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    public synchronized boolean g(String pkg) {
        return clones().has(pkg);
    }

    public synchronized boolean b(int userId, String pkg) {
        JSONObject users = users(pkg);
        return users != null && users.has(String.valueOf(userId));
    }

    /** Installed for the user and holding data there. */
    public synchronized boolean e(String pkg, int userId) {
        JSONObject users = users(pkg);
        return users != null && users.optBoolean(String.valueOf(userId), false);
    }

    public synchronized int[] c(String pkg) {
        JSONObject users = users(pkg);
        if (users == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            ids.add(Integer.valueOf(it.next()));
        }
        java.util.Collections.sort(ids);
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /** The user ids that hold any clone, in order. */
    public synchronized int[] allUserIds() {
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
        for (Iterator<String> it = clones().keys(); it.hasNext(); ) {
            for (int id : c(it.next())) {
                ids.add(id);
            }
        }
        int[] result = new int[ids.size()];
        int i = 0;
        for (int id : ids) {
            result[i++] = id;
        }
        return result;
    }

    /** The clone's launch intent for the user, or null when it isn't there or can't start. */
    public Intent c(String pkg, int userId) {
        if (!b(userId, pkg)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /**
     * The intent a home-screen shortcut of the clone carries: it opens the host's shortcut
     * handler with the clone's launch intent, its user and the splash intent as extras.
     */
    public Intent a(Intent launch, Intent shortcut, String pkg, int userId) {
        Intent intent = new Intent(SHORTCUT_ACTION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("_VA_|_uri_", launch.toUri(0));
        intent.putExtra("_VA_|_user_id_", userId);
        intent.putExtra("_VA_|_splash_", (shortcut != null ? shortcut : launch).toUri(0));
        return intent;
    }

    /** Removes the clone's home-screen shortcut through the launcher's legacy broadcast. */
    public void b(int userId, String pkg, Intent shortcut, i_2 hook) {
        Intent launch = c(pkg, userId);
        if (launch == null) {
            return;
        }
        String name;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            name = info.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            name = pkg;
        }
        if (hook != null && hook.a(name) != null) {
            name = hook.a(name);
        }
        Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, a(launch, shortcut, pkg, userId));
        remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        context.sendBroadcast(remove);
    }

    public synchronized PackageSetting d(String pkg) {
        JSONObject clone = clones().optJSONObject(pkg);
        if (clone == null) {
            return null;
        }
        return new PackageSetting(clone.optString("apk"), Process.is64Bit() ? 2 : 1);
    }

    /** Installs a clone from an apk path for user 0; flag 4 (and 44) replaces an installed one. */
    public synchronized InstallResult f(String path, int flags) {
        String pkg = packageOfApk(path);
        if (pkg == null) {
            return InstallResult.failed("no package at " + path);
        }
        return a(0, path, flags, pkg);
    }

    /** Installs the package from the apk for one user. */
    public synchronized InstallResult a(int userId, String apk, int flags, String pkg) {
        if (pkg == null || !j(pkg)) {
            return InstallResult.failed("cannot clone " + pkg);
        }
        try {
            JSONObject clone = clones().optJSONObject(pkg);
            if (clone == null) {
                clone = new JSONObject().put("users", new JSONObject());
                clones().put(pkg, clone);
            }
            clone.put("apk", apk == null ? "" : apk);
            // an engine keeps the version it installed until the clone is installed again
            clone.put("version", context.getPackageManager().getPackageInfo(pkg, 0).versionCode);
            JSONObject users = clone.getJSONObject("users");
            if (!users.has(String.valueOf(userId))) {
                users.put(String.valueOf(userId), false);
            }
            save();
            return InstallResult.succeeded(pkg);
        } catch (Exception e) {
            if (crashHandler != null) {
                crashHandler.a(e);
            }
            return InstallResult.failed(e.toString());
        }
    }

    /** The version code the clone was installed at, or -1. */
    public synchronized int versionCode(String pkg) {
        JSONObject clone = clones().optJSONObject(pkg);
        return clone == null ? -1 : clone.optInt("version", -1);
    }

    /** Adds one more user to an installed clone. */
    public synchronized boolean a(int userId, String pkg) {
        JSONObject users = users(pkg);
        if (users == null) {
            return false;
        }
        try {
            if (!users.has(String.valueOf(userId))) {
                users.put(String.valueOf(userId), false);
            }
            save();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The clones installed for the user. */
    public synchronized List<InstalledAppInfo> a(int userId, int flags) {
        List<InstalledAppInfo> result = new ArrayList<>();
        for (Iterator<String> it = clones().keys(); it.hasNext(); ) {
            String pkg = it.next();
            if (b(userId, pkg)) {
                result.add(new InstalledAppInfo(pkg, context.getPackageManager()));
            }
        }
        return result;
    }

    public synchronized InstalledAppInfo b(String pkg, int flags) {
        return g(pkg) ? new InstalledAppInfo(pkg, context.getPackageManager()) : null;
    }

    /** Clears the clone's data for the user. */
    public synchronized void a(String pkg, int userId) {
        setHasData(pkg, userId, false);
    }

    /** Stops the clone for the user and removes that user's copy; the last copy removes the clone. */
    public synchronized void j(String pkg, int userId) {
        JSONObject users = users(pkg);
        if (users == null || users.remove(String.valueOf(userId)) == null) {
            return;
        }
        if (users.length() == 0) {
            clones().remove(pkg);
        }
        save();
    }

    /** Kills the clone's processes (userId -1: every user); none run under the stand-in. */
    public void i(String pkg, int userId) {
    }

    /** Uninstalls the clone for every user. */
    public synchronized void q(String pkg) {
        clones().remove(pkg);
        save();
    }

    /** Marks whether the clone holds data for the user (set on launch, cleared with its data). */
    public synchronized void setHasData(String pkg, int userId, boolean hasData) {
        JSONObject users = users(pkg);
        if (users != null && users.has(String.valueOf(userId))) {
            try {
                users.put(String.valueOf(userId), hasData);
            } catch (Exception e) {
                return;
            }
            save();
        }
    }

    private JSONObject users(String pkg) {
        JSONObject clone = clones().optJSONObject(pkg);
        return clone == null ? null : clone.optJSONObject("users");
    }

    private String packageOfApk(String path) {
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (path != null && path.equals(info.sourceDir)) {
                return info.packageName;
            }
        }
        PackageInfo archive = path == null ? null : pm.getPackageArchiveInfo(path, 0);
        return archive == null ? null : archive.packageName;
    }

    private boolean isProcess(String suffix) {
        if (context == null) {
            return true;
        }
        String name = android.app.Application.getProcessName();
        return name == null || name.equals(context.getPackageName() + suffix);
    }

    private JSONObject clones() {
        if (clones == null) {
            load();
        }
        return clones;
    }

    private synchronized void load() {
        clones = new JSONObject();
        if (context == null) {
            return;
        }
        File gms = new File(context.getFilesDir(), GMS_FILE);
        try {
            if (gms.exists()) {
                gmsState = Integer.parseInt(new String(Files.readAllBytes(gms.toPath()), StandardCharsets.UTF_8).trim());
            }
        } catch (Exception e) {
            gmsState = 2;
        }
        File file = new File(context.getFilesDir(), RECORD_FILE);
        try {
            if (file.exists()) {
                clones = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            clones = new JSONObject();
        }
    }

    private void save() {
        File file = new File(context.getFilesDir(), RECORD_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(clones.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // the record stays in memory
        }
    }

}
