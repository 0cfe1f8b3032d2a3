/*
 * Short-lived entry activity: in onCreate it reports where the launch came from, opens the main
 * screen and finishes at once. launchWithSource starts it in a new task with a source tag in
 * KEY_FROM. Without that tag, an ACTION_VIEW intent is reported as coming from the browser.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.MainActivity;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/**
 * activity to transition some start(browser, theme, etc.)
 */
public class StartAppTransitionActivity extends Activity {
	public static final String KEY_FROM = "key_from";
	public static final String FROM_BROWSER = "from_browser";
	public static final String FROM_DIAL = "from_dial";
	public static final String FROM_THEME = "from_theme";
	public static final String FROM_NOTIFICATION = "from_notification";

	private void reportAppOpen() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String from = intent.getStringExtra(KEY_FROM);
		// A non-empty KEY_FROM wins; an intent with neither a tag nor ACTION_VIEW sends no report.
		if (!TextUtils.isEmpty(from)) {
			StatisticsManager.getInstance().sendStatistics("app_env", "app_open", from, true);
		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			// 来自浏览器
			StatisticsManager.getInstance().sendStatistics("app_env", "app_open", FROM_BROWSER, true);
		}
	}

	public static void launchWithSource(Context context, String from) {
		Intent intent = new Intent(context, StartAppTransitionActivity.class);
		// NEW_TASK lets callers that are not activities, such as an application context, start it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_FROM, from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportAppOpen();
		// The main screen is given the browser source string whatever KEY_FROM held.
		MainActivity.openMainWithSource(new Intent(), "main_from_browser");
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An instance that is already running and gets a new intent just closes, with no report
		// and no main screen.
		super.onNewIntent(intent);
		finish();
	}
}
