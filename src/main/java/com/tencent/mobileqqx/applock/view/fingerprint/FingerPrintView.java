/*
 * Inflates the fingerprint unlock layout into this FrameLayout and decides once, at construction,
 * which parts are shown. If the fingerprint manager reports fingerprint as unavailable, the whole
 * fingerprint section is removed from the layout. Otherwise the status text shows only while the
 * app lock is not enabled. Nothing here revisits these choices later, so a change in either state
 * appears only in a newly built view.
 */
package com.tencent.mobileqqx.applock.view.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.fingerprint.FingerprintAuthManager;

/**
 * 指纹解锁管理的控件
 */
public class FingerPrintView extends FrameLayout {
    private ImageView fingerprintIcon;
    private TextView  statusText;
    private LinearLayout fingerprintLayout;

    public FingerPrintView(@NonNull Context context) {
        this(context, null);
    }

    public FingerPrintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPrintView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // Passing this as the root attaches the inflated layout to the view, so the returned view
        // is this FrameLayout and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_fingerprint_auth,
                this);
        fingerprintIcon = view.findViewById(R.id.iv_fingerprint);
        statusText = view.findViewById(R.id.tv_fingerprint_status);
        fingerprintLayout = view.findViewById(R.id.layout_fingerprint);
        if (FingerprintAuthManager.getInstance().isFingerprintAvailable()) {
            if (AppLockDataManager.getInstance().isLockEnabled()) {
                // INVISIBLE rather than GONE keeps the text's space, so the rest of the section
                // does not shift.
                statusText.setVisibility(View.INVISIBLE);
            } else {
                statusText.setVisibility(View.VISIBLE);
            }

        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }
    }
}
