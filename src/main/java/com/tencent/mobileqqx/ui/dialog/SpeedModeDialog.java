/*
 * Shows a confirm dialog for turning an app's speed mode on or off. updateContent swaps the title,
 * description and button labels between the two cases, and the caller wires the cancel and enable
 * buttons. All setup happens in the constructor, so updateContent and the setters can be called
 * straight after it.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class SpeedModeDialog extends Dialog {

	private TextView titleText;
	private TextView descText;
	private Button cancelButton;
	private Button enableButton;

	public SpeedModeDialog(@NonNull Context context) {
		super(context);
		// Features must be requested before setContentView; the transparent background removes the
		// default window background.
		Window window = getWindow();
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_speed_mode);
		titleText = (TextView) findViewById(R.id.tv_title);
		descText = (TextView) findViewById(R.id.tv_desc);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		enableButton = (Button) findViewById(R.id.btn_enable);
		// Link movement makes any links in the description clickable.
		descText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setCancelClickListener(View.OnClickListener clickListener) {
		cancelButton.setOnClickListener(clickListener);
	}

	/**
	 * true selects the disable texts, formats appName into the description and labels the buttons
	 * later and disable. false selects the enable texts, where appName is not used, with cancel
	 * and enable labels. The enable button keeps one listener in both cases, so its meaning
	 * follows the last updateContent call.
	 */
	public void updateContent(boolean enableOrDisable, String appName) {
		if (enableOrDisable) {

			// 关闭加速应用
			titleText.setText(getContext().getResources().getString(
					R.string.speed_mode_dialog_title_close));
			descText.setText(String.format(getContext().getResources().getString(
					R.string.speed_mode_dialog_desc_disable), appName));

			cancelButton.setText(getContext().getResources().getString(R.string.later));
			enableButton.setText(getContext().getResources().getString(R.string.disable));
		} else {

			// 开启加速应用
			titleText.setText(getContext().getResources().getString(
					R.string.speed_mode_dialog_title_enable));
			descText.setText(getContext().getResources().getString(
					R.string.speed_mode_dialog_desc_enable));

			cancelButton.setText(getContext().getResources().getString(R.string.cancel));
			enableButton.setText(getContext().getResources().getString(R.string.enable));
		}
	}

	public void setEnableClickListener(View.OnClickListener clickListener) {
		enableButton.setOnClickListener(clickListener);
	}
}
