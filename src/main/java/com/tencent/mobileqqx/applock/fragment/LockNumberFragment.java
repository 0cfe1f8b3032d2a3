/*
 * Numeric lock screen that collects digits until their count equals the config's maxAttempts
 * value, then locks the pad and checks the entry 200 ms later. In set mode the encoded digits are
 * kept in pendingInput and the mode moves to confirm. In confirm mode a matching second entry is
 * saved as the password. In verify mode the entry is compared with the stored password or, when
 * none is stored, with the fallback. A mismatch flashes an error, reports the failure and clears
 * the pad a second later.
 */
package com.tencent.mobileqqx.applock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.applock.view.numpad.LockNumberView;
import com.tencent.mobileqqx.util.PatternCodec;

import java.util.LinkedList;
import java.util.List;

public class LockNumberFragment extends BaseLockFragment implements LockNumberView.NumPadListener {
    private LockNumberView numberView;
    private List<Integer> inputDigits = new LinkedList<Integer>();
    private String pendingInput;//第一次输入的结果
    /**
     * Runs after a delay, so it returns if the fragment was removed in the meantime. The mode is
     * not reset, so after a failed confirmation the user repeats only the confirming entry against
     * the same pendingInput.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isAdded()) {
                return;
            }
            inputDigits.clear();
            numberView.resetInput();
            notifyPwdStatus();
        }
    };

    private void showError(String failedMsg) {
        numberView.showInputError();
        // Cancelling any pending clear first stops repeated errors from stacking several resets.
        numberView.removeCallbacks(clearRunnable);
        numberView.postDelayed(clearRunnable, 1000);
        reportResult(failedMsg);
    }

    private void verifyInput() {
        switch (pwdStatus) {
            case MODE_SET:
                pendingInput = PatternCodec.encodeIndices(inputDigits);
                // Emptied so the confirming entry starts from zero digits.
                inputDigits.clear();
                pwdStatus = MODE_CONFIRM;
                notifyPwdStatus();
                numberView.resetInput();
                break;
            case MODE_CONFIRM:
                String currInput = PatternCodec.encodeIndices(inputDigits);
                if(TextUtils.equals(pendingInput, currInput)) {
                    AppLockDataManager.getInstance().setPassword(pendingInput);
                    notifyCompleted();
                } else {
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
            case MODE_VERIFY:
                String currPwd = AppLockDataManager.getInstance().getPassword();
                /* no password, then check fallback password */
                if(TextUtils.isEmpty(currPwd)){
                    currPwd= AppLockDataManager.getInstance().fallbackPassword;
                }
                // In verify mode pendingInput only holds the current entry for the comparison.
                pendingInput = PatternCodec.encodeIndices(inputDigits);
                if (TextUtils.equals(pendingInput, currPwd)) {
                    notifyCompleted();
                } else {
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
        }
    }

    @Override
    public void onNumberInput(int digit) {
        // The first digit of an entry triggers the listener host's dismiss event.
        if(inputDigits.size() == 0) {
            notifyNext();
        }
        // Digits past the limit are dropped. With a limit of 4, the fourth digit makes the size 4,
        // the pad locks and verifyInput runs after 200 ms.
        if(inputDigits.size() < AppLockManager.getInstance().getConfig().maxAttempts) {
            inputDigits.add(digit);
        }
        if(inputDigits.size() == AppLockManager.getInstance().getConfig().maxAttempts) {
            numberView.lockInput();
            numberView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This delayed check is not cancelled on detach, so it skips itself if the
                    // fragment is gone.
                    if(!isAdded()) {
                        return;
                    }
                    verifyInput();
                }
            }, 200l);
        }
    }

    @Override
    public void onClear() {
        if(inputDigits.size() > 0) {
            inputDigits.clear();
        }
    }

    @Override
    public void onDelete() {
        if(inputDigits.size() > 0) {
            inputDigits.remove(inputDigits.size() - 1);
        }
    }

    /**
     * Reported with every result so the host can tell this numeric lock from the pattern lock.
     */
    @Override
    protected int getLockType() {
        return 2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        numberView = (LockNumberView) LayoutInflater.from(getActivity()).inflate(R.layout.view_lock_number, null);
        numberView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isLockOnScreenOff());
        numberView.setOnNumPadListener(this);
        return numberView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a pending clear from touching the pad after detach.
        numberView.removeCallbacks(clearRunnable);
    }
}
