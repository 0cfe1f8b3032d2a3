/*
 * Runs the settings menu. One onClick switch, keyed on view id, routes the toolbar back button and
 * the upgrade, feedback, privacy and terms rows. onCreate shows a red dot on the upgrade row when
 * the update config asks for a prompt that has not been seen yet. Tapping upgrade shows the dialog
 * from UpdateDialogHelper, with a shadow overlay tied to the dialog's show and dismiss events, and
 * records the dot as seen. Back presses go to an open upgrade dialog first.
 */
package com.tencent.mobileqqx.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.update.UpdateDialogHelper;
import com.tencent.mobileqqx.update.UpdateInfo;
import com.tencent.mobileqqx.update.UpdateUtils;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Visible only while an update is due and the upgrade dialog has not yet been opened.
     */
    private ImageView redDotView;

    /**
     * An overlay shown when the upgrade dialog appears and hidden when it is dismissed.
     */
    private View shadowView;
    /**
     * The dialog returned by the last upgrade click; it may be null if the helper returned none.
     */
    private UpdateTipsDialog upgradeDialog;
    /**
     * Created at the end of onCreate; the upgrade click depends on it being set.
     */
    private UpdateDialogHelper upgradeManager;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Applies only on API 23 and above, where the flag exists. setSystemUiVisibility
            // replaces all other UI visibility flags with this one.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the dialog and returns even if dismissIfNotForced keeps a forced
        // dialog open, so the screen cannot be left while the dialog shows.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismissIfNotForced();
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_nav_button:
                onBackPressed();
                break;
            case R.id.upgrade_ll: {
                // If no update can be shown, a toast appears instead. The click event is logged in
                // both cases.
                if (upgradeManager.canShowUpdate()) {
                    upgradeManager.setFrom("setting_click");
                    UpdateInfo info = UpdateUtils.loadConfig();
                    upgradeDialog = upgradeManager.show(info, true, new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            shadowView.setVisibility(View.VISIBLE);
                        }
                    });
                    // The dismiss listener is attached only after show returns a dialog; a null
                    // result skips it, and the shadow is never shown either.
                    if (upgradeDialog != null) {
                        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                shadowView.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Recording the dot as shown means the check in onCreate keeps it hidden on
                    // later visits.
                    UpdateUtils.setUpdateShownRed(true);
                    redDotView.setVisibility(View.GONE);

                } else {
                    // The application context is used, so the toast does not depend on this
                    // activity.
                    Toast.makeText(SuperBoostApplication.getAppContext(), getString(R.string.label_no_need_update), Toast.LENGTH_SHORT).show();
                }
                StatisticsManager.getInstance().sendStatisticsSimple("MENU", "click_upgrade", false);
            }
            break;
            case R.id.feedback_ll:
                StatisticsManager.getInstance().sendStatisticsSimple("MENU", "click_feedback", false);
                startActivity(FeedbackActivity.createIntent());
                break;
            case R.id.privacy_ll:
                StatisticsManager.getInstance().sendStatisticsSimple("MENU", "click_privacy_policy", false);
                startActivity(WebActivity.createIntent("https://static.example/cms/html/privilege.html", getResources().getString(R.string.privacy_policy)));
                break;
            case R.id.term_server_ll:
                StatisticsManager.getInstance().sendStatisticsSimple("MENU", "click_term_of_server", false);
                startActivity(WebActivity.createIntent("https://static.example/cms/html/terms-of-service.html", getResources().getString(R.string.term_of_server)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_setting);
        findViewById(R.id.toolbar_nav_button).setOnClickListener(this);
        findViewById(R.id.feedback_ll).setOnClickListener(this);
        findViewById(R.id.upgrade_ll).setOnClickListener(this);
        findViewById(R.id.privacy_ll).setOnClickListener(this);
        findViewById(R.id.term_server_ll).setOnClickListener(this);
        redDotView = findViewById(R.id.red_dot_upgrade);
        shadowView = findViewById(R.id.shadow);
        shadowView.setOnClickListener(this);
        UpdateInfo info = UpdateUtils.loadConfig();
        // The dot needs both conditions. For example, if an update is pending but the dialog was
        // already opened, the dot stays hidden.
        boolean shouldPopUpdate = UpdateUtils.shouldPopUpdate(info, true);

        if (shouldPopUpdate && !UpdateUtils.isUpdateShownRed()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        upgradeManager = UpdateDialogHelper.create(this);
    }

}
