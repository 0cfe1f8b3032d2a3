/*
 * Final step of email recovery. It opens the keyboard for the code field and, once the field
 * reports a complete code, waits 200 ms and compares it with the code the email step saved in
 * AppPrefs. On a match it shows a toast, locks again through AppLockManager with the stored lock
 * type and finishes the host activity. On a mismatch it shows a toast and clears the field.
 */
package com.tencent.mobileqqx.applock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.applock.view.VerifyCodeEditText;
import com.tencent.mobileqqx.ui.activity.lock.RetrievePwdActivity;
import com.tencent.mobileqqx.util.ToastUtils;

public class VerifyCodeFragment extends Fragment implements VerifyCodeEditText.VerifyCodeListener {

    private static final int VERIFY_DELAY_MS = 1000;

    private VerifyCodeEditText codeInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_verify_email_code, null);
        codeInput = root.findViewById(R.id.edit_code);
        codeInput.setVerifyCodeActionListener(this);
        showKeyboard(getActivity());
        return root;
    }

    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The call is skipped when the service is unavailable.
        if (imm != null) {
            imm.toggleSoftInput(1, 2);
        }
    }

    @Override
    public void onCodeComplete(final String code) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.equals(AppPrefs.getRetrieveEmailCode(), code)) {
                    // The activity may be gone or finishing by the time the delayed check runs,
                    // and then the success path is skipped.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Stays false unless the host is a RetrievePwdActivity, which supplies its
                        // own flag.
                        boolean fromOtherApp = false;
                        if (getActivity() instanceof RetrievePwdActivity) {
                            fromOtherApp = ((RetrievePwdActivity) getActivity()).isFromOtherApp();
                        }
                        ToastUtils.showToast(getString(R.string.verify_success));
                        AppLockManager.getInstance().lock(getActivity(),
                                AppLockDataManager.getInstance().getLockType(), fromOtherApp);
                        getActivity().finish();
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.verify_code_not_match));
                    // Clearing lets the user type the code again without deleting digits one by
                    // one.
                    codeInput.clearCode();
                }
            }
        }, 200L);
    }
}
