/*
 * Base for the lock screens. On every resume it asks AppLockManager to lock this app's own package
 * unless a subclass has cleared lockEnabled. applyBackground paints the window or root_layout
 * using the subclass's drawable or color.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockManager;

public abstract class BaseLockActivity extends AppCompatActivity {

    /**
     * Lock screens set this to false so their own onResume does not trigger another lock.
     */
    protected boolean lockEnabled = true;


    private void checkLock() {
        if (lockEnabled) {
            AppLockManager.lockIfNeeded(null, "com.tencent.mobileqqx", null);
        }
    }

    protected abstract boolean isSecureOverlay();

    protected abstract int getLockType();

    @Nullable
    protected abstract Drawable getBackgroundDrawable();

    @ColorInt
    protected abstract int getBackgroundColor();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        checkLock();
    }

    /**
     * Call this after setContentView, since the fallback path looks up root_layout.
     */
    protected void applyBackground() {
        Window w = getWindow();
        if (w == null) {
            return;
        }
        Drawable drawable = getBackgroundDrawable();
        // A non-null drawable goes on the window and ends the method; root_layout is only touched
        // when the drawable is null.
        if (drawable != null) {
            w.setBackgroundDrawable(drawable);
            return;
        }

        View rootView = findViewById(R.id.root_layout);
        if (rootView == null) {
            return;
        }
        // The drawable is asked for a second time; when it is still null, the color from
        // getBackgroundColor fills root_layout.
        Drawable rootDrawable = getBackgroundDrawable();
        if (rootDrawable != null) {
            // setBackground exists from API 16 (JELLY_BEAN); older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.setBackground(rootDrawable);
            } else {
                rootView.setBackgroundDrawable(rootDrawable);
            }
        } else {
            rootView.setBackgroundColor(getBackgroundColor());
        }
    }
}
