/*
 * Hosts password creation. The intent picks a pattern or number fragment and an operation type,
 * and the fragment reports progress through the LockEventListener callbacks. onCreate sets the
 * layout, reads the extras, wires the prompt and switch views and then shows the fragment. That
 * order matters: initViews reads operationType, and the fragment needs the container.
 * onAttemptsChanged rewrites the prompt for the first entry or the confirmation. The switch button
 * and Back either restart entry or swap the password type by replacing the fragment.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.applock.callback.LockEventListener;
import com.tencent.mobileqqx.applock.fragment.BaseLockFragment;
import com.tencent.mobileqqx.applock.fragment.LockNumberFragment;
import com.tencent.mobileqqx.applock.fragment.LockPatternFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 创建APP解锁密码
 */
public abstract class BaseLockCreateActivity extends BaseLockActivity implements LockEventListener, View.OnClickListener {

    /**
     * These extras are read by parseIntent and written by both startCreate methods; only the
     * boolean variant sets EXTRA_LOCK_OTHER_APP.
     */
    public static final String EXTRA_LOCK_PWD_TYPE = "key_lock_pwd_type";

    public static final String EXTRA_OPERATION_TYPE = "key_operation_type";

    public static final String EXTRA_LOCK_OTHER_APP = "key_lock_other_app";

    /**
     * 1 means pattern and 2 means number. -1 means the extra was absent, in which case
     * showLockFragment shows nothing.
     */
    protected int lockType;

    protected boolean fromOtherApp;

    protected TextView promptView;

    protected TextView switchView;

    protected int operationType;

    /**
     * Kept after each showLockFragment so Back and the switch button can read its password status.
     */
    private BaseLockFragment lockFragment;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockTypeDef {

    }

    public static final int PWD_TYPE_PATTERN = 1;

    public static final int PWD_TYPE_NUMBER = 1 << 1;

    /**
     * Evaluates to 3, while OP_TYPE_SWITCH is 4.
     */
    public static final int OP_TYPE_CREATE = 1 << 1 | 1;

    public static final int OP_TYPE_SWITCH = 1 << 2;

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        lockType = intent.getIntExtra(EXTRA_LOCK_PWD_TYPE, -1);
        operationType = intent.getIntExtra(EXTRA_OPERATION_TYPE, -1);

        fromOtherApp = intent.getBooleanExtra(EXTRA_LOCK_OTHER_APP, false);
    }

    private void showLockFragment() {
        if (lockType == -1) {
            return;
        }
        switch (lockType) {
            case PWD_TYPE_PATTERN:
                lockFragment = new LockPatternFragment();
                break;

            case PWD_TYPE_NUMBER:
                lockFragment = new LockNumberFragment();
                break;
        }
        if (lockFragment == null) {
            return;
        }
        // Mode 1 marks creation; the verify screen passes 3 instead.
        lockFragment.setArgs(1, isSecureOverlay());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing when the container is already occupied keeps a single lock fragment after a
        // type switch or a restart of entry.
        if (fragmentManager.findFragmentById(R.id.container) != null) {
            ft.replace(R.id.container, lockFragment);
        } else {
            ft.add(R.id.container, lockFragment);
        }
        // Allows the commit even after instance state has been saved, instead of throwing
        // IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    private void initViews() {
        promptView = (TextView) findViewById(R.id.tv_prompt_msg);
        switchView = (TextView) findViewById(R.id.tv_switch_lock_type);
        switchView.setOnClickListener(this);
        // The switch button stays visible only for operation types 1 and 4; OP_TYPE_CREATE (3) and
        // a missing value (-1) hide it.
        switch (operationType) {
            case 1:
            case 4:
                break;

            default:
                switchView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Result variant: the caller receives onActivityResult with requestCode, and fromOtherApp
     * stays false.
     */
    public static void startCreate(Activity activity, int lockType, int opType, int requestCode) {
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().lockActivity.createActivity);
        intent.putExtra(EXTRA_LOCK_PWD_TYPE, lockType);
        intent.putExtra(EXTRA_OPERATION_TYPE, opType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This variant starts without a result and also records whether the lock was started for
     * another app.
     */
    public static void startCreate(Activity activity, int lockType, int opType, boolean lockByOthers) {
        Intent intent = new Intent(activity, AppLockManager.getInstance().getConfig().lockActivity.createActivity);
        intent.putExtra(EXTRA_LOCK_PWD_TYPE, lockType);
        intent.putExtra(EXTRA_OPERATION_TYPE, opType);
        intent.putExtra(EXTRA_LOCK_OTHER_APP, lockByOthers);
        activity.startActivity(intent);
    }

    /**
     * Uses the same operation types as initViews, so text is only set while the button is visible.
     */
    private void setSwitchText(String text) {
        switch (operationType) {
            case 1:
            case 4:
                switchView.setText(text);
                break;
        }
    }

    /**
     * Step 1 is the first entry of the new password and step 2 its confirmation. On step 1 the
     * switch label offers the other type; on step 2 it offers a reset.
     */
    private void updatePromptForStep(int type) {
        switch (type) {
            case 1:
                switch (lockType) {
                    case PWD_TYPE_PATTERN:
                        promptView.setText(getString(R.string.draw_a_new_unlock_pattern));
                        setSwitchText(getString(R.string.switch_number_password));
                        break;
                    case PWD_TYPE_NUMBER:
                        promptView.setText(getString(R.string.enter_a_new_number_pwd));
                        setSwitchText(getString(R.string.switch_pattern_password));
                        break;
                }
                break;
            case 1 << 1:
                switch (lockType) {
                    case PWD_TYPE_PATTERN:
                        promptView.setText(getString(R.string.draw_the_pattern_again_to_confirm));
                        setSwitchText(getString(R.string.reset_pattern_password));
                        break;
                    case PWD_TYPE_NUMBER:
                        promptView.setText(getString(R.string.enter_number_again_to_confirm));
                        setSwitchText(getString(R.string.reset_number_password));
                        break;
                }
                break;
        }

    }

    /**
     * Only failure types 1 and 2 put the fragment's message in the prompt; other types leave it
     * unchanged.
     */
    @Override
    public void notifyFailed(int failedType, int errorCount, String msg) {
        switch (failedType) {
            case 1:
            case 2:
                promptView.setText(msg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttemptsChanged(int type) {
        updatePromptForStep(type);
    }

    @Override
    public void onDismiss() {
        if (lockType == PWD_TYPE_PATTERN) {
            promptView.setText(getString(R.string.release_finger_when_done));
        }
    }

    @Override
    public void onBackPressed() {
        // When the status is 2, Back restarts entry with a fresh fragment of the same type instead
        // of leaving the screen.
        if (lockFragment != null && lockFragment.getPwdStatus() == 2) {
            showLockFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_lock_type:
                // While the status is 2 the button acts as a reset, matching the step 2 label.
                // Otherwise it flips the type: for example, lockType 1 becomes 2 and a
                // LockNumberFragment replaces the pattern fragment.
                if (lockFragment != null && lockFragment.getPwdStatus() == 2) {
                    showLockFragment();
                } else {
                    if (lockType == PWD_TYPE_PATTERN) {
                        lockType = PWD_TYPE_NUMBER;
                        showLockFragment();
                    } else if (lockType == PWD_TYPE_NUMBER) {
                        lockType = PWD_TYPE_PATTERN;
                        showLockFragment();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before applyBackground and initViews look up views, and
        // parseIntent must run before initViews reads operationType.
        setContentView(R.layout.activity_lock_create);
        applyBackground();
        parseIntent();
        initViews();
        showLockFragment();
    }
}
