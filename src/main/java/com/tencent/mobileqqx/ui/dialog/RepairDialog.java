/*
 * Shows a repair choice dialog for one app, with the app's icon and name, up to two repair
 * options, a feedback button and a close icon. initView, run by both constructors, inflates the
 * layout, prepends a small tip image to the reset description, and hides options according to the
 * stored repair type. Callers then fill in the app with setAppItem and attach their own listeners
 * to each control; the dialog handles no clicks itself.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

public class RepairDialog extends Dialog {
	private static final String TAG = "RepairDialog";
	private Context context;

	private ImageView appIcon;
	private ImageView closeIcon;

	private TextView appName;
	private TextView resetDesc;

	private RelativeLayout repairNowItem;
	private RelativeLayout repairResetItem;

	private ImageView repairNowBelow;
	private ImageView repairResetBelow;

	private Button feedbackButton;

	public RepairDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}

	public RepairDialog(@NonNull Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Repair type 2 hides the reset option and the image under it, 3 hides the repair-now option
	 * and the image under it, and any other value shows both. The type is read only during
	 * construction.
	 */
	private void updateItemVisibility() {
		if (AppPrefs.getRepairType() == 2) {
			repairResetItem.setVisibility(View.GONE);
			repairResetBelow.setVisibility(View.GONE);
		} else if (AppPrefs.getRepairType() == 3) {
			repairNowItem.setVisibility(View.GONE);
			repairNowBelow.setVisibility(View.GONE);
		} else {
			repairResetItem.setVisibility(View.VISIBLE);
			repairResetBelow.setVisibility(View.VISIBLE);

			repairNowItem.setVisibility(View.VISIBLE);
			repairNowBelow.setVisibility(View.VISIBLE);
		}
	}

	private void initView(Context context) {
		this.context = context;
		// Window features must be requested before setContentView, so this runs first; the
		// transparent background replaces the default window background.
		Window window = getWindow();
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dialog_repair_select);
		appIcon = (ImageView) findViewById(R.id.repair_app_icon);
		closeIcon = (ImageView) findViewById(R.id.repair_close);
		appName = (TextView) findViewById(R.id.repair_app_name);
		repairNowItem = (RelativeLayout) findViewById(R.id.repair_now);
		repairResetItem = (RelativeLayout) findViewById(R.id.repair_reset);
		resetDesc = (TextView) findViewById(R.id.reset_des);
		repairNowBelow = (ImageView) findViewById(R.id.repair_now_below);
		repairResetBelow = (ImageView) findViewById(R.id.repair_reset_below);
		feedbackButton = (Button) findViewById(R.id.repair_feedback);
		setupResetDescription();
		updateItemVisibility();
	}

	private void setupResetDescription() {

		// The leading space is a placeholder character that the image span draws over.
		SpannableString spannableString = new SpannableString(
				" " + context.getResources().getString(R.string.repair_reset_des));
		Drawable drawable = context.getResources().getDrawable(R.drawable.repair_tip);
		// The bounds are 40 by 40 raw pixels, not density-scaled, so the tip's apparent size
		// changes with screen density.
		drawable.setBounds(0, 0, 40, 40);

		ImageSpan imageSpan = new ImageSpan(drawable);
		// The span covers only index 0, the added space, so the description text itself stays
		// plain.
		spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// The text is appended, so any text the layout already puts in this view stays in front of
		// the image.
		resetDesc.append(spannableString);
	}

	public void setRepairCloseBtnClickListener(View.OnClickListener onClickListener) {
		closeIcon.setOnClickListener(onClickListener);
	}

	/**
	 * Only the model's alias and logo are shown; the model must not be null.
	 */
	public void setAppItem(AppItemModel appItemModel) {
		LogUtil.log("RepairDialog", "setAppIconAndName: ");
		String alias = appItemModel.getAlias();
		Drawable logoDrawable = appItemModel.getLogoDrawable();
		appName.setText(alias);
		appIcon.setImageDrawable(logoDrawable);
	}

	public void setFeedbackBtnClickListener(View.OnClickListener onClickListener) {
		feedbackButton.setOnClickListener(onClickListener);
	}

	public void setRepairNowBtnClickListener(View.OnClickListener onClickListener) {
		repairNowItem.setOnClickListener(onClickListener);

	}

	public void setRepairResetBtnClickListener(View.OnClickListener onClickListener) {
		repairResetItem.setOnClickListener(onClickListener);
	}

}
