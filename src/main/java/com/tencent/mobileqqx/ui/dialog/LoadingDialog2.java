/*
 * Loading dialog with a single message line whose text can be set either as a string or from a
 * string resource id.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.tencent.mobileqqx.R;

public class LoadingDialog2 extends Dialog{
    private TextView messageView;
    public LoadingDialog2(@NonNull Context context) {
        // Uses the same custom_dialog style as ChoiceDialog and PromptDialog.
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView)findViewById(R.id.tv_loading);
    }

    public void setMessageText(String text){
        messageView.setText(text);
    }
    public void setMessageResId(@StringRes int resId){
        messageView.setText(resId);
    }
}
