/*
 * Supplies the header and icon area of a lock verification screen through the LockVerifyView
 * interface. The constructor stores the context, a container, the target package and a callback.
 * bindIcon finds the icon view inside that container, so the layout holding it must already be
 * attached there. The icon then shows either a fingerprint image or the target app's icon.
 * showErrorIcon, showErrorThenReset and restoreIconTask switch it between the error and normal
 * fingerprint images.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.callback.LockVerifyView;
import com.tencent.mobileqqx.applock.fingerprint.FingerprintAuthManager;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

// 指纹校验器
public class FingerprintVerifier implements LockVerifyView {
	private Context appContext;
	private FrameLayout container;
	private ImageView spareIconView;
	private ImageView backupIconView;
	private ImageView appIconView;
	private TextView hintView;
	private String packageName;
	private FingerprintCallback callback;

	@Override
	public View inflateHeader(RelativeLayout container) {
		// Because attachToRoot is true, the inflater returns the passed container itself, not the
		// root of the inflated header layout.
		return LayoutInflater.from(appContext).inflate(R.layout.layout_lock_verify_header, container, true);
	}

	@Override
	public View createFooter(RelativeLayout container) {
		boolean needShowSpareView = FingerprintAuthManager.getInstance().isFingerprintAvailable() && !AppLockDataManager.getInstance().isLockEnabled();
		if (needShowSpareView) {

		}
		return null;
	}

	@Override
	public void bindIcon() {
		// bind icon
		appIconView = (ImageView) container.findViewById(R.id.iv_app_icon);
		Drawable appDrawable = null;
		// The fingerprint image is used only when the lock is enabled and a fingerprint is
		// available; in any other case the target app's own icon is looked up instead.
		if (AppLockDataManager.getInstance().isLockEnabled() && FingerprintAuthManager.getInstance().isFingerprintAvailable()) {
			appDrawable = ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.fingerprint_normal, null);
		} else {
			// No lookup is done for this hard-coded package, so it falls through to the launcher
			// icon below.
			if (!TextUtils.equals(packageName, "com.tencent.mobileqqx")) {
				AppItemModel itemModel = VirtualAppManager.getInstance().getItemByPackage(packageName);
				if (itemModel != null) {
					appDrawable = itemModel.drawable;
				}
			}
		}
		// The launcher icon is the fallback when the lookup found no item or the item had no
		// drawable; the null check after it covers a resource that fails to load.
		appDrawable = appDrawable != null ? appDrawable : ResourcesCompat.getDrawable(appContext.getResources(), R.mipmap.ic_launcher, null);
		if (appDrawable != null) {
			appIconView.setImageDrawable(appDrawable);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		// appIconView is only assigned in bindIcon, so it can still be null here if that never
		// ran.
		if (appIconView != null) {
			appIconView.removeCallbacks(restoreIconTask);
		}
	}

	/**
	 * The same Runnable instance is posted each time, which lets removeCallbacks in showErrorIcon
	 * and onDestroy cancel a pending restore to the normal fingerprint image.
	 */
	private Runnable restoreIconTask = new Runnable() {
		@Override
		public void run() {
			appIconView.setImageDrawable(ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.fingerprint_normal, null));
		}
	};

	@Override
	public void showErrorIcon() {
		// A pending restore is cancelled first, so this error image is not replaced a moment later
		// by a reset that showErrorThenReset queued earlier.
		appIconView.removeCallbacks(restoreIconTask);
		appIconView.setImageDrawable(ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.fingerprint_error, null));
	}

	@Override
	public void showErrorThenReset() {
		appIconView.setImageDrawable(ResourcesCompat.getDrawable(appContext.getResources(), R.drawable.fingerprint_error, null));
		// The normal image comes back after 1000 ms unless showErrorIcon or onDestroy removes the
		// task first; appIconView must have been set by bindIcon.
		appIconView.postDelayed(restoreIconTask, 1000);
	}

	@Override
	public void onCancel() {
	}

	public FingerprintVerifier(Context applicationContext, FrameLayout container, String packageName, FingerprintCallback callback) {
		this.appContext = applicationContext;
		this.container = container;
		this.packageName = packageName;
		this.callback = callback;
	}

	/**
	 * Success and failure hooks; the instance is kept by the constructor.
	 */
	public interface FingerprintCallback {
		void onSuccess();

		void onFailure();
	}
}
