/*
 * Base for lock-entry fragments that run in one of three modes: setting a new secret, confirming
 * it, or verifying it. Call setArgs before the fragment is created, because onCreate reads
 * pwdStatus and supportSkin from those arguments; without them pwdStatus stays 0, which matches no
 * mode. The host context is captured as the callback on attach and dropped on detach, so the
 * notify methods do nothing while detached. Failures and completions go to any LockResultCallback
 * host, while status and dismiss events reach only hosts that also implement LockEventListener.
 */
package com.tencent.mobileqqx.applock.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.applock.callback.LockEventListener;
import com.tencent.mobileqqx.applock.callback.LockResultCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseLockFragment extends Fragment {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PwdStatus{}

    public static final int MODE_SET = 1;//第一次输入
    public static final int MODE_CONFIRM = 2;//确认第一次输入
    public static final int MODE_VERIFY = 3;//验证

    protected static final String KEY_PWD_STATUS = "key_pwd_status";
    protected static final String KEY_SUPPORT_SKIN = "key_support_skin";
    /**
     * Holds MODE_SET, MODE_CONFIRM or MODE_VERIFY; subclasses move it from set to confirm after
     * the first entry.
     */
    @PwdStatus protected int pwdStatus;
    protected boolean supportSkin;

    protected LockResultCallback callback;

    private void loadArguments() {
        final Bundle args = getArguments();
        if(args == null) {
            return;
        }
        pwdStatus = args.getInt(KEY_PWD_STATUS);
        supportSkin = args.getBoolean(KEY_SUPPORT_SKIN);
        // Runs from onCreate, which follows onAttach, so a listener host already receives the
        // starting mode here.
        notifyPwdStatus();
    }

    public void setArgs(int pwdStatus, boolean supportSkin) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PWD_STATUS, pwdStatus);
        bundle.putBoolean(KEY_SUPPORT_SKIN, supportSkin);
        setArguments(bundle);
    }

    protected void attachCallback(Context context) {
        if(context instanceof LockResultCallback) {
            callback = (LockResultCallback) context;
        }
    }

    /**
     * Sends the current mode and the subclass lock type with the message, so the host can tell a
     * failed confirmation from a failed verification.
     */
    protected void reportResult(String failedMsg) {
        if(callback != null) {
            callback.notifyFailed(pwdStatus, getLockType(), failedMsg);
        }
    }

    public int getPwdStatus(){
        return pwdStatus;
    }

    protected abstract int getLockType();

    protected void notifyPwdStatus() {
        if(callback != null && callback instanceof LockEventListener) {
            ((LockEventListener)callback).onAttemptsChanged(pwdStatus);
        }
    }

    protected void notifyNext() {
        if(callback != null && callback instanceof LockEventListener) {
            ((LockEventListener)callback).onDismiss();
        }
    }

    protected void notifyCompleted() {
        if(callback != null) {
            callback.notifyStatus(pwdStatus, getLockType());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload also runs on attach and captures the callback, so this
        // branch covers only older platforms and the callback is not assigned twice.
        if (Build.VERSION.SDK_INT < 23) {
            attachCallback(activity);
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallback(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After release, later notify calls do nothing instead of reaching an activity the
        // fragment has left.
        if(callback != null) {
            callback = null;
        }
    }
}
