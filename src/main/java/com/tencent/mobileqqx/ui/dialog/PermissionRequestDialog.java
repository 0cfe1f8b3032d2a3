/*
 * Shows a permission information dialog with a single OK button whose click handling the caller
 * supplies.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class PermissionRequestDialog extends ScreenRatioDialog {

	private Button okButton;

	public PermissionRequestDialog(@NonNull Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setContentView(R.layout.dialog_permission_request_info);
		okButton = (Button) findViewById(R.id.btn_ok);

		// Neither back nor an outside tap cancels it, so closing it is left to whatever the OK
		// listener does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setOkClickListener(View.OnClickListener clickListener) {
		okButton.setOnClickListener(clickListener);
	}
}
