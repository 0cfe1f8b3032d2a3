package com.tencent.mobileqqx.applock;

import android.app.Activity;
import android.content.Context;

import com.tencent.mobileqqx.applock.config.AppLockParam;
import com.tencent.mobileqqx.applock.config.LockConfig;
import com.tencent.mobileqqx.applock.fingerprint.FingerprintAuthManager;
import com.tencent.mobileqqx.ui.activity.lock.AppLockCreateActivity;
import com.tencent.mobileqqx.ui.activity.lock.AppLockVerifyActivity;
import com.tencent.mobileqqx.ui.activity.lock.BaseLockCreateActivity;
import com.tencent.mobileqqx.ui.activity.lock.BaseLockVerifyActivity;
import com.tencent.mobileqqx.ui.activity.lock.LockActivityPair;

/**
 * Entry to the app lock: shows the verify screen when the lock is armed, and opens the create
 * screen. init must run once at start, before the first check.
 */
public class AppLockManager {

    public interface LockResultCallback {
        void onResult(boolean pass);
    }

    private static final AppLockManager INSTANCE = new AppLockManager();

    private final LockConfig config = new LockConfig();
    private Context context;
    private LockResultCallback pendingCallback;

    private AppLockManager() {
        config.lockActivity = new LockActivityPair(AppLockVerifyActivity.class, AppLockCreateActivity.class);
    }

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        FingerprintAuthManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public LockConfig getConfig() {
        return config;
    }

    /**
     * Shows the verify screen for the package when a lock is set up and armed, and no bypass is
     * on; the callback gets the result. Otherwise the callback passes at once.
     */
    public static void lockIfNeeded(Context ctx, String pkg, LockResultCallback callback) {
        AppLockManager manager = getInstance();
        AppLockDataManager data = AppLockDataManager.getInstance();
        if (manager.context == null || !data.isLockActive() || ActivityTracker.isBypassLock()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        manager.pendingCallback = callback;
        AppLockParam param = AppLockParam.createForPackage(pkg);
        param.setPwdType(data.getLockType());
        BaseLockVerifyActivity.start(ctx != null ? ctx : manager.context, param);
    }

    /** The verify screen's result, handed to the callback that waits for it. */
    public void notifyResult(boolean pass) {
        LockResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(pass);
        }
    }

    /** Opens the create screen to set a new lock of the type, as after a recovery. */
    public void lock(Activity activity, int lockType, boolean fromOtherApp) {
        BaseLockCreateActivity.startCreate(activity, lockType, BaseLockCreateActivity.OP_TYPE_CREATE, fromOtherApp);
    }

    /** Opens the create screen for a first lock of the type; the type can still be switched there. */
    public void openLockCreateByType(Activity activity, int lockType, int requestCode) {
        BaseLockCreateActivity.startCreate(activity, lockType, 1, requestCode);
    }
}
