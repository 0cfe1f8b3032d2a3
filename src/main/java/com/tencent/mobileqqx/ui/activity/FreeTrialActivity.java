/*
 * Shows a subscription offer dialog and closes itself when the user leaves it, buys, becomes VIP,
 * or an auto-finish broadcast arrives. It is reached through start, startFrom or tryShowDialog,
 * and tryShowDialog is gated by canShowDialog. handleAdClosed, called when an interstitial ad
 * closes, counts the close and may call tryShowDialog. PayConfig counters tie these together: each
 * ad close raises the close count, and each showing resets that count and raises the trial count,
 * which canShowDialog checks. The PayManager listener and the local receiver are registered in
 * onCreate and removed in onDestroy.
 */
package com.tencent.mobileqqx.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.billing.PayConfig;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.ui.dialog.FreeTrialDialog;
import com.tencent.mobileqqx.util.AppNavigator;
import com.tencent.mobileqqx.util.ToastUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;

/*
* 监听应用内支付的状态和自动关闭的广播事件
* */
public class FreeTrialActivity extends BaseActivity implements PayManager.StateListener {

    public static final String FROM_MAIN_PAY = "main_multspace_pay";
    public static final String FROM_SHORTCUT_PAY = "shortcut_multspace_pay";
    public static final String FROM_PASSWORD_LOCK = "password_lock";

    public static final String FROM_CHOOSE_PIN = "choose_pin";
    public static final String FROM_CHOOSE_PATTERN = "choose_pattern";

    private static final String LOG_TAG = "AdManager";

    private static final String FROM_EXTRA = "from";

    private FreeTrialDialog dialog;
    private AutoFinishReceiver receiver;

    /**
     * Replaced in onCreate by the "from" extra, which is null if the intent lacks it; it tags the
     * statistics events.
     */
    private String fromSource = "";

    private static final String AUTO_FINISH_ACTION = "com.talrobex.superboost.action.vip.autofinish";

    //点击后拉起支付
    private void onPayClick() {
        // When subscriptions are unsupported, a toast is shown and the dialog stays open.
        if (!PayManager.getInstance().canShowSubscription()) {
            LogUtil.log(LOG_TAG, "不支持Pay");
            ToastUtils.showToast("不支持Pay");
            return;
        }
        StatisticsManager.getInstance().sendStatistics("REMOVE_ADS", "dialog_click", fromSource, false);
        String lastId = PayConfig.getLastPurchasedId();
        // If an earlier subscription should auto-renew, the user is sent to manage it for the last
        // purchased id and this activity closes. Otherwise a new "subs" purchase starts for the
        // recommended product, and its result arrives in onPurchaseResult.
        if (PayManager.getInstance().shouldAutoRenew()) {
            StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "dialog_subscribe_restore_click", false);
            AppNavigator.openSubscriptions(this, lastId);
            //拉起订阅界面，将当前界面finish掉
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
            // Zero animation ids suppress the exit transition, so the activity leaves without an
            // animation.
            overridePendingTransition(0, 0);
        }
        else {
            PayManager.getInstance().launchPurchaseFlow(this, PayConfig.getSubscribeNotAdRecommend(), "subs");
        }
    }

    private void showTrialStatus() {
        String subscribeNotAdRecommendToken = PayConfig.getSubscribeNotAdRecommend();
        String priceStr = PayManager.getInstance().getSkuPrice(subscribeNotAdRecommendToken);
        // Without a known price the button keeps its default text; otherwise it reads the start
        // label, two spaces, a bar, two spaces and the price.
        if (TextUtils.isEmpty(priceStr)) {
            return;
        }
        dialog.setStartButtonText(getString(R.string.free_trial_start) + "  |  " + priceStr);
    }

    public void showTrialDialog() {
        dialog = new FreeTrialDialog(this);

        dialog.setStartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPayClick();//点击拉起支付
            }
        });

        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "dialog_close", false);
                dialog.dismiss();
                finish();
                overridePendingTransition(0, 0);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // The parameter shadows the field but is the same dialog; only the first back
                    // event closes it, and auto-repeats are ignored.
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(0, 0);
                    return true;
                }
                return false;
            }
        });

        // Runs before show so the button text is final when the dialog appears.
        refreshRestoreState();//检查是否恢复订阅
        dialog.show();
        StatisticsManager.getInstance().sendStatistics("REMOVE_ADS", "dialog_show", fromSource, false);
        // Showing resets the ad-close count and raises the trial count, so another ten ad closes
        // are needed before canShowDialog passes again for a non-entry request.
        PayConfig.resetCloseAdsCount();
        PayConfig.setFreeTrialCount(PayConfig.getFreeTrialCount() + 1);
    }

    private void refreshRestoreState() {
        // The price text is set first so the restore label below overwrites it when auto-renew
        // applies.
        showTrialStatus();
        if (!PayManager.getInstance().shouldAutoRenew()) return;
        StatisticsManager.getInstance().sendStatisticsSimple("REMOVE_ADS", "dialog_subscribe_restore_show", false);
        dialog.setStartButtonText(getString(R.string.restore_sub));
        dialog.setVipExplainText(getString(R.string.restore_sub_desc));
    }

    @Override
    public void onPurchaseResult(boolean success) {
        if (success) {
            StatisticsManager.getInstance().sendStatistics("REMOVE_ADS", "dialog_subscribe_success", fromSource, false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            // A failed purchase only sends the failure event, and the dialog stays open.
            StatisticsManager.getInstance().sendStatistics("REMOVE_ADS", "dialog_subscribe_failure", fromSource, false);
        }
    }

    public static void sendAutoFinishBroadcast(Context context) {
        // A null context makes this do nothing; the broadcast is local, so only receivers in this
        // process see it.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(AUTO_FINISH_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private class AutoFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(AUTO_FINISH_ACTION, intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    public void onVipChanged(boolean isVip) {
        // Losing VIP status is ignored; only gaining it closes the offer.
        if (isVip) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().addStateListener(this);
        // Reused if already created, so onDestroy unregisters the same instance registered here.
        if (receiver == null) {
            receiver = new AutoFinishReceiver();
        }
        fromSource = getIntent().getStringExtra(FROM_EXTRA);
        IntentFilter intentFilter = new IntentFilter(AUTO_FINISH_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        showTrialDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance().removeStateListener(this);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    public static boolean start(Activity activity, String from) {
        Intent intent = new Intent(activity, FreeTrialActivity.class);
        // Unlike startFrom and tryShowDialog, this needs an activity and opens no new task; it
        // always returns true.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(FROM_EXTRA, from);
        activity.startActivity(intent);
        return true;
    }

    public static void handleAdClosed(String scene) {
        // Both branches count the close; only scenes other than NO_TRIAL_SCENE then try to show
        // the dialog, and they do so without the isEnter bypass.
        if (TextUtils.equals(scene, AdPlacement.NO_TRIAL_SCENE)) {
            PayConfig.incrementCloseAdsCount();
        } else {
            PayConfig.incrementCloseAdsCount();
            tryShowDialog(false);
        }
    }

    public static boolean startFrom(String from) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), FreeTrialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_EXTRA, from);
        SuperBoostApplication.getAppContext().startActivity(intent);
        return true;
    }

    /**
     * Checks run in order: the cached flag, subscription support and VIP status block every
     * request, and isEnter skips the remaining limits.
     */
    public static boolean canShowDialog(boolean isEnter) {
        if (AppPrefs.isCachedFlag()) {
            return false;
        }
        boolean supportSubscribe = PayManager.getInstance().canShowSubscription();
        if (!supportSubscribe) {
            LogUtil.log(LOG_TAG, "不支持Pay");
            return false;
        }
        boolean isVip = PayManager.getInstance().isVip();
        if (isVip) {
            LogUtil.log(LOG_TAG, "is Vip Purchased");
            return false;
        }
        if (isEnter) {
            return true;
        }
        int display = PayConfig.getFreeTrialCount();
        // With a maximum of 3 and 3 showings so far, 3 >= 3 refuses.
        if (display >= PayConfig.getFreeTrialMaxCount()) {
            LogUtil.log(LOG_TAG, "已经达到最大显示次数");
            return false;
        }
        // Fewer than ten ad closes since the last showing refuses: 9 closes returns false and 10
        // passes.
        if (PayConfig.getCloseAdsCount() < 10) {
            LogUtil.log(LOG_TAG, "广告展示关闭次数不等于默认次数");
            return false;
        }
        return true;
    }

    public static boolean tryShowDialog(boolean isEnter) {
        if (!canShowDialog(isEnter)) {
            return false;
        }
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), FreeTrialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isEnter) {
            intent.putExtra(FROM_EXTRA, "first_enter");
        } else {
            intent.putExtra(FROM_EXTRA, "remove_ads");
        }
        SuperBoostApplication.getAppContext().startActivity(intent);
        // Setting the cached flag after starting makes later canShowDialog and
        // FiveStarActivity.shouldShowRating calls return false.
        AppPrefs.setCachedFlag(true);
        return true;
    }

}
