/*
 * Lets the user enter and save a recovery email for the app lock. initViews fills the field from
 * AppPrefs, and a text watcher enables the confirm button only for non-blank text. Confirm or the
 * keyboard Done action calls submitEmail, which validates the address, stores it with
 * AppPrefs.setRetrieveEmail and finishes. With setupForInit true, a skip link is shown and a
 * successful save also opens the main screen. checkAccountPermission, pickAccount and useAccount
 * form a chain that fills the field from a device account, asking for GET_ACCOUNTS first.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mobileqqx.MainActivity;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.ui.widget.EmailAutoCompleteTextView;
import com.tencent.mobileqqx.util.EmailValidator;
import com.tencent.mobileqqx.util.ToastUtils;

/**
 * 安全邮箱
 */
public class SetupEmailActivity extends AppLockBaseActivity implements View.OnClickListener {
	/**
	 * Request code for the GET_ACCOUNTS runtime permission, matched in onRequestPermissionsResult.
	 */
	public static final int permissionRequestCode = 1000;
	public static final int spareRequestCode = 1001;
	/**
	 * Request code for the system account chooser, matched in onActivityResult.
	 */
	private static final int accountPickRequestCode = 1002;
	private static final String setupForInitKey = "key_setup_for_init";
	private EmailAutoCompleteTextView emailInput;
	private Button confirmButton;
	private TextView skipView;
	private boolean setupForInit;
	private EmailValidator emailValidator;
	/**
	 * Set in onPause so onResume can reopen the autocomplete dropdown if it was open.
	 */
	private boolean popupWasShowing;
	private String email;
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action is handled; returning false for any other action leaves it to
			// the widget's default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				submitEmail();
				return true;
			}
			return false;
		}
	};

	/**
	 * setupForInit marks the first-time setup flow; it decides whether the skip link is shown and
	 * whether finishSetup opens the main screen.
	 */
	public static void start(Context context, boolean setupForInit) {
		Intent intent = new Intent(context, SetupEmailActivity.class);
		intent.putExtra(setupForInitKey, setupForInit);
		context.startActivity(intent);
	}

	private void checkAccountPermission() {
		boolean isGranted = ContextCompat.checkSelfPermission(SuperBoostApplication.getAppContext(),
		        Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
		if (isGranted) {
			pickAccount();
		} else { // request dangerous permission
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.GET_ACCOUNTS}, permissionRequestCode);
		}
	}

	public Account getDefaultGoogleAccount() {
		AccountManager manager = AccountManager.get(SuperBoostApplication.getAppContext());
		// Returns the first account of this type in the order AccountManager lists them, or null
		// when the device has none.
		Account[] accounts = manager.getAccountsByType("com.google");
		if (accounts.length > 0) {
			return accounts[0];
		} else {
			return null;
		}
	}

	private void pickAccount() {
		// Below API 26 the first Google account is used without asking; newChooseAccountIntent
		// with these arguments is used only from API 26 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			useAccount(getDefaultGoogleAccount());
		} else { // from API 26 on, let the user choose a Google account
			String[] types = {"com.google"};
			Intent pickerIntent = AccountManager.newChooseAccountIntent(null, null, types,
			        null, null, null, null);
			startActivityForResult(pickerIntent, accountPickRequestCode);
		}
	}

	private void updateSkipView() {
		skipView.setVisibility(setupForInit ? View.VISIBLE : View.GONE);
		// update underline
		if (setupForInit) {
			String text = getString(R.string.skip);
			SpannableString spannableString = new SpannableString(text);
			// Underlines the whole label, from index 0 to its length.
			spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			skipView.setText(spannableString);
			skipView.setOnClickListener(this);
		}
	}

	private void submitEmail() {
		email = emailInput.getText().toString().trim();
		if (isValidEmail(email)) {
			AppPrefs.setRetrieveEmail(email);
			finishSetup();
		}
	}

	private void openLockSettings() {
		MainActivity.openMainWithSource(new Intent(), "main_from_lock_setting");
	}

	protected void initViews() {
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		emailInput = (EmailAutoCompleteTextView) findViewById(R.id.edit_email);
		skipView = (TextView) findViewById(R.id.tv_skip);

		confirmButton.setOnClickListener(this);
		emailInput.addTextChangedListener(new EmailTextWatcher());
		emailInput.setOnEditorActionListener(editorActionListener);
		String retrieveEmail = AppPrefs.getRetrieveEmail();
		if (!TextUtils.isEmpty(retrieveEmail)) {
			emailInput.setText(retrieveEmail);
			// Puts the cursor after the last character of the filled-in text.
			emailInput.setSelection(retrieveEmail.length());
			// Posted so the dismiss runs after setText has had a chance to open the suggestion
			// dropdown; a saved address is then shown without suggestions over it.
			emailInput.post(new Runnable() {
				@Override
				public void run() {
					emailInput.dismissDropDown();
				}
			});
		}
		// Must be read before updateSkipView, which depends on it.
		setupForInit = getIntent().getBooleanExtra(setupForInitKey, false);
		updateSkipView();
		setupToolbar(true, getString(R.string.security_email));
	}

	private void useAccount(Account account) {
		// A picked account fills the field only if its name is a non-empty valid email; otherwise
		// confirm is disabled. isValidEmail also shows its error toast for a bad name.
		if (account != null && !TextUtils.isEmpty(account.name) && isValidEmail(account.name)) {
			email = account.name;
			emailInput.setText(email);
		} else {
			confirmButton.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_email);
		initViews();
	}

	public void showEmptyEmailError() {
		ToastUtils.showToast(getString(R.string.please_enter_valid_email));
	}

	public void showInvalidEmailError() {
		ToastUtils.showToast(getString(R.string.please_enter_valid_email));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_confirm) {
			submitEmail();
		} else if (view.getId() == R.id.tv_skip) {
			finish();
		}
	}

	public void finishSetup() {
		// open settings
		if (setupForInit) {
			openLockSettings();
		}
		ToastUtils.showToast(getString(R.string.email_saved));
		finish();
	}

	/**
	 * Returns false and shows a toast for empty or invalid input. The validator is created on the
	 * first non-empty check and reused after that.
	 */
	public boolean isValidEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			showEmptyEmailError();
			return false;
		}
		if (emailValidator == null) {
			emailValidator = new EmailValidator();
		}
		boolean isValid = emailValidator.isValid(email);
		if (!isValid) {
			showInvalidEmailError();
		}
		return isValid;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) {
			// permissions and grantResults share indices, so each pair is checked; pickAccount
			// runs only when GET_ACCOUNTS was granted.
			for (int i = 0; i < permissions.length; i++) {
				if (Manifest.permission.GET_ACCOUNTS.equals(permissions[i]) &&
				        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					pickAccount();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled chooser, leaves the field as it
		// was.
		if (requestCode == accountPickRequestCode && resultCode == RESULT_OK) {
			String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
			Account account = new Account(accountName, accountType);
			useAccount(account);
		}
	}

	private class EmailTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String email = emailInput.getText().toString();
			// The trimmed check treats whitespace-only text as empty, so "   " keeps confirm
			// disabled.
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim())) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
		}
	}

	@Override
	protected void onPause() {
		// Recorded before super.onPause, while the popup state still reflects what the user saw.
		popupWasShowing = emailInput.isPopupShowing();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popupWasShowing) {
			// Posted to the view's queue so showDropDown runs after onResume has returned.
			emailInput.post(new Runnable() {
				@Override
				public void run() {
					emailInput.showDropDown();
				}
			});
		}
	}
}
