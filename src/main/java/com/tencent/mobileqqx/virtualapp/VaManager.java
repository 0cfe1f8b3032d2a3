/*
 * Wraps the VirtualCore engine behind a lazily created singleton that the UI uses to start the
 * engine, install, launch, stop and uninstall packages, and compare versions. init and
 * startVirtualCore do nothing in the process for which ProcessUtils.isServiceProcess() is true.
 * Install and launch work runs on a background thread through ThreadUtils.runInBackground, and
 * results return through the Callback interface. Most callbacks are posted to the UI thread with
 * runOnUiThread; the background launch path is the exception. Apart from the singleton no state is
 * kept, and each call fetches the engine again through VirtualCore.T().
 */
package com.tencent.mobileqqx.virtualapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.core.c_2;
import com.lody.virtual.client.i_2;
import com.lody.virtual.client.l.f_2;
import com.lody.virtual.client.p.l_2;
import com.lody.virtual.helper.i.r;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;
import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.AppUninstallReceiver;
import com.tencent.mobileqqx.util.ProcessUtils;
import com.tencent.mobileqqx.util.crash.BackgroundTasks;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class VaManager {

    /**
     * volatile is what makes the double-checked locking in getInstance correct, so another thread
     * never sees a partly constructed instance.
     */
    private static volatile VaManager instance;

    private VaManager() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static VaManager getInstance() {
        if (instance == null) {
            synchronized (VaManager.class) {
                if (instance == null) {
                    instance = new VaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listens for package added and removed broadcasts. The "package" data scheme is needed
     * because an IntentFilter without a scheme does not match intents that carry data. The
     * receiver is registered on the object returned by VirtualCore.T().h().
     */
    @TargetApi(26)
    private void registerUninstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        VirtualCore.T().h().registerReceiver(new AppUninstallReceiver(), intentFilter);
    }

    /**
     * Calls z() before anything else. The crash handler is installed only when H() or K() is true,
     * and the receiver only when G() is true.
     */
    public void init() {
        if (ProcessUtils.isServiceProcess()) {
            return;
        }
        final VirtualCore virtualCore = VirtualCore.T();
        virtualCore.z();
        if (virtualCore.H() || virtualCore.K()) {
            // Both overloads report code 10000 or 20000 along with a package, a version and the
            // string "64" or "32", which f_2.e() selects.
            virtualCore.a(new c_2() {

                @Override
                public void a(Throwable e) {
                    // When H() is true the report carries the fixed values "com.tencent.mobileqqx"
                    // and "104" instead of the current package and version read from i_2.get().
                    if (virtualCore.H()) {
                        BackgroundTasks.getInstance().reportCrash(e, 10000, "com.tencent.mobileqqx", "104", f_2.e() ? "64" : "32");
                    } else {
                        BackgroundTasks.getInstance().reportCrash(e,  10000,i_2.get().getCurrentPackage(), i_2.get().getCurrentPackageVersion(), f_2.e() ? "64" : "32");
                    }
                }

                @Override
                public void a(Thread thread, Throwable e) {
                    BackgroundTasks.getInstance().reportCrash(e, 20000, i_2.get().getCurrentPackage(), i_2.get().getCurrentPackageVersion(), f_2.e() ? "64" : "32");
                    if (i_2.get() != null && "com.whatsapp".equals(i_2.get().getCurrentPackage())) {
                        VirtualCore.T().i("com.whatsapp", -1);
                    }
                    System.exit(0);
                }
            });
        }

        if (virtualCore.G()) {
            // The SDK guard keeps the @TargetApi(26) method from running on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerUninstallReceiver();
            }
        }
    }

    /**
     * Any Throwable is printed and handed to BackgroundTasks.uncaughtException with a null thread
     * instead of being rethrown, so the caller's startup continues.
     */
    public void startVirtualCore(Context context) {
        if (ProcessUtils.isServiceProcess()) {
            return;
        }
        try {
            VirtualCore.T().a(context, new VappConfig());
        } catch (Throwable e) {
            e.printStackTrace();
            BackgroundTasks.getInstance().uncaughtException(null, e);
        }
    }

    public void installForUser(AppItemModel model, Callback callback, int userId) {
        ThreadUtils.runInBackground(new InstallForUserTask(model, userId, callback));
    }

    public void installApp(AppItemModel model, boolean isUpdate, Callback callback) {
        ThreadUtils.runInBackground(new AppInstallTask(isUpdate, model, callback));
    }

    /**
     * Forwards straight to the engine on the caller's thread, with no callback.
     */
    public void stopPackage(String pkg, int userId) {
        VirtualCore.T().j(pkg, userId);
    }

    /**
     * When g(pkgName) is false, the failure is posted to the UI thread and no background work
     * starts. On the other path the callback runs on the background thread, so callers that touch
     * views must post the work themselves.
     */
    public void launchPackage(final String pkgName, final int userId, final Callback callback) {
        if (!VirtualCore.T().g(pkgName)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
            return;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null result from c(pkgName, userId) fails the launch before any statistics are
                // sent.
                if (VirtualCore.T().c(pkgName, userId) == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                boolean isLaunchSuccess = com.lody.virtual.client.p.f_2.k().a(userId, pkgName, false);
                // Exactly one statistics branch fires. k(pkgName) is checked first, then f_2.e().
                // The extras array holds the package and the user id as a string, for example
                // userId 2 gives "2".
                if (VirtualCore.T().k(pkgName)) {
                    StatisticsManager.getInstance().sendStatistics("32bit_plugin", "32bit_plugin",
                            isLaunchSuccess ? "launch_success" : "launch_failure", false);
                    StatisticsManager.getInstance().sendStatisticsExtras("launch_vapp",
                            "launch_32bit_plugin", new String[] {pkgName, String.valueOf(userId)});
                } else if (f_2.e()) {
                    StatisticsManager.getInstance().sendStatisticsExtras("launch_vapp",
                            "launch_64bit", new String[] {pkgName, String.valueOf(userId)});
                } else {
                    StatisticsManager.getInstance().sendStatisticsExtras("launch_vapp",
                            "launch_32bit", new String[] {pkgName, String.valueOf(userId)});
                }
                if (callback != null) {
                    if (isLaunchSuccess) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });

        // Runs right after the task is queued, before the launch finishes and whatever its
        // outcome, but only when g(pkgName) passed.
        AppPrefs.incrementEnterAppCount();
    }

    /**
     * Installs with flag 4. When callback is null the install still runs and its result is
     * dropped.
     */
    public void installFromPath(final String path, final Callback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final InstallResult installRet = VirtualCore.T().f(path, 4);

                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null InstallResult counts as a failure, the same as a false a
                            // field.
                            if (installRet == null || !installRet.a) {
                                callback.onFailed();
                            } else {
                                callback.onSuccess(null);
                            }
                        }
                    });
                }
            }
        });
    }

    public void installWithFlags(final String path, boolean isUpdate, final Callback callback) {
        // The same 44/40 choice that AppInstallTask makes, depending on whether the call is an
        // update.
        final int flag = isUpdate ? 44 : 40;

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final InstallResult installRet = VirtualCore.T().f(path, flag);

                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (installRet != null && installRet.a) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes 1 for true and 0 for false to c(int), then logs the matching event text.
     */
    public void setGmsEnabled(boolean bool) {
        VirtualCore.T().c(bool ? 1 : 0);
        if (bool) {
            KeyLogUtil.logEvent("gms open", "");
        } else {
            KeyLogUtil.logEvent("gms off", "");
        }
    }

    /**
     * Returns true when g(packageName) is false. It also returns true when the PackageSetting has
     * f equal to 0 or 1, i is false and f_2.e() is true. Otherwise it compares host and virtual
     * version codes: host 120 against virtual 110 gives true, and 110 against 110 gives false. A
     * package missing on the host gives false.
     */
    public boolean needsUpdate(String packageName) {
        if (!VirtualCore.T().g(packageName)) {
            return true;
        } else {
            PackageSetting ps = VirtualCore.T().d(packageName);
            if (ps != null && (ps.f == 0 || ps.f == 1)) {
                if (!ps.i && f_2.e()) {
                    return true;
                }
            }

            PackageInfo systemPackageInfo = null;
            try {
                systemPackageInfo = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
                if (systemPackageInfo == null) {
                    r.a("VaManager", "system packageInfo is null " + packageName);
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            // A virtual version code of -1 skips the comparison and falls through to false.
            int vaVersionCode = getVirtualVersionCode(packageName);
            if (vaVersionCode > 0) {
                if (systemPackageInfo.versionCode <= vaVersionCode) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads only the first entry of the user id array from c(packageName). It returns -1 when the
     * array is empty or no PackageInfo is found for that user.
     */
    public int getVirtualVersionCode(String packageName) {
        int[] userIds = VirtualCore.T().c(packageName);
        if (userIds.length > 0) {
            PackageInfo va = l_2.f().c(packageName, 0, userIds[0]);
            if (va == null) {
                r.a("VaManager", "va packageInfo is null " + packageName);
                return -1;
            }
            return va.versionCode;
        }
        return -1;
    }

    /**
     * True only when k() returns exactly 1.
     */
    public boolean isVirtualRunning() {
        return VirtualCore.T().k() == 1;
    }

    /**
     * True only when the name is non-empty, k(packageName) is true and B() is false.
     */
    public boolean isPluginMissing(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (!VirtualCore.T().k(packageName))
            return false;

        if (VirtualCore.T().B())
            return false;

        return true;
    }

    /**
     * Removes the package through q(), then logs the event with -1 and 0 as the extra arguments.
     */
    public void uninstallPackage(String packageName) {
        VirtualCore.T().q(packageName);
        KeyLogUtil.logAppEvent("vapp sys uninstall", packageName, -1, 0);
    }

    /**
     * When g(model.pkgName) is true, the package is added for the user with a(userId, name), which
     * returns a boolean. Otherwise a full install from the model's source directory runs with flag
     * 40. Each result is posted to the UI thread only when callback is non-null.
     */
    class InstallForUserTask implements Runnable {

        final private AppItemModel model;
        final private int userId;
        final private Callback callback;

        InstallForUserTask(AppItemModel model, int userId, Callback callback) {
            this.model = model;
            this.userId = userId;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (VirtualCore.T().g(model.pkgName)) {
                String packagName = model.getPackageName();
                boolean ret = VirtualCore.T().a(userId, packagName);

                if (callback != null) {
                    ThreadUtils.runOnUiThread(new InstallForUserCallback(ret));
                }
            } else {
                final InstallResult ret = VirtualCore.T().a(userId, model.getSourceDir(), 40,
                        model.getPackageName());

                if (callback != null) {
                    ThreadUtils.runOnUiThread(new InstallForUserResultCallback(ret));
                }
            }
        }

        /**
         * On success it sets installed on the caller's own model and returns that same object, so
         * the change happens on the UI thread.
         */
        class InstallForUserCallback implements Runnable {
            final private boolean success;

            InstallForUserCallback(boolean success) {
                this.success = success;
            }

            @Override
            public void run() {
                if (success) {
                    model.installed = true;
                    callback.onSuccess(model);
                } else {
                    callback.onFailed();
                }
            }
        }

        /**
         * A null InstallResult counts as a failure here too.
         */
        class InstallForUserResultCallback implements Runnable {
            final private InstallResult installResult;

            InstallForUserResultCallback(InstallResult result) {
                this.installResult = result;
            }

            @Override
            public void run() {
                if (installResult == null || !installResult.a) {
                    callback.onFailed();
                } else {
                    model.installed = true;
                    callback.onSuccess(model);
                }
            }
        }
    }

    /**
     * Starts from the user id that com.lody.virtual.g.a.c gives for the package. For a non-update
     * call when g(pkgName) is true, that id is replaced by com.lody.virtual.g.a.a(userId, pkgName)
     * and no install happens. Otherwise the source directory is installed with flag 44 or 40.
     */
    class AppInstallTask implements Runnable {

        final private boolean isUpdate;
        final private AppItemModel model;
        final private Callback callback;

        AppInstallTask(boolean isUpdate, AppItemModel model, Callback callback) {
            this.isUpdate = isUpdate;
            this.model = model;
            this.callback = callback;
        }

        @Override
        public void run() {
            int flag = isUpdate ? 44 : 40;
            int userId = com.lody.virtual.g.a.c(model.pkgName);
            if (VirtualCore.T().g(model.pkgName) && !isUpdate) {
                userId = com.lody.virtual.g.a.a(userId, model.pkgName);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new InstallUserIdCallback(userId));
                }
            } else {
                final InstallResult installRet =  VirtualCore.T().f(model.getSourceDir(), flag);

                if (callback != null) {
                    // reportObbCollect is sent only when a callback exists, and before the result
                    // is posted.
                    StatisticsManager.getInstance().reportObbCollect(model.pkgName, model.getUserId());
                    ThreadUtils.runOnUiThread(new InstallResultCallback(installRet));
                }
            }
        }

        class InstallResultCallback implements Runnable {
            final private InstallResult installResult;

            InstallResultCallback(InstallResult installRet) {
                this.installResult = installRet;
            }

            @Override
            public void run() {
                // On success the model is marked installed. A fresh install resets its userId to
                // 0, while an update keeps the existing id.
                if (installResult == null || !installResult.a) {
                    callback.onFailed();
                } else {
                    model.installed = true;
                    if (!isUpdate) {
                        model.setUserId(0);
                    }
                    callback.onSuccess(model);
                }
            }
        }

        /**
         * A negative userId counts as a failure. Otherwise a copy carrying the new id is returned,
         * so the caller's original model keeps its own userId.
         */
        class InstallUserIdCallback implements Runnable {
            final private int userId;

            InstallUserIdCallback(int userId) {
                this.userId = userId;
            }

            @Override
            public void run() {
                if (userId >= 0) {
                    AppItemModel copy = new AppItemModel(model);
                    copy.setUserId(userId);
                    callback.onSuccess(copy);
                } else {
                    callback.onFailed();
                }
            }
        }
    }

    /**
     * onSuccess receives the caller's model, a copy of it, or null, since the launch and path
     * installs pass null.
     */
    public interface Callback {

        void onSuccess(AppItemModel model);

        void onFailed();

    }
}
