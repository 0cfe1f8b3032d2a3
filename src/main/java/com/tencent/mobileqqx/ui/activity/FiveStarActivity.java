/*
 * Hosts a rating prompt that lives only while its dialog is open. Every dialog button and the back
 * key dismiss the dialog and finish the activity, and a home or recents press finishes it 200 ms
 * later. shouldShowRating gates the prompt on stored counters and times, and showRatingDialog
 * updates those same preferences so the gate closes once the prompt has appeared.
 * FreeTrialActivity.tryShowDialog also sets the cached flag, so showing either prompt blocks both
 * checks; the shown code never sets the flag back to false.
 */
package com.tencent.mobileqqx.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.AppUtils;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.ui.dialog.FiveStarDialog;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.concurrent.TimeUnit;

public class FiveStarActivity extends BaseActivity {

    /**
     * Entries below this count block the prompt: the ninth entry gives 9 < 10 and returns false,
     * while the tenth passes.
     */
    private static final int MIN_OPEN_COUNT = 10;

    private FiveStarDialog ratingDialog;
    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();

    public static boolean shouldShowRating() {
        if (AppPrefs.isCachedFlag()) return false;
        if (AppPrefs.getEnterAppCount() < MIN_OPEN_COUNT) return false;
        long lastTimesstamp = AppPrefs.getLastShowFiveStarTime();
        int ratingInterval = AppPrefs.getFiveStarIntervalDay();
        // The interval is in days: with a 3-day interval and the last showing 2 days ago, 2 < 3
        // days returns false; an interval of 0 passes as long as the stored time is not in the
        // future.
        if (System.currentTimeMillis() - lastTimesstamp < TimeUnit.DAYS.toMillis(ratingInterval)) return false;
        // Requires the Play Store package, whose listing a submit opens, and stops for good once a
        // submit has been recorded.
        return AppUtils.isAppInstalled("com.android.vending") && !AppPrefs.isFiveStarSubmitted();
    }

    /**
     * The system sends this broadcast when home or recents is pressed; it is registered in
     * onCreate and must be unregistered in onDestroy.
     */
    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    public static void start() {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), FiveStarActivity.class);
        // The application context is not an activity, so NEW_TASK is required to start from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        private static final String TAG = "HomeWatcherReceiver";
        private static final String REASON_KEY = "reason";
        private static final String RECENT_APPS_REASON = "recentapps";
        private static final String HOME_KEY_REASON = "homekey";
        private static final String LOCK_REASON = "lock";

        private static final int DELAY_MS = 200;

        /**
         * Posts finish() of the outer activity to the main looper after DELAY_MS rather than
         * finishing inside onReceive.
         */
        private void finishDelayed() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, DELAY_MS);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: action: " + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(REASON_KEY);
                Log.i(TAG, "from: " + reason);
                // Home and recents both close the prompt; a lock reason only logs and leaves it
                // open, as does any other or missing reason.
                if (HOME_KEY_REASON.equalsIgnoreCase(reason)) {
                    // 短按Home键
                    Log.i(TAG, "Home Key");
                    finishDelayed();
                }
                else if (RECENT_APPS_REASON.equalsIgnoreCase(reason)) {
                    // 长按Home键 或者 activity切换键
                    Log.i(TAG, "long press home key or activity switch");
                    finishDelayed();
                }
                else if (LOCK_REASON.equalsIgnoreCase(reason)) {
                    // 锁屏
                    Log.i(TAG, "lock");
                }
            }
        }
    }

    public void showRatingDialog() {
        ratingDialog = new FiveStarDialog(this);
        ratingDialog.setSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch depends only on the clicked view's current text. The submit label
                // records the submission and opens the store listing, and any other label opens
                // feedback. The view must be a TextView for the cast to succeed.
                if (!TextUtils.equals(((TextView) view).getText(), getString(R.string.submit))) {
                    StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_feedback", false);
                    startActivity(FeedbackActivity.createIntent());
                }
                else {
                    StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_submit", false);
                    AppPrefs.setFiveStarSubmitted(true);
                    AppNavigator.openPlayStoreListing(FiveStarActivity.this, "com.tencent.mobileqqx", "google");
                }
                // Every path ends the same way, because the activity shows nothing of its own once
                // the dialog is gone.
                ratingDialog.dismiss();
                finish();
            }
        });

        ratingDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_close", false);
                ratingDialog.dismiss();
                finish();
            }
        });

        ratingDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_cancel", false);
                ratingDialog.dismiss();
                finish();
            }
        });

        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only to the first back event, ignoring auto-repeats, and returns true so
                // the dialog's own back handling is skipped.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    ratingDialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_praise_show", false);
        // Stamping the time and setting the cached flag before show makes shouldShowRating return
        // false from now on.
        AppPrefs.setLastShowFiveStarTime();
        AppPrefs.setCachedFlag(true);
        ratingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHomeReceiver();
        showRatingDialog();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeKeyReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().queryPurchases();
    }
}
