/*
 * Runs password retrieval. Opening it turns off cloud sync and puts an EmailInputFragment in the
 * container if the container is empty. When Back is pressed with entries on the support fragment
 * back stack, a dialog asks whether to leave, and confirming pops one entry; with an empty stack,
 * cloud sync is turned back on and the activity finishes. fromOtherApp records the flag given to
 * startRetrieve and is read through isFromOtherApp.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.fragment.EmailInputFragment;
import com.tencent.mobileqqx.ui.dialog.PromptDialog;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class RetrievePwdActivity extends AppLockBaseActivity {

    public static final String EXTRA_FROM_OTHER_APP = "key_lock_from_other_app";

    private boolean fromOtherApp;

    private void showRetrieveFragment() {
        // Skips adding when the container already holds a fragment, as after recreation when the
        // fragment manager has restored it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, new EmailInputFragment());
        transaction.commit();
    }

    private void showExitDialog() {
        PromptDialog.PromptBuilder builder = new PromptDialog.PromptBuilder(this)
                .setTitleText(getString(R.string.verify_code_exit_prompt_title))
                .setMessageText(getString(R.string.verify_code_exit_prompt_msg))
                .setPositiveButtonWithText(getString(R.string.verify_code_exit_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                // Yes pops one entry only if the stack still has one, then reports
                                // the confirmation.
                                if (fragmentManager.getBackStackEntryCount() > 0) {
                                    fragmentManager.popBackStack();
                                }
                                StatisticsManager.getInstance().sendStatisticsSimple("password","retrieve_pwd_ok",false);
                            }
                        });
        builder.setNegativeButtonWithText(getString(R.string.verify_code_exit_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsManager.getInstance().sendStatisticsSimple("password","retrieve_pwd_close",false);
            }
        }).create().show();
        // The show event is sent when the dialog appears, whichever button is chosen later.
        StatisticsManager.getInstance().sendStatisticsSimple("password","retrieve_pwd_show",false);
    }

    public static void startRetrieve(Context context, boolean fromOtherApp) {
        Intent intent = new Intent(context, RetrievePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM_OTHER_APP, fromOtherApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void initView() {
        // Defaults to false when the extra is missing.
        fromOtherApp = getIntent().getBooleanExtra(EXTRA_FROM_OTHER_APP, false);
        setupToolbar(true, getString(R.string.forget_password));
        showRetrieveFragment();
    }

    public boolean isFromOtherApp() {
        return fromOtherApp;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            showExitDialog();
        } else {
            // Turns back on the cloud sync that onCreate turned off, then closes.
            AppLockDataManager.getInstance().setCloudSyncEnabled(true);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        AppLockDataManager.getInstance().setCloudSyncEnabled(false);
        initView();
    }
}
