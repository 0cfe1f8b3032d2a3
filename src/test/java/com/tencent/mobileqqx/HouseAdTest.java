package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.tencent.mobileqqx.ad.RcmdAdHelper;
import com.tencent.mobileqqx.ui.activity.DualspaceInsertActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.LocalServer;

/** The house "recommended app" ad as the main screen's interstitial; this config names it and its image. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest extends AppTest {

    @BeforeClass
    public static void ownAnswers() throws Exception {
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(serverFiles, "game.png"));
        LocalServer.answerFrom("house-ad.json");
    }

    @Test
    public void houseAdShowsItsPreloadedImageAndOpensTheStorePage() throws Exception {
        // the images come with the next start's config, once the main interstitial's config is in
        fetchConfigAgain();
        String image = System.getProperty("mobileqqx.server") + "/files/game.png";
        assertTrue(waitFor(() -> RcmdAdHelper.isImageCached(image)));
        startMainWithAds();
        started("");
        leaveAndComeBack();
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(DualspaceInsertActivity.class.getName(), shown.getComponent().getClassName());
        DualspaceInsertActivity ad = Robolectric.buildActivity(DualspaceInsertActivity.class, shown).setup().get();
        assertTrue(((ImageView) ad.findViewById(R.id.iv_bg)).getDrawable() != null);
        ad.findViewById(R.id.btn_ad).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertTrue(store.getDataString().contains("com.example.game"));
        assertTrue(ad.isFinishing());
    }
}
