/*
 * Builds one dialog layout that shows either an update prompt or a first-use guide tip. The
 * constructor inflates the layout and looks up the views. applyType then fills in the title, icon,
 * description and buttons for the chosen mode. In update mode it reads the saved update config and
 * hides the cancel button for a forced update. Callers attach the button handlers afterwards
 * through the two listener setters.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.update.UpdateInfo;
import com.tencent.mobileqqx.update.UpdateUtils;

public class UpdateAgreementDialog extends Dialog {
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_GUIDE = 1;
    private Context context;

    private TextView tvDesc;
    private View btnCancel;
    private View btnIKnow;
    private ImageView ivTitleBg;
    private TextView tvTitle;

    /**
     * initView must run before applyType, because applyType writes into the views that initView
     * looks up.
     */
    public UpdateAgreementDialog(Context context, int type) {
        super(context, R.style.dialog);
        initView(context);
        applyType(type);
    }

    /**
     * Any type other than TYPE_UPDATE falls into the guide branch. When no config loads, the
     * update branch leaves the description unchanged, which right after construction is the guide
     * text set in initView.
     */
    public void applyType(int type) {
        if (type == TYPE_UPDATE) {
            tvTitle.setText(R.string.update_dialog_title);
            ivTitleBg.setBackgroundResource(R.drawable.update_icon);
            UpdateInfo info = UpdateUtils.loadConfig();
            if (info != null && info.forceUpdate) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
            ((TextView) btnIKnow).setText(R.string.update_btn_title);
            if (info != null) {
                tvDesc.setText(UpdateUtils.joinUpdateInfo(info.updateInfo));
            }
        } else {
            tvTitle.setText(R.string.launcher_folder_name);
            ivTitleBg.setBackgroundResource(R.drawable.guide_tips_icon);
            btnCancel.setVisibility(View.GONE);
            ((TextView) btnIKnow).setText(R.string.i_know);
            tvDesc.setText(R.string.first_guide_text);
        }

    }

    void initView(Context context) {
        setContentView(R.layout.dialog_update_agreement);
        this.context = context;

        ivTitleBg = findViewById(R.id.iv_title_bg);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        btnCancel = findViewById(R.id.btn_cancel);
        btnIKnow = findViewById(R.id.btn_i_know);
        tvDesc.setText(R.string.first_guide_text);
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Touches outside the dialog do not close it, but the back key still cancels it under the
        // Dialog default.
        setCanceledOnTouchOutside(false);
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        btnCancel.setOnClickListener(onClickListener);
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        btnIKnow.setOnClickListener(onClickListener);
    }
}
