/*
 * Shows a centred share prompt whose window is as wide as the display minus a 30dp margin. The
 * close icon dismisses it, and the share text dismisses it and then calls ShareListener.onShare.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;

public class ShareDialog extends Dialog {

	private ShareListener listener;

	/**
	 * initViews runs before the listener is stored, which works because the listener is only read
	 * when share is clicked.
	 */
	public ShareDialog(Context context, ShareListener listener) {
		super(context, R.style.dialog);
		initViews();
		this.listener = listener;
	}

	void initViews() {
		setContentView(R.layout.dialog_share);
		findViewById(R.id.image_close).setOnClickListener(clickListener);
		findViewById(R.id.text_share).setOnClickListener(clickListener);

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		WindowManager windowManager = (WindowManager) SuperBoostApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = display.getWidth() - ScreenUtil.dp2px(SuperBoostApplication.getInstance(), 30f);
		layoutParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(layoutParams);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.image_close:
					dismiss();
					break;
				// Dismisses before notifying, so onShare runs after the dialog has started
				// closing.
				case R.id.text_share:
					dismiss();
					listener.onShare();
					break;
			}
		}
	};

	public interface ShareListener {
		void onShare();
	}
}
