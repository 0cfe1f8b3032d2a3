/*
 * Shows a prompt with an app icon and a turn-on action whose click the caller supplies; back can
 * cancel it but an outside tap cannot.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;

public class UnknownSourceDialog extends Dialog {

	private ImageView iconView;
	private TextView turnOnText;
	private TextView descText;

	public UnknownSourceDialog(Context context, Drawable icon) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_unknown_app_source_check);
		iconView = (ImageView) findViewById(R.id.icon);
		turnOnText = (TextView) findViewById(R.id.btn_turn_on);
		descText = (TextView) findViewById(R.id.tv_desc);
		// A null icon leaves whatever image the layout defines; setIcon follows the same rule, so
		// it never clears an icon already shown.
		if (icon != null) {
			iconView.setImageDrawable(icon);
		}
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	public void setIcon(Drawable icon) {
		if (icon != null) {
			iconView.setImageDrawable(icon);
		}
	}

	public void setTurnOnClickListener(View.OnClickListener clickListener) {
		turnOnText.setOnClickListener(clickListener);
	}
}
