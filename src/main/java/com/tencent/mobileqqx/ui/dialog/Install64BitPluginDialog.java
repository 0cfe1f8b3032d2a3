/*
 * Shows a plugin install prompt that back can cancel but an outside tap cannot. It exposes setters
 * for the install and close clicks and a formatted description, and stores a plugin name that the
 * dialog only holds for the caller to read back.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class Install64BitPluginDialog extends ScreenRatioDialog {

	private ImageView closeButton;
	private TextView descText;
	private Button installButton;

	private Context context;

	private String pluginName;

	public Install64BitPluginDialog(@NonNull Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Inflates the layout and caches the three views, so the setters below can be called as soon
	 * as the constructor returns.
	 */
	private void initView(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_install_64_bit_plugin);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		descText = (TextView) findViewById(R.id.tv_desc);
		installButton = (Button) findViewById(R.id.btn_install);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setInstallClickListener(View.OnClickListener clickListener) {
		installButton.setOnClickListener(clickListener);
	}

	/**
	 * An empty or null name falls back to "app", so the placeholder in the format string always
	 * gets a value; for example, "Notes" is inserted in place of the resource string's
	 * placeholder.
	 */
	public void setDescription(String appName) {
		if (TextUtils.isEmpty(appName)) {
			appName = "app";
		}
		String desc = String.format(context.getString(R.string.install_64_bit_plugin_desc), appName);
		descText.setText(desc);
	}

	public void setCloseClickListener(View.OnClickListener onClickListener) {
		closeButton.setOnClickListener(onClickListener);
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
}
