/*
 * Shows the unlock screen for a locked package and drives it from verification callbacks. The base
 * onCreate builds the view through createLockView, which wraps rootLayout and the package name in
 * a FingerprintVerifier that reports back here, then adds a pattern or number fragment in verify
 * mode. Results from that fragment arrive in notifyStatus and notifyFailed. Success finishes with
 * a positive result, and repeated failures pause input and then offer password retrieval. Back
 * reports a negative result and opens the home screen.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.applock.callback.LockStateListener;
import com.tencent.mobileqqx.applock.callback.LockVerifyView;
import com.tencent.mobileqqx.ui.dialog.PromptDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * AppLock验证界面
 */
public class AppLockVerifyActivity extends BaseLockVerifyActivity implements LockStateListener, FingerprintVerifier.FingerprintCallback {

    /**
     * Created by createLockView during the base onCreate, so it is set in every lifecycle method
     * that runs after super.onCreate returns.
     */
    private LockVerifyView lockView;

    /**
     * Failed verifications since the last success or the last forget-password dialog; both of
     * those reset it to 0.
     */
    private int failCount;
    /**
     * Counts only failures reported with status 3, and is cleared whenever notifyStatus runs.
     */
    private int errorCount;

    /**
     * Equals the mode 3 that BaseLockVerifyActivity passes to the fragment's setArgs; creation
     * uses 1.
     */
    private static final int TYPE_VERIFY = 3;

    private static final int TYPE_RESET = 1 << 2;

    /**
     * lockType 1 is BaseLockCreateActivity.PWD_TYPE_PATTERN. Every other value, including -1 for a
     * missing extra, is reported as pin.
     */
    private void reportShow() {
        if (lockType == 1) {
            StatisticsManager.getInstance().sendStatistics("password", "show", "pattern", false);
        } else {
            StatisticsManager.getInstance().sendStatistics("password", "show", "pin", false);
        }
    }

    /**
     * Reports success to AppLockManager before closing, so the result is delivered even though
     * this screen goes away.
     */
    private void finishUnlocked() {
        AppLockManager.getInstance().notifyResult(true);
        finish();
    }

    @Override
    protected boolean isSecureOverlay() {
        return true;
    }

    @Override
    protected void refreshLockView() {
        lockView.onResume();
    }

    @Override
    protected void bindLockIcon() {
        lockView.bindIcon();
    }

    @Override
    protected void createLockView() {
        // rootLayout is already set here, because initRootView assigns it before calling this
        // hook.
        lockView = new FingerprintVerifier(this, rootLayout, appPkgName, this);
    }

    @Override
    protected void cancelFingerprint() {
        lockView.onCancel();
    }

    @Override
    protected View createHeaderView(RelativeLayout layout) {
        return lockView.createFooter(layout);
    }

    @Override
    public void notifyStatus(int type, int status) {
        // Any status callback counts as success: both failure counters are cleared and cloud sync
        // is turned off.
        failCount = 0;
        errorCount = 0;
        AppLockDataManager.getInstance().setCloudSyncEnabled(false);
        if (type == TYPE_VERIFY) {
            // For this app's own package the stored next page, if any, is opened first. For any
            // other package onLockShown is used, which also ends in finishUnlocked.
            if ("com.tencent.mobileqqx".equals(appPkgName)) {
                if (nextPageIntent != null) {
                    startActivity(nextPageIntent);
                }
                finishUnlocked();
            } else {
                onLockShown();
            }
        }

    }

    @Override
    public void notifyFailed(int type, int status, String msg) {
        switch (type) {
            case TYPE_VERIFY:
                failCount++;
                // From the third failure on, lockView is paused on each failure. With maxFailures
                // of 5, failures 3 and 4 pause it; the fifth also shows the forget-password dialog
                // and restarts the count at 0.
                if (failCount >= 3) {
                    lockView.onPause();
                }
                if (failCount >= AppLockManager.getInstance().getConfig().maxFailures) {
                    setupVerify();
                    failCount = 0;
                }
                // Only failures whose status is 3 add to errorCount and call showErrorThenReset on
                // lockView.
                if (status == TYPE_VERIFY) {
                    errorCount++;
                    lockView.showErrorThenReset();
                }
                break;
        }

    }

    @Override
    public void notifyError(int errCode, CharSequence errString) {
        // A cancelled fingerprint operation is ignored rather than shown as an error.
        if (FingerprintManager.FINGERPRINT_ERROR_CANCELED == errCode) {
            return;
        }
        // Any other error stops fingerprint listening through the base class and switches lockView
        // to its error icon.
        unregisterFingerprint();
        lockView.showErrorIcon();
    }

    /**
     * 转回桌面
     */
    public void goHome(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the home intent be started from any Context passed in, not
        // only an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView(RelativeLayout layout) {
        return lockView.inflateHeader(layout);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onLockShown() {
        finishUnlocked();
    }

    @Override
    public void onBackPressed() {
        // The base implementation finishes the activity; a negative result is then reported and
        // the home screen is opened instead of the locked app.
        super.onBackPressed();
        AppLockManager.getInstance().notifyResult(false);
        goHome(AppLockVerifyActivity.this);

    }


    @Override
    public void onLockHidden() {
        // Hides the whole lock layout while the lock is reported hidden.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has created lockView and added the lock fragment, so
        // lockView is never null here.
        lockView.onStart();
        reportShow();
        // Cleared before the first onResume, so BaseLockActivity.checkLock does not ask
        // AppLockManager to lock this app while its own lock screen is up.
        lockEnabled = false;
    }

    @Override
    protected void onDestroy() {
        lockView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupVerify() {
        // The dialog ignores Back and outside touches, so the user must pick a button. Yes opens
        // password retrieval; Cancel only closes the dialog, and the failure count has already
        // been reset.
        PromptDialog.PromptBuilder builder = new PromptDialog.PromptBuilder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitleText(getString(R.string.forget_password))
                .setMessageText(getString(R.string.forget_password_title))
                .setPositiveButtonWithText(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openRetrievePwd();
                            }
                        })
                .setNegativeButtonWithText(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        builder.create().show();
    }

    private void openRetrievePwd() {
        // fromOtherApp is true whenever the locked package is not this app, including when
        // appPkgName is null.
        RetrievePwdActivity.startRetrieve(this, !"com.tencent.mobileqqx".equals(appPkgName));
    }
}
