package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.ad.InsertAdHandlerActivity;
import com.tencent.mobileqqx.ad.RcmdAdHelper;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.ad.config.CloudAdConfigs;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.config.RequestModule;
import com.tencent.mobileqqx.ui.activity.DualspaceInsertActivity;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Ads for the unpaid user, once the cloud config switches a placement on. A shown splash holds
 * back the interstitial after it, so the splash has its own class (a fresh app), as has the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    @Test
    public void cloneLaunchShowsTheInterstitialInItsHostScreen() throws Exception {
        Intent open = startWithClone();
        allow(new CloudAdConfigs.KaipingConfigFetcher(), AdPlacement.VAPP_INSERT, "1001");
        AdManager.getInstance().loadInsert(app(), AdPlacement.VAPP_INSERT);
        assertTrue(waitFor(() -> AdManager.getInstance().getAdSource("1001").isInsertReady(AdPlacement.VAPP_INSERT, "")));

        Robolectric.buildActivity(VappLoadingActivity.class, open).setup();
        final Intent[] host = {null};
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && InsertAdHandlerActivity.class.getName().equals(next.getComponent().getClassName())) {
                host[0] = next;
            }
            return host[0] != null;
        }));
        InsertAdHandlerActivity screen = Robolectric.buildActivity(InsertAdHandlerActivity.class, host[0]).setup().get();
        assertTrue(AppPrefs.getInsertAdTime() > 0);
        assertTrue(AdConfigStore.getLastShowTime(AdPlacement.VAPP_INSERT) > 0);
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void houseAdShowsItsPreloadedImageAndOpensTheStorePage() throws Exception {
        startMain();
        allow(new CloudAdConfigs.ChapingConfigFetcher(), AdPlacement.MAIN_INSERT, "1004");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(serverFiles, "game.png"));
        String image = System.getProperty("mobileqqx.server") + "/files/game.png";
        new CloudAdConfigs.InsertAdConfigFetcher().onResult(true, new JSONObject("{\"errno\":0,\"data\":{\"maininsert\":"
                + "{\"pkg_names\":[\"com.example.game\"],\"probs\":[1],\"img_urls_ex\":[\"" + image + "\"],"
                + "\"jump_urls\":[\"https://play.google.com/store/apps/details?id=com.example.game\"]}}}"));
        assertTrue(waitFor(() -> RcmdAdHelper.isImageCached(image)));

        assertTrue(AdManager.getInstance().showInsert(app(), AdPlacement.MAIN_INSERT));
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(DualspaceInsertActivity.class.getName(), shown.getComponent().getClassName());
        DualspaceInsertActivity ad = Robolectric.buildActivity(DualspaceInsertActivity.class, shown).setup().get();
        assertTrue(((ImageView) ad.findViewById(R.id.iv_bg)).getDrawable() != null);
        ad.findViewById(R.id.btn_ad).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertTrue(store.getDataString().contains("com.example.game"));
        assertTrue(ad.isFinishing());
    }

    /** Main screen up with one clone; returns the intent that opens it. */
    static Intent startWithClone() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        startMain();
        cloneApp("com.example.chat");
        Intent open = new Intent(app(), VappLoadingActivity.class);
        open.putExtra("_VA_|pkg_name", "com.example.chat");
        open.putExtra("_VA_|user_id", 0);
        return open;
    }

    /** The config server's answer turning the placement on with one source, after the start's own answers. */
    static void allow(RequestModule fetcher, String placement, String source) throws Exception {
        assertTrue(waitFor(() -> "1013".equals(AdConfigStore.loadAdConfig(placement).priorityList.get(0).source)
                && AppPrefs.isLogUpload()));
        fetcher.onResult(true, new JSONObject("{\"errno\":0,\"data\":{\"is_show\":true,\"exit_show_shortcut_insert\":true,"
                + "\"show_interval\":0,\"new_user_avoid_time\":0,\"priority_v2\":[{\"source\":\"" + source + "\",\"ad_id\":\"\"}]}}"));
        assertTrue(waitFor(() -> AdConfigStore.loadAdConfig(placement).isShow));
        assertTrue(waitFor(AdManager.getInstance()::isInitialized));
    }
}
