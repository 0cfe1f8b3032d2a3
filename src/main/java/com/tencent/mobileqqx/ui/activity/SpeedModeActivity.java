/*
 * Runs the speed mode screen, which drives the GMS flag in the VaManager virtual space. The switch
 * starts from isSpeedModeOff. Tapping the content row either shows a confirmation dialog, when the
 * switch is unchecked, or unchecks the switch and calls toggleSpeedMode directly. toggleSpeedMode
 * branches on the speedModeEnabled field. When it is false, a loading dialog that cannot be
 * cancelled appears and enableTask is handed to ThreadUtils.execute; that task posts checkTask 250
 * ms later to close the dialog. onDestroy cancels both tasks and closes the loading dialog.
 */
package com.tencent.mobileqqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lody.virtual.client.core.VirtualCore;
import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.dialog.LoadingDialog2;
import com.tencent.mobileqqx.ui.dialog.SpeedModeDialog;
import com.tencent.mobileqqx.util.ToastUtils;
import com.tencent.mobileqqx.util.report.StatisticsManager;
import com.tencent.mobileqqx.util.ShortcutHandleActivity;
import com.tencent.mobileqqx.virtualapp.VaManager;

import java.util.ArrayList;
import java.util.List;

public class SpeedModeActivity extends BaseActivity {
    private ToggleButton speedSwitch;
    private SpeedModeDialog speedModeDialog;
    private LoadingDialog2 loadingDialog;

    /**
     * Copied from the switch when the row is tapped and flipped by the dialog's enable button;
     * toggleSpeedMode reads it to choose its branch.
     */
    private boolean speedModeEnabled;
    /**
     * Filled with two package names in onCreate.
     */
    private final List<String> whitelistPackages = new ArrayList<>(2);

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Skips the dismissal if the activity was destroyed before the delayed task ran.
            if (isDestroyedState()) {
                return;
            }
            dismissLoading();
        }
    };

    private Runnable enableTask = new Runnable() {
        @Override
        public void run() {
            VaManager.getInstance().setGmsEnabled(true);
            VirtualCore.T().L();
            // The 250 ms delay keeps the loading dialog up for at least that long after the work
            // in this task finishes.
            ThreadUtils.postDelayed(checkTask, 250L);
        }
    };


    private boolean isSpeedModeOff() {
        // True whenever the virtual space is not running.
        return !VaManager.getInstance().isVirtualRunning();
    }

    private void initViews() {
        findViewById(R.id.toolbar_nav_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        speedSwitch = findViewById(R.id.speed_mode_switch);

        speedSwitch.setChecked(isSpeedModeOff());

        speedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This also fires when code calls setChecked with a different value, so the row
                // and dialog handlers below also log and show a toast.
                StatisticsManager.getInstance().sendStatisticsSimple("SPEED_MODE", isChecked ? "click_on" : "click_off", false);

                ToastUtils.showToast(getString(isChecked ? R.string.speed_mode_dialog_title_disable : R.string.speed_mode_dialog_title_has_disable));
            }
        });

        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: if the switch is unchecked, the dialog opens. If it is checked, the field
                // and switch become false and toggleSpeedMode takes its startSpeedMode branch.
                speedModeEnabled = speedSwitch.isChecked();
                if (!speedModeEnabled) {
                    showEnableDialog();
                } else {
                    speedModeEnabled = false;
                    speedSwitch.setChecked(false);
                    toggleSpeedMode();
                }
            }
        });

    }

    private void startSpeedMode() {
        showLoading("");
        ThreadUtils.execute(enableTask);
    }

    private void toggleSpeedMode() {
        // When false, the loading dialog is shown and the work runs through enableTask. When true,
        // GMS is turned off right here, with no loading dialog.
        if (!speedModeEnabled) {
            startSpeedMode();
        } else {
            VaManager.getInstance().setGmsEnabled(false);
            VirtualCore.T().L();
        }
    }


    private void showEnableDialog() {
        // The dialog and its two listeners are created once and reused on later taps.
        if (speedModeDialog == null) {
            speedModeDialog = new SpeedModeDialog(this);
            speedModeDialog.setEnableClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coming from the unchecked row path, the field is false and becomes true, so
                    // the switch is checked and toggleSpeedMode takes its else branch.
                    speedModeEnabled = !speedModeEnabled;
                    speedSwitch.setChecked(speedModeEnabled);
                    toggleSpeedMode();
                    speedModeDialog.dismiss();
                    StatisticsManager.getInstance().sendStatisticsSimple("speed_mode_enable_dlg", "enable", false);
                }
            });
            speedModeDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speedModeDialog.dismiss();
                    StatisticsManager.getInstance().sendStatisticsSimple("speed_mode_enable_dlg", "cancel", false);
                }
            });
        }
        // The content is refreshed on every call. show is skipped if the dialog is already
        // showing, so the show event is not logged twice.
        speedModeDialog.updateContent(speedModeEnabled, getString(R.string.app_name));
        if (!speedModeDialog.isShowing()) {
            speedModeDialog.show();
            StatisticsManager.getInstance().sendStatisticsSimple("speed_mode_enable_dlg", "show", false);
        }
    }

    /**
     * Turns speed mode off for a clone that needs Google services: they are switched on in the
     * virtual space. A shortcut launch that asked for it ends here; the user starts the clone again.
     */
    public static void disableSpeedMode(Activity activity) {
        VaManager.getInstance().setGmsEnabled(true);
        VirtualCore.T().L();
        if (activity instanceof ShortcutHandleActivity) {
            activity.finish();
        }
    }

    public static void start(Activity activity) {
        Intent it = new Intent(activity, SpeedModeActivity.class);
        activity.startActivity(it);
    }

    public void dismissLoading() {
        // Null-safe, because onDestroy and checkTask can run before any loading dialog has been
        // created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void showLoading(String message) {
        // The loading dialog cannot be cancelled by the user. Only dismissLoading dismisses
        // it.
        if (loadingDialog == null) {
            // Created once and reused. Later calls only replace the message and show the dialog
            // again.
            loadingDialog = new LoadingDialog2(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessageText(message);
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open speed mode dialog before it can leave the screen.
        if (speedModeDialog != null && speedModeDialog.isShowing()) {
            speedModeDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_speed_mode);
        initViews();
        whitelistPackages.add("com.google.android.gms");
        whitelistPackages.add("com.google.android.gsf");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled and the loading dialog is dismissed so nothing touches this
        // activity's windows after destruction. checkTask still checks isDestroyedState in case it
        // was already running.
        ThreadUtils.cancel(checkTask);
        ThreadUtils.cancel(enableTask);
        dismissLoading();
    }
}
