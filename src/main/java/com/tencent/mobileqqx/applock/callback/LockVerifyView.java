package com.tencent.mobileqqx.applock.callback;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The part of the verify screen above and below the lock pad, which follows the screen's
 * lifecycle and shows the error state.
 */
public interface LockVerifyView {
    View inflateHeader(RelativeLayout container);

    View createFooter(RelativeLayout container);

    void bindIcon();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void showErrorIcon();

    void showErrorThenReset();

    void onCancel();
}
