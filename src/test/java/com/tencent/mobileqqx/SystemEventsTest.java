package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.appcontrol.SystemInstalledAppManager;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.service.SuperBoostService;
import com.tencent.mobileqqx.service.alive.MainProcessPullAliveService;
import com.tencent.mobileqqx.service.alive.accountsync.SyncAdapter;
import com.tencent.mobileqqx.ui.activity.lock.StartAppTransitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LocalServer;

/** What the system hands the app: package changes, keep-alive triggers and browser links. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest extends AppTest {

    @Test
    public void removingTheHostAppRemovesItsCloneAndReinstallingListsItAgain() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        startMain();
        cloneApp("com.example.chat");
        assertTrue(VirtualCore.T().g("com.example.chat"));

        shadowOf(app().getPackageManager()).removePackage("com.example.chat");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        assertTrue(waitFor(() -> !VirtualCore.T().g("com.example.chat")));
        assertNull(VirtualAppManager.getInstance().getItemByPackage("com.example.chat"));

        installDeviceApp("com.example.chat", "Chat");
        assertTrue(waitFor(() -> SystemInstalledAppManager.getInstance().getItem("com.example.chat") != null));
    }

    @Test
    public void bootAndSyncRestartTheServiceAndPullTheMainProcess() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(SuperBoostService.class.getName(), service.getComponent().getClassName());
        assertEquals("receiver_for_" + Intent.ACTION_BOOT_COMPLETED, service.getStringExtra("source"));
        assertEquals(MainProcessPullAliveService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // the app's start adds its account with automatic sync; each sync does the same restart
        Account[] accounts = AccountManager.get(app()).getAccountsByType("com.tencent.mobileqqx.account");
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.tencent.mobileqqx.main.SharedPrefProvider"));
        new SyncAdapter(app(), true).onPerformSync(accounts[0], new Bundle(), null, null, null);
        assertEquals("syncAdapter", shadowOf(app()).getNextStartedService().getStringExtra("source"));
        assertEquals(MainProcessPullAliveService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBrowserLinkOpensTheMainScreenAndIsReported() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mobileqqx://open"));
        assertNotNull(app().getPackageManager().resolveActivity(link, 0));
        StartAppTransitionActivity activity = Robolectric.buildActivity(StartAppTransitionActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("main_from_browser", main.getStringExtra(MainActivity.EXTRA_MAIN_FROM));
        assertTrue(waitFor(() -> LocalServer.stats().stream().anyMatch(q -> q.contains("from_browser"))));
    }
}
