/*
 * Pattern lock screen that uses the same set, confirm and verify modes as the numeric lock.
 * onPatternDetected receives the drawn cells and encodes them with PatternCodec. Depending on the
 * mode, it keeps them for confirmation, saves a matching second drawing, or compares them with the
 * stored pattern or its fallback. An error marks the drawing wrong, reports the failure and clears
 * the view after the config's lockDelayMs.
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
import com.tencent.mobileqqx.applock.view.pattern.LockPatternView;
import com.tencent.mobileqqx.util.PatternCodec;

import java.util.List;

public class LockPatternFragment extends BaseLockFragment implements LockPatternView.PatternListener {
    private LockPatternView patternView;
    private String pattern;//第一次输入的绘制
    /**
     * Has no isAdded check; onDetach removes it so it cannot run on a detached view.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void showError(String failedMsg) {
        // The failure is reported before the wrong state is shown.
        reportResult(failedMsg);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, AppLockManager.getInstance().getConfig().lockDelayMs);
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternProgress(List<LockPatternView.Cell> cells) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> cells) {
        // && binds tighter than ||, so this reads as (non-null with at least four cells) or
        // confirm mode. Three cells in set or verify mode get the four-dot message, while three
        // cells in confirm mode reach the comparison and fail as a mismatch.
        if (cells != null && cells.size() >= 4 || pwdStatus == MODE_CONFIRM) {
            switch (pwdStatus) {
                case MODE_SET:
                    pattern = PatternCodec.encodePattern(cells);
                    pwdStatus = MODE_CONFIRM;
                    notifyPwdStatus();
                    // Cleared so the confirming drawing starts on an empty grid.
                    patternView.clearPattern();
                    break;
                case MODE_CONFIRM:
                    String currPattern = PatternCodec.encodePattern(cells);
                    if (TextUtils.equals(pattern, currPattern)) {
                        AppLockDataManager.getInstance().setPattern(pattern);
                        notifyCompleted();
                    } else {
                        showError(getString(R.string.pattern_do_not_match));
                    }
                    break;
                case MODE_VERIFY:
                    // In verify mode this field only holds the current drawing for the comparison.
                    pattern = PatternCodec.encodePattern(cells);
                    String currPwd = AppLockDataManager.getInstance().getPattern();
                    /* no pattern, then check fallback pattern */
                    if(TextUtils.isEmpty(currPwd)){
                        currPwd= AppLockDataManager.getInstance().fallbackPattern;
                    }
                    if (TextUtils.equals(pattern, currPwd)) {
                        notifyCompleted();
                    } else {
                        showError(getString(R.string.pattern_do_not_match));
                    }
                    break;
            }
        } else {
            showError(getString(R.string.draw_at_least_four_dots));
        }
    }

    /**
     * Each cleared drawing triggers the listener host's dismiss event.
     */
    @Override
    public void onPatternCleared() {
        notifyNext();
    }

    @Override
    protected int getLockType() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // supportSkin is already loaded here because onCreate reads the arguments before the view
        // is created.
        patternView = new LockPatternView(getActivity(), supportSkin);
        patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isLockOnScreenOff());
        patternView.setOnPatternListener(this);
        return patternView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        patternView.removeCallbacks(clearRunnable);
    }
}
