/*
 * Lets the user pick a pattern or number lock. Each tap reports the choice and sends users without
 * VIP to the free trial screen; otherwise it opens lock creation for a result. A RESULT_OK for
 * REQUEST_SETUP_LOCK moves on to email setup and closes this screen.
 */
package com.tencent.mobileqqx.ui.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.AppLockManager;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.util.report.StatisticsManager;

public class SelectLockTypeActivity extends AppLockBaseActivity implements View.OnClickListener {

    private FrameLayout patternBtn;

    private FrameLayout passwordBtn;

    private static final int REQUEST_SETUP_LOCK = 1001;

    private void initViews() {
        setupToolbar(true, getString(R.string.password_lock));
        patternBtn = (FrameLayout) findViewById(R.id.btn_pattern);
        passwordBtn = (FrameLayout) findViewById(R.id.btn_password);
        patternBtn.setOnClickListener(this);
        passwordBtn.setOnClickListener(this);
    }

    public static void start() {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), SelectLockTypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    /**
     * code is a BaseLockCreateActivity password type; the creation screen answers with
     * REQUEST_SETUP_LOCK in onActivityResult.
     */
    private void startLockSetup(int code) {
        AppLockManager.getInstance().openLockCreateByType(this, code, REQUEST_SETUP_LOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation leaves the user on this screen to choose again.
        if (REQUEST_SETUP_LOCK == requestCode && resultCode == RESULT_OK) {
            SetupEmailActivity.start(this, true);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any view other than patternBtn is
        // treated as the number button.
        if (v == patternBtn) {
            // The not_vip event is sent on every tap before the VIP check; only VIP users then
            // also send the choose event.
            StatisticsManager.getInstance().sendStatisticsSimple("password","not_vip_choose_pattern",false);
            if(!PayManager.getInstance().isVip()){
                FreeTrialActivity.startFrom("choose_pattern");
                return;
            }
            StatisticsManager.getInstance().sendStatisticsSimple("password","choose_pattern",false);
            startLockSetup(BaseLockCreateActivity.PWD_TYPE_PATTERN);
        } else {
            StatisticsManager.getInstance().sendStatisticsSimple("password","not_vip_choose_pin",false);
            if(!PayManager.getInstance().isVip()){
                FreeTrialActivity.startFrom("choose_pin");
                return;
            }
            StatisticsManager.getInstance().sendStatisticsSimple("password","choose_pin",false);
            startLockSetup(BaseLockCreateActivity.PWD_TYPE_NUMBER);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lock_type);
        initViews();
    }
}
