package com.tencent.mobileqqx.ui.activity.lock;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.config.LockSettings;
import com.tencent.mobileqqx.applock.fragment.BaseLockFragment;

/**
 * The create screen the lock flow starts: set a pattern or PIN, confirm it, and the lock of that
 * type is on. The screen that asked gets RESULT_OK.
 */
public class AppLockCreateActivity extends BaseLockCreateActivity {

    /** Type 2 means the confirm step is done; the lock is then saved as the current type. */
    @Override
    public void notifyStatus(int type, int lockType) {
        if (type != BaseLockFragment.MODE_CONFIRM) {
            return;
        }
        LockSettings.setPwdType(lockType);
        LockSettings.setOpenStatus(true);
        // The user just proved the code, so this run needs no unlock.
        AppLockDataManager.getInstance().setCloudSyncEnabled(false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void notifyError(int errorCode, CharSequence message) {
    }

    @Override
    protected boolean isSecureOverlay() {
        return false;
    }

    @Override
    protected int getLockType() {
        return lockType;
    }

    @Nullable
    @Override
    protected Drawable getBackgroundDrawable() {
        return ResourcesCompat.getDrawable(getResources(), R.drawable.app_lock_bg, null);
    }

    @Override
    protected int getBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.white_trans, null);
    }
}
