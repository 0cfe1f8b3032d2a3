/*
 * Collects the address used to recover a lock secret, mails it a six-digit code and then opens
 * VerifyCodeFragment, which checks the entry against the code kept in AppPrefs. A submit from the
 * button or the keyboard's Done action validates and stores the address. sendCode then either
 * requests a new mail or, inside the resend window, goes straight to verification with the code
 * already stored. The code and send time are saved only after the send request reports success.
 * When an address is already stored, the field is shown filled and locked so the same address is
 * reused.
 */
package com.tencent.mobileqqx.applock.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.config.ConfigHelper;
import com.tencent.mobileqqx.config.RequestCallback;
import com.tencent.mobileqqx.ui.dialog.LoadingDialog2;
import com.tencent.mobileqqx.ui.widget.EmailAutoCompleteTextView;
import com.tencent.mobileqqx.util.EmailValidator;
import com.tencent.mobileqqx.util.ToastUtils;

import java.security.SecureRandom;

public class EmailInputFragment extends Fragment implements View.OnClickListener{
    public static final int REQUEST_SEND_CODE = 1;
    private EmailAutoCompleteTextView emailInput;
    private Button confirmButton;
    private long lastSendTime;
    private String email;
    private EmailValidator emailValidator;
    private LoadingDialog2 progressDialog;

    /**
     * Each of the six characters is an independent digit from 0 to 9, so leading zeros survive
     * (for example "048213") and there are 10^6 possible codes.
     */
    private String generateCode() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    private void submitEmail() {
        email = emailInput.getText().toString().trim();
        if (isValidEmail(email)) {
            // Stored before sending, so even after a failed send the next visit shows this address
            // prefilled and disabled.
            AppPrefs.setRetrieveEmail(email);
            sendCode();
        } else {
            ToastUtils.showToast(getString(R.string.please_enter_valid_email));
        }
    }

    private void sendCode() {
        final long now = System.currentTimeMillis();
        // Integer division yields whole minutes, so a new mail goes out only after at least two
        // full minutes; after 90 s the result is 1 and the user moves on without a new code.
        // lastSendTime starts at 0, so the first send in this fragment instance always happens.
        if ((now - lastSendTime) / (60 * 1000) > 1) {
            final String code = generateCode();
            showProgress();
            RequestCallback listener = new RequestCallback() {
                @Override
                public void fail() {
                    dismissProgress();
                    ToastUtils.showToast(getString(R.string.send_email_failure));
                }

                @Override
                public void success() {
                    dismissProgress();
                    ToastUtils.showToast(getString(R.string.send_email_success));
                    // Updated only on success, so a failed request allows an immediate retry.
                    lastSendTime = now;
                    // Saving the code only after delivery succeeds means verification compares
                    // against a code that was actually mailed.
                    AppPrefs.setRetrieveEmailCode(code);
                    gotoVerifyFragment();
                }
            };
            ConfigHelper.sendPasswordEmail(email, code, listener);
        } else {
            // Reuses the code saved by the last successful send.
            gotoVerifyFragment();
        }
    }

    private void gotoVerifyFragment() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new VerifyCodeFragment());
        // Because the transaction is on the back stack, Back returns from verification to this
        // screen.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    private void initViews(View root) {
        emailInput = root.findViewById(R.id.edit_email);
        confirmButton = root.findViewById(R.id.btn_confirm);
        email = AppPrefs.getRetrieveEmail();
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            // A stored address cannot be edited, so the watcher and Done handler below are
            // attached only on the editable path.
            emailInput.setEnabled(false);
            // Setting text on the auto-complete field can open its suggestion list; posting the
            // dismissal runs it after that happens.
            emailInput.post(new Runnable() {
                @Override
                public void run() {
                    emailInput.dismissDropDown();
                }
            });
            confirmButton.setEnabled(true);
        } else {
            emailInput.setEnabled(true);
            emailInput.addTextChangedListener(new EmailTextWatcher());
            emailInput.setOnEditorActionListener(editorActionListener);
            confirmButton.setEnabled(false);
        }
        confirmButton.setOnClickListener(this);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // The dialog is created on first use and reused for later sends.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_input_email, null);
        initViews(root);
        return root;
    }

    public boolean isValidEmail(String email) {
        // Null or empty input is rejected before any validator exists; the validator is then built
        // once and kept.
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            if (emailValidator == null) {
                emailValidator = new EmailValidator();
            }
            return emailValidator.isValid(email);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = emailInput.getText().toString();
            // Whitespace-only text leaves the button disabled, matching the trim done on submit.
            if (TextUtils.isEmpty(email)
                    || TextUtils.isEmpty(email.trim())) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            submitEmail();
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            // Only the Done action submits and is consumed; other actions return false so default
            // handling still runs.
            if (id == EditorInfo.IME_ACTION_DONE) {
                submitEmail();
                return true;
            }
            return false;
        }
    };
}
