package com.tencent.mobileqqx.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;

/**
 * Asks for a permission a clone needs from the host. It first explains and offers grant or cancel;
 * after a refusal it shows why the clone can't run, with a way to the settings.
 */
public class PermissionDialog extends Dialog {

    private static final String TAG = "app_permission";

    private TextView titleView;
    private TextView contentView;
    private View grantButton;
    private View cancelButton;
    private View settingsButton;

    public PermissionDialog(Activity activity, Drawable icon) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_app_permission);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_desc);
        grantButton = findViewById(R.id.btn_grant);
        cancelButton = findViewById(R.id.btn_cancel);
        settingsButton = findViewById(R.id.btn_settings);
        if (icon != null) {
            ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(icon);
        }
        setButtons(true);
    }

    /** The tag permission requests from this dialog carry. */
    public String getTag() {
        return TAG;
    }

    public void setGrantClickListener(View.OnClickListener listener) {
        grantButton.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setSettingsClickListener(View.OnClickListener listener) {
        settingsButton.setOnClickListener(listener);
    }

    public void updateTitle(String appName) {
        titleView.setText(getContext().getString(R.string.permission_dialog_title, appName));
        contentView.setText(getContext().getString(R.string.permission_dialog_request, appName));
        setButtons(true);
    }

    /** Refused for good: only the settings can grant it now. */
    public void showRationaleContent(String appName) {
        titleView.setText(getContext().getString(R.string.permission_dialog_title, appName));
        contentView.setText(getContext().getString(R.string.permission_dialog_rationale, appName));
        setButtons(false);
    }

    /** Refused this time: it can be asked for again. */
    public void showDeniedContent(String appName) {
        titleView.setText(getContext().getString(R.string.permission_dialog_title, appName));
        contentView.setText(getContext().getString(R.string.permission_dialog_denied, appName));
        setButtons(false);
    }

    private void setButtons(boolean request) {
        grantButton.setVisibility(request ? View.VISIBLE : View.GONE);
        settingsButton.setVisibility(request ? View.GONE : View.VISIBLE);
    }
}
