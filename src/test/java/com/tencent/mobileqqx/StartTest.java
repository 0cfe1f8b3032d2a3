package com.tencent.mobileqqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mobileqqx.ui.dialog.PrivacyPolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenShowsTheGridAndReports() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyPolicyDialog && consent.isShowing());

        consent.findViewById(R.id.btn_start).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE));
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertTrue(pager.getAdapter().getCount() >= 1);
        // the install, start and open reports reach the stats server
        assertTrue(waitFor(() -> LocalServer.stats().stream().anyMatch(q -> q.contains("app_new_install"))));
        assertTrue(waitFor(() -> LocalServer.stats().stream().anyMatch(q -> q.contains("app_open"))));
    }
}
