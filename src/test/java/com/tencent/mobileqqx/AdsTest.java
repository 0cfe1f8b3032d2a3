package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.ui.activity.PurchaseVipActivity;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.AdScreen;

/** Ads as the unpaid user meets them, with the server stand-in's own answers. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    /**
     * A tap on a clone's tile: the splash with its remove-ads button, then the clone starts, once;
     * the shown splash holds back the interstitial after it (the config's ad_avoid_switch).
     */
    @Test
    public void aTileTapShowsOneAdAndLaunchesTheCloneOnce() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        MainActivity main = startMainWithAds();
        cloneApp("com.example.chat");
        started("");
        tap(tile(main, "com.example.chat", 0));
        List<Intent> opened = drainStarted();
        assertEquals(1, opened.size());
        assertEquals(VappLoadingActivity.class.getName(), opened.get(0).getComponent().getClassName());

        VappLoadingActivity loading = Robolectric.buildActivity(VappLoadingActivity.class, opened.get(0)).setup().get();
        ViewGroup splash = loading.findViewById(R.id.splash_ad_view);
        assertTrue(waitFor(() -> splash.getChildCount() > 0));
        assertTrue(AdConfigStore.getLastShowTime(AdPlacement.DOUBLE_OPEN_APP) > 0);
        loading.findViewById(R.id.tv_remove_ad).performClick();
        assertTrue(started(PurchaseVipActivity.class.getName()));
        assertTrue(waitFor(() -> started("com.example.chat")));

        // and nothing after it: no interstitial, no second launch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(drainStarted().isEmpty());
    }

    /** Back on the main screen after leaving the app, the resume interstitial shows. */
    @Test
    public void comingBackToTheAppShowsTheResumeInterstitial() throws Exception {
        startMainWithAds();
        shadowOf(Looper.getMainLooper()).idle();
        started("");
        leaveAndComeBack();
        assertTrue(waitFor(() -> started(AdScreen.class.getName())));
        assertTrue(AdConfigStore.getLastShowTime(AdPlacement.RESUME_INSERT) > 0);
    }
}
