package com.tencent.mobileqqx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdDisplayPolicy;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that decide whether a placement may show an ad, for the unpaid user. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends AppTest {

    /** The start's own config answer comes once; the prefs it leaves stay for the later tests. */
    private static boolean startConfigIn;

    @Before
    public void placementsOnAfterTheStartsConfig() throws Exception {
        startMain();
        if (!startConfigIn) {
            assertTrue(waitFor(() -> AppPrefs.isLogUpload()
                    && "1013".equals(AdConfigStore.loadAdConfig(AdPlacement.MAIN_INSERT).priorityList.get(0).source)
                    && "1013".equals(AdConfigStore.loadAdConfig(AdPlacement.VAPP_INSERT).priorityList.get(0).source)
                    && "1013".equals(AdConfigStore.loadAdConfig(AdPlacement.RESUME_INSERT).priorityList.get(0).source)));
            startConfigIn = true;
        }
        AppPrefs.setNewUserAdAvoidTime(0);
        AppPrefs.setInsertAdInterval(0);
        store(AdPlacement.MAIN_INSERT, true, 0, 0);
        store(AdPlacement.VAPP_INSERT, true, 0, 0);
        store(AdPlacement.RESUME_INSERT, false, 0, 0);
    }

    @Test
    public void newUsersSeeNoAdsUntilTheirWindowEnds() {
        assertTrue(AdDisplayPolicy.canShowAd(AdPlacement.MAIN_INSERT));
        AppPrefs.setNewUserAdAvoidTime(10);
        assertFalse(AdDisplayPolicy.canShowAd(AdPlacement.MAIN_INSERT));
        AppPrefs.setNewUserAdAvoidTime(0);
        store(AdPlacement.MAIN_INSERT, true, 0, 10);
        assertFalse("the placement's own new-user window", AdDisplayPolicy.canShowAd(AdPlacement.MAIN_INSERT));
    }

    @Test
    public void intervalsHoldBackTheNextInterstitial() {
        AppPrefs.setInsertAdInterval(30);
        AppPrefs.setInsertAdTime(System.currentTimeMillis());
        assertFalse(AdDisplayPolicy.canShowAd(AdPlacement.MAIN_INSERT));
        assertTrue("a clone launch is not held by the global interval", AdDisplayPolicy.canShowAd(AdPlacement.VAPP_INSERT));

        store(AdPlacement.VAPP_INSERT, true, 5, 0);
        AdConfigStore.saveLastShowTime(AdPlacement.VAPP_INSERT, System.currentTimeMillis());
        assertFalse("but by its own", AdDisplayPolicy.canShowBySceneInterval(AdPlacement.VAPP_INSERT));
    }

    @Test
    public void theResumeInsertTakesThePlaceOfTheMainInsert() {
        store(AdPlacement.RESUME_INSERT, true, 0, 0);
        assertFalse(AdDisplayPolicy.canShowAd(AdPlacement.MAIN_INSERT));
        assertTrue(AdDisplayPolicy.canShowAd(AdPlacement.RESUME_INSERT));
    }

    private static void store(String placement, boolean show, int intervalMinutes, int newUserMinutes) {
        AdConfigStore.saveAdConfig(placement, "{\"is_show\":" + show + ",\"show_interval\":" + intervalMinutes
                + ",\"new_user_avoid_time\":" + newUserMinutes + ",\"priority_v2\":[{\"source\":\"1001\",\"ad_id\":\"\"}]}");
    }
}
