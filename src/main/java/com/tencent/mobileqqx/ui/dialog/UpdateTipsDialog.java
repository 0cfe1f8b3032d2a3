/*
 * Shows an update notice with a description, update and cancel buttons, and a progress bar that
 * takes the place of the buttons during a download. Callers set the text and listeners, then call
 * setButtonState to switch between the button row and the bar and to hide cancel for a forced
 * update. setProgress feeds the download percentage. The forced flag stored by setButtonState also
 * makes dismissIfNotForced do nothing.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class UpdateTipsDialog extends Dialog {
    private Context context;

    private TextView tvDesc;
    private Button btnUpdate;
    private Button btnCancel;

    private boolean forced;

    public boolean isDownloading() {
        return downloading;
    }

    private boolean downloading;
    private ProgressBar progressBar;

    public UpdateTipsDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Window features must be requested before setContentView or Android throws, so the window
        // setup comes first.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(R.layout.dialog_update_tips);
        tvDesc = findViewById(R.id.tv_desc);
        btnUpdate = findViewById(R.id.btn_update);
        btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.bar_progress);
        // With a max of 100, setProgress takes a percentage; for example, 40 fills two fifths of
        // the bar.
        progressBar.setMax(100);
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        setProgress(0);
        // forced is still false at this point, so both calls pass true. Later calls to
        // setButtonState change forced but do not revisit these settings.
        setCancelable(!isForced());
        setCanceledOnTouchOutside(!isForced());
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        this.btnCancel.setOnClickListener(onClickListener);
    }

    public void setDescription(String desc) {
        tvDesc.setText(desc);
    }

    /**
     * Two independent switches. downloading swaps the button row for the progress bar, and forced
     * hides the cancel button. For example, (true, true) shows only the bar, and (false, false)
     * shows both buttons and no bar.
     */
    public void setButtonState(boolean forced, boolean downloading) {
        this.forced = forced;
        this.downloading = downloading;
        if (downloading) {
            findViewById(R.id.ll_btn_opt).setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_btn_opt).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        if (forced) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

    }

    public void setUpdateClickListener(View.OnClickListener onClickListener) {
        this.btnUpdate.setOnClickListener(onClickListener);
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Lets callers close the dialog after an action without checking the mode themselves; a forced
     * notice stays on screen.
     */
    public void dismissIfNotForced() {
        if (forced) {
            return;
        }
        dismiss();
    }
}
