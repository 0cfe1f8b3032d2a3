package com.tencent.mobileqqx;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.mobileqqx.ad.AdConstants.AdPlacement;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.ad.config.CloudAdConfigs;
import com.tencent.mobileqqx.ui.activity.PurchaseVipActivity;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AppTest {

    @Test
    public void cloneLaunchSplashShowsThenStartsTheClone() throws Exception {
        Intent open = AdsTest.startWithClone();
        AdsTest.allow(new CloudAdConfigs.DoubleOpenAppConfigFetcher(), AdPlacement.DOUBLE_OPEN_APP, "1013");

        VappLoadingActivity loading = Robolectric.buildActivity(VappLoadingActivity.class, open).setup().get();
        ViewGroup splash = loading.findViewById(R.id.splash_ad_view);
        assertTrue(waitFor(() -> splash.getChildCount() > 0));
        assertTrue(AdConfigStore.getLastShowTime(AdPlacement.DOUBLE_OPEN_APP) > 0);
        loading.findViewById(R.id.tv_remove_ad).performClick();
        assertTrue(started(PurchaseVipActivity.class.getName()));
        assertTrue(waitFor(() -> started("com.example.chat")));
    }
}
