/*
 * Base for unlock screens. start launches the configured verify activity with the password type,
 * an optional next-page intent and the locked package name. onCreate reads those extras, lays out
 * the screen and calls the subclass hooks to build and fill the lock view. It then adds a pattern
 * or number fragment in verify mode. Fingerprint listening starts in onResume and is cancelled in
 * onPause and onDestroy, in each case only while the lock is enabled and a fingerprint sensor is
 * available.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.applock.callback.LockEventListener;
import com.tencent.mobileqqx.applock.callback.LockStateListener;
import com.tencent.mobileqqx.applock.config.AppLockParam;
import com.tencent.mobileqqx.applock.fingerprint.AuthCallbackAdapter;
import com.tencent.mobileqqx.applock.fingerprint.FingerprintAuthManager;
import com.tencent.mobileqqx.applock.fragment.BaseLockFragment;
import com.tencent.mobileqqx.applock.fragment.LockNumberFragment;
import com.tencent.mobileqqx.applock.fragment.LockPatternFragment;

/**
 * 解锁验证界面的基类
 */
public abstract class BaseLockVerifyActivity extends BaseLockActivity implements LockEventListener, LockStateListener {

    /**
     * Same key string as BaseLockCreateActivity's password type extra, so the values 1 (pattern)
     * and 2 (number) apply here too.
     */
    protected static final String EXTRA_LOCK_PWD_TYPE = "key_lock_pwd_type";

    protected static final String EXTRA_NEXT_PAGE_INTENT = "key_next_page_intent";

    protected static final String EXTRA_APP_PKG_NAME = "key_app_pkg_name";

    protected int lockType;

    /**
     * Null when the caller supplied no next page; AppLockVerifyActivity checks for that before
     * starting it.
     */
    protected Intent nextPageIntent;

    protected String appPkgName;

    protected FrameLayout rootLayout;

    private BaseLockFragment lockFragment;

    private void initRootView() {
        // Assigned before createLockView because the subclass hands rootLayout to its lock view.
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        createLockView();
        createBodyView((RelativeLayout) findViewById(R.id.layout_header));
    }

    private void addLockFragment(){
        // A missing or unrecognised type leaves the screen without a lock fragment.
        if (lockType == -1) {
            return;
        }
        switch (lockType) {
            case BaseLockCreateActivity.PWD_TYPE_PATTERN:
                lockFragment = new LockPatternFragment();
                break;

            case BaseLockCreateActivity.PWD_TYPE_NUMBER:
                lockFragment = new LockNumberFragment();
                break;
        }
        if (lockFragment == null) {
            return;
        }
        // Mode 3 marks verification; creation passes 1.
        lockFragment.setArgs(3, isSecureOverlay());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.container, lockFragment);
        ft.commitAllowingStateLoss();
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        lockType = intent.getIntExtra(EXTRA_LOCK_PWD_TYPE, -1);
        nextPageIntent = intent.getParcelableExtra(EXTRA_NEXT_PAGE_INTENT);
        appPkgName = intent.getStringExtra(EXTRA_APP_PKG_NAME);

    }

    protected abstract void refreshLockView();

    protected abstract void bindLockIcon();

    protected abstract void createLockView();

    protected abstract void cancelFingerprint();

    protected abstract View createHeaderView(RelativeLayout layout);

    protected abstract View createBodyView(RelativeLayout layout);

    protected void registerFingerprint() {
        // Registers only when the lock is on and a sensor is available. Results come back to this
        // activity through AuthCallbackAdapter.
        if (AppLockDataManager.getInstance().isLockEnabled() && FingerprintAuthManager.getInstance().isFingerprintAvailable()) {
            FingerprintAuthManager.getInstance().authenticate(new AuthCallbackAdapter(this));
        }
    }

    protected void unregisterFingerprint() {
        if (AppLockDataManager.getInstance().isLockEnabled() && FingerprintAuthManager.getInstance().isFingerprintAvailable()) {
            FingerprintAuthManager.getInstance().cancelAuthentication();
        }
    }

    @Override
    public void onAttemptsChanged(int type) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBackPressed() {
        // Subclasses that override Back call this through super to close the screen.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first because lockType and appPkgName are used by the hooks and by
        // addLockFragment below.
        readIntentExtras();
        setContentView(R.layout.activity_lock_verify);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout extend under the status bar while keeping stable insets.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        applyBackground();
        initRootView();
        // Hook order: the lock view is created and the header filled in initRootView, then the
        // icon is bound, the fragment added, the view refreshed and any fingerprint state in it
        // cancelled before onResume registers again.
        bindLockIcon();
        addLockFragment();
        refreshLockView();
        cancelFingerprint();
    }

    @Override
    protected boolean isSecureOverlay() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterFingerprint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so authentication only runs while this screen is in the foreground.
        registerFingerprint();
    }

    public static void start(Context context, AppLockParam param) {
        Intent intent = new Intent(context, AppLockManager.getInstance().getConfig().lockActivity.verifyActivity);
        intent.putExtra(EXTRA_LOCK_PWD_TYPE, param.pwdType);
        intent.putExtra(EXTRA_NEXT_PAGE_INTENT, param.nextPageIntent);
        intent.putExtra(EXTRA_APP_PKG_NAME, param.lockAppPkgName);
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @Nullable
    protected Drawable getBackgroundDrawable() {
        // Returns a resource drawable, which applyBackground then places on the window.
        return getResources().getDrawable(R.drawable.app_lock_bg);
    }

    @Override
    protected int getBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.white_trans, null);
    }

    @Override
    protected int getLockType() {
        return lockType;
    }
}
