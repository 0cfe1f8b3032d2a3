package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.billing.TestStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.applock.AppLockDataManager;
import com.tencent.mobileqqx.applock.fragment.LockNumberFragment;
import com.tencent.mobileqqx.applock.view.numpad.LockNumberView;
import com.tencent.mobileqqx.applock.view.pattern.LockPatternView;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.ui.activity.FreeTrialActivity;
import com.tencent.mobileqqx.ui.activity.SettingActivity;
import com.tencent.mobileqqx.ui.activity.lock.AppLockCreateActivity;
import com.tencent.mobileqqx.ui.activity.lock.AppLockVerifyActivity;
import com.tencent.mobileqqx.ui.activity.lock.RetrievePwdActivity;
import com.tencent.mobileqqx.ui.activity.lock.SelectLockTypeActivity;
import com.tencent.mobileqqx.ui.activity.lock.SetupEmailActivity;
import com.tencent.mobileqqx.util.PatternCodec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LockTest extends AppTest {

    private static final List<LockPatternView.Cell> L = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
    private static final List<LockPatternView.Cell> Z = Arrays.asList(LockPatternView.Cell.of(0, 0),
            LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2));

    private static LockPatternView.PatternListener pattern(Activity activity) {
        return (LockPatternView.PatternListener) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void paid() throws Exception {
        TestStore.pay("vip_1_month");
        PayManager.getInstance().queryPurchases();
        assertTrue(waitFor(() -> PayManager.getInstance().isVip()));
    }

    /** Sets a pattern lock through the type choice, the create screen and the e-mail screen. */
    private SelectLockTypeActivity setPatternLock() throws Exception {
        SelectLockTypeActivity select = Robolectric.buildActivity(SelectLockTypeActivity.class).setup().get();
        select.findViewById(R.id.btn_pattern).performClick();
        Intent create = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(AppLockCreateActivity.class.getName(), create.getComponent().getClassName());
        ActivityController<AppLockCreateActivity> creator = Robolectric.buildActivity(AppLockCreateActivity.class, create).setup();
        pattern(creator.get()).onPatternDetected(L);
        pattern(creator.get()).onPatternDetected(L);
        assertTrue(creator.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator.get()).getResultCode());
        shadowOf(select).receiveResult(create, Activity.RESULT_OK, null);
        return select;
    }

    @Test
    public void unpaidUsersAreOfferedTheTrialFirst() throws Exception {
        SelectLockTypeActivity select = Robolectric.buildActivity(SelectLockTypeActivity.class).setup().get();
        select.findViewById(R.id.btn_password).performClick();
        assertTrue(waitFor(() -> started(FreeTrialActivity.class.getName())));
        assertFalse(AppLockDataManager.getInstance().hasPasswordOrPattern());
    }

    @Test
    public void setPatternThenEmailThenUnlockOnlyWithTheRightPattern() throws Exception {
        paid();
        SelectLockTypeActivity select = setPatternLock();
        assertEquals(PatternCodec.encodePattern(L), AppLockDataManager.getInstance().getPattern());
        Intent email = shadowOf(select).getNextStartedActivity();
        SetupEmailActivity setup = Robolectric.buildActivity(SetupEmailActivity.class, email).setup().get();
        ((EditText) setup.findViewById(R.id.edit_email)).setText("me@example.com");
        setup.findViewById(R.id.btn_confirm).performClick();
        assertEquals("me@example.com", AppPrefs.getRetrieveEmail());

        // back from another app: the app's own screen asks for the lock
        AppLockDataManager.getInstance().setCloudSyncEnabled(true);
        Robolectric.buildActivity(SettingActivity.class).setup();
        Intent verify = shadowOf(app()).getNextStartedActivity();
        while (verify != null && !AppLockVerifyActivity.class.getName().equals(verify.getComponent().getClassName())) {
            verify = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(verify);
        AppLockVerifyActivity lock = Robolectric.buildActivity(AppLockVerifyActivity.class, verify).setup().get();
        pattern(lock).onPatternDetected(Z);
        assertFalse(lock.isFinishing());
        assertTrue(AppLockDataManager.getInstance().isLockActive());
        // the third wrong pattern offers recovery
        pattern(lock).onPatternDetected(Z);
        pattern(lock).onPatternDetected(Z);
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertTrue(forgot.isShowing());
        forgot.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RetrievePwdActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        pattern(lock).onPatternDetected(L);
        assertTrue(lock.isFinishing());
        assertFalse(AppLockDataManager.getInstance().isLockActive());
    }

    @Test
    public void pinIsSetByTheNumberPad() throws Exception {
        paid();
        SelectLockTypeActivity select = Robolectric.buildActivity(SelectLockTypeActivity.class).setup().get();
        select.findViewById(R.id.btn_password).performClick();
        Intent create = shadowOf(select).getNextStartedActivityForResult().intent;
        AppLockCreateActivity creator = Robolectric.buildActivity(AppLockCreateActivity.class, create).setup().get();
        LockNumberFragment pad = (LockNumberFragment) creator.getFragmentManager().findFragmentById(R.id.container);
        for (int round = 0; round < 2; round++) {
            for (int digit : new int[]{1, 2, 3, 4}) {
                pad.onNumberInput(digit);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        assertTrue(creator.isFinishing());
        assertEquals(PatternCodec.encodeIndices(Arrays.asList(1, 2, 3, 4)), AppLockDataManager.getInstance().getPassword());
        assertEquals(2, AppLockDataManager.getInstance().getLockType());
    }

    @Test
    public void recoverWithTheMailedCodeOpensTheCreateScreen() throws Exception {
        paid();
        setPatternLock();
        AppPrefs.setRetrieveEmail("me@example.com");
        RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
        retrieve.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> !AppPrefs.getRetrieveEmailCode().isEmpty()
                && retrieve.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.tencent.mobileqqx.applock.fragment.VerifyCodeFragment));
        JSONObject mail = null;
        for (JSONObject request : LocalServer.moduleRequests()) {
            if ("sendPasswdEmail".equals(request.getString("name"))) {
                mail = request.getJSONObject("params");
            }
        }
        assertNotNull(mail);
        assertEquals("me@example.com", mail.getString("email"));
        assertEquals(AppPrefs.getRetrieveEmailCode(), mail.getString("passwd"));

        EditText code = retrieve.findViewById(R.id.edit_code);
        code.setText("000000".equals(mail.getString("passwd")) ? "111111" : "000000");
        assertTrue(waitFor(() -> retrieve.getString(R.string.verify_code_not_match).equals(ShadowToast.getTextOfLatestToast())));
        code.setText(mail.getString("passwd"));
        assertTrue(waitFor(() -> started(AppLockCreateActivity.class.getName())));
    }
}
