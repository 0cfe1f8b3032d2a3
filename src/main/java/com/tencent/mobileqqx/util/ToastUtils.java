/*
 * Shows short toasts through one shared Toast built from the application context. The first call
 * creates it, and later calls reuse it by replacing its text before showing it again.
 */
package com.tencent.mobileqqx.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.tencent.mobileqqx.application.SuperBoostApplication;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(@StringRes int resId){
        String msg = SuperBoostApplication.getAppContext().getString(resId);
        showToast(msg);
    }

    public static void showToast(String msg) {
        // A null or empty message is dropped without showing anything.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The Toast is created only on first use, so every later message goes through the same
        // instance.
        if (toast == null) {
            Context context = SuperBoostApplication.getAppContext();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
