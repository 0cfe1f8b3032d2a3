package com.tencent.mobileqqx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mobileqqx.ad.MainInsertAdHandlerActivity;
import com.tencent.mobileqqx.appcontrol.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AdScreen;
import standin.LocalServer;

/** The main screen's own interstitial: this config has no resume interstitial in its place and no start splash. */
@RunWith(RobolectricTestRunner.class)
public class MainInsertAdTest extends AppTest {

    @BeforeClass
    public static void ownAnswers() throws Exception {
        LocalServer.answerFrom("main-insert.json");
    }

    /** The user leaves the main screen and comes back; the interstitial's host screen it starts. */
    private static Intent hostScreenAfterComingBack() throws Exception {
        startMainWithAds();
        shadowOf(Looper.getMainLooper()).idle();
        started("");
        leaveAndComeBack();
        Intent host = waitForStart(MainInsertAdHandlerActivity.class);
        return host;
    }

    @Test
    public void theMainInterstitialShowsInItsHostScreenWhenTheMainScreenComesBack() throws Exception {
        Intent host = hostScreenAfterComingBack();
        MainInsertAdHandlerActivity screen = Robolectric.buildActivity(MainInsertAdHandlerActivity.class, host).setup().get();
        // a second later the ad opens over it, and the show time is recorded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(started(AdScreen.class.getName()));
        assertTrue(AppPrefs.getInsertAdTime() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheHostScreenWithinTheSecondShowsNoAd() throws Exception {
        Intent host = hostScreenAfterComingBack();
        Robolectric.buildActivity(MainInsertAdHandlerActivity.class, host).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(started(AdScreen.class.getName()));
    }
}
