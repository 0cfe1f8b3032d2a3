package com.tencent.mobileqqx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.billing.TestStore;
import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.billing.PayManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.virtualapp.VappLoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The long-press menu of a clone's tile: another copy, delete, rename, repair and reset. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest extends AppTest {

    private MainActivity main;
    private GridView page;

    @Before
    public void cloneChat() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        main = startMain();
        cloneApp("com.example.chat");
        page = (GridView) ((ViewPager) main.findViewById(R.id.main_pager)).getChildAt(0);
        assertTrue(waitFor(() -> page.getCount() > 1 && ((AppItemModel) page.getItemAtPosition(0)).installed));
    }

    /** Holds a finger on the tile of the clone for the user, lets go and taps a row of the menu it opens. */
    private void menu(int userId, int row) throws Exception {
        layout(main);
        View tile = tile(main, "com.example.chat", userId);
        hold(tile);
        touch(tile, MotionEvent.ACTION_UP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MainActivity.getLongPressMenu(main).isShowing());
        assertFalse(started(VappLoadingActivity.class.getName()));
        MainActivity.getLongPressMenu(main).getContentView().findViewById(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void addAnotherCopyAppearsAsTheNextUser() throws Exception {
        menu(0, R.id.add_one);
        assertTrue(waitFor(() -> VirtualCore.T().c("com.example.chat").length == 2));
        assertArrayEquals(new int[]{0, 1}, VirtualCore.T().c("com.example.chat"));
        assertTrue(waitFor(() -> {
            for (AppItemModel m : VirtualAppManager.getInstance().getVisibleItems()) {
                if ("com.example.chat".equals(m.pkgName) && m.userId == 1) {
                    return true;
                }
            }
            return false;
        }));
        // with paying on (the global config), only the first copy opens for the unpaid
        assertTrue(waitFor(AppPrefs::isPayEnabled));
        assertTrue(VirtualAppManager.getInstance().canLaunchApp("com.example.chat", 0));
        assertFalse(VirtualAppManager.getInstance().canLaunchApp("com.example.chat", 1));
        TestStore.pay("vip_1_month");
        PayManager.getInstance().queryPurchases();
        assertTrue(waitFor(() -> VirtualAppManager.getInstance().canLaunchApp("com.example.chat", 1)));
    }

    @Test
    public void deleteRemovesTheTileTheCloneAndItsShortcut() throws Exception {
        menu(0, R.id.delete);
        assertEquals("Chat(1) deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> page.getCount() == 1));
        assertFalse(VirtualCore.T().g("com.example.chat"));
        assertTrue(waitFor(() -> savedApps().isEmpty()));
        boolean shortcutRemoved = false;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            shortcutRemoved |= "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcutRemoved);
    }

    @Test
    public void renameChecksTheNameAndShowsTheNewOne() throws Exception {
        menu(0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edit_rename);
        name.setText("");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(main.getString(R.string.rename_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name.setText("Work chat");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> "Work chat".equals(VirtualAppManager.getInstance().getVisibleItems().get(0).getAlias())));
        // kept after a restart: the saved list gives the new name back
        assertTrue(waitFor(() -> "Work chat".equals(savedApps().get(0).getAlias())));

        // the host app is uninstalled while the rename dialog is open: its clone goes, and the
        // confirm changes nothing
        menu(0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(app().getPackageManager()).removePackage("com.example.chat");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        assertTrue(waitFor(() -> VirtualAppManager.getInstance().getItemByPackage("com.example.chat") == null));
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repairAndResetReinstallWithTheirToasts() throws Exception {
        menu(0, R.id.repair);
        Dialog repair = ShadowDialog.getLatestDialog();
        repair.findViewById(R.id.repair_now).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.repair_complete).equals(ShadowToast.getTextOfLatestToast())));

        // the reset warning: a tap on Cancel closes it, and only a tap
        menu(0, R.id.repair);
        ShadowDialog.getLatestDialog().findViewById(R.id.repair_reset).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        tap(warn.findViewById(R.id.warn_cancel));
        assertFalse(warn.isShowing());

        menu(0, R.id.repair);
        ShadowDialog.getLatestDialog().findViewById(R.id.repair_reset).performClick();
        warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.warn_repair).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.reset_complete).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(VirtualCore.T().e("com.example.chat", 0));
    }
}
