package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqqx.ad.AdConstants;
import com.tencent.mobileqqx.ad.config.AdConfigStore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.AppWhiteList;
import com.tencent.mobileqqx.appcontrol.RecommendAppManager;
import com.tencent.mobileqqx.billing.PayConfig;
import com.tencent.mobileqqx.update.UpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest extends AppTest {

    /** The start asks the config server for every module and keeps each reply where the app reads it. */
    @Test
    public void startFetchesEveryModuleAndStoresTheReplies() throws Exception {
        startMain();
        Set<String> expected = new HashSet<>(Arrays.asList("getGuojiAdGlobalConfig", "getGuojiAdMainOriginal",
                "getGuojiAdChaping", "getGuojiAdHfzjmChaping", "getGuojiAdKaiping", "getGuojiAdShortcutChaping",
                "getGuojiAdHfzjmKaiping", "getGuojiAdMainOpenScreen", "getGuojiDoubleOpenAppAdConfig",
                "getGuojiAdShortcutOpenScreen", "getGuojiUpdateConfig", "getGuojiShareConfig", "getSubscriptionLife",
                "getGuojiAppRecommend", "installAppWhiteList"));
        assertTrue(waitFor(() -> LocalServer.moduleRequests().stream().map(r -> r.optString("name"))
                .collect(Collectors.toSet()).containsAll(expected)));

        assertTrue(waitFor(() -> "1013".equals(AdConfigStore.loadAdConfig(AdConstants.AdPlacement.KAIPING).priorityList.get(0).source)));
        assertTrue(waitFor(AppPrefs::isLogUpload));
        assertTrue(waitFor(() -> AppWhiteList.getInstance().isInWhiteList("com.whatsapp")));
        assertTrue(waitFor(() -> RecommendAppManager.getInstance().loadRecommendPkgs().contains("com.instagram.android")));
        assertTrue(waitFor(() -> "vip_6_month".equals(PayConfig.getSubscribeNotAdRecommend())));
        assertTrue(waitFor(() -> AppPrefs.getShareOpenAppNum() == 5));
        assertEquals(UpdateUtils.TYPE_UPDATE_TIPS, UpdateUtils.loadConfig().type);
    }
}
