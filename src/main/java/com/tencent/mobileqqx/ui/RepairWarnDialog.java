/*
 * Builds a borderless warning dialog whose message embeds an app name and colors that name. The
 * constructor only inflates the layout and binds the buttons and text, so callers attach behavior
 * afterwards through the two listener setters.
 */
package com.tencent.mobileqqx.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;

public class RepairWarnDialog extends Dialog {

    public Button repairButton;

    public Button cancelButton;
    public TextView warnText;

    public String appName;

    private Context context;

    public RepairWarnDialog(Context context, String appName) {
        super(context);
        this.appName = appName;
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            // The window feature must be requested before setContentView below, or Android rejects
            // the request.
            window.requestFeature(1);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Outside taps do not close the dialog, but the back key still cancels it because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dialog_repair_reset_warning);
        repairButton = findViewById(R.id.warn_repair);
        cancelButton = findViewById(R.id.warn_cancel);
        warnText = findViewById(R.id.warn_text);
        String warnSrcText = String.format(getContext().getString(R.string.repair_warn_src), appName);
        // appName must be non-null and occur in the formatted text, and only its first occurrence
        // is colored: if "Foo" starts at index 7, characters 7 to 10 get the color.
        SpannableString spannableText = new SpannableString(warnSrcText);
        // highlight the app name inside the warning text
        spannableText.setSpan(
            new ForegroundColorSpan(
                ResourcesCompat.getColor(getContext().getResources(), R.color.color_repair_warning_app_name, null)
            ),
            warnSrcText.indexOf(appName),
            warnSrcText.indexOf(appName) + appName.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        warnText.setText(spannableText);
    }

    public void setWarnRepairBtnClickListener(View.OnClickListener listener) {
        repairButton.setOnClickListener(listener);
    }

    public void setWarnCancelBtnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
