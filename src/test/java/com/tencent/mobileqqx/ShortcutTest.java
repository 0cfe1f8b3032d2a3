package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mobileqqx.util.ShortcutHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest extends AppTest {

    /** The long-press menu pins a shortcut for the clone; opening the shortcut starts the clone, after its ads. */
    @Test
    public void shortcutIsPinnedAndStartsTheClone() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        MainActivity main = startMainWithAds();
        cloneApp("com.example.chat");
        View tile = tile(main, "com.example.chat", 0);
        hold(tile);
        touch(tile, MotionEvent.ACTION_UP);
        MainActivity.getLongPressMenu(main).getContentView().findViewById(R.id.create_shortcut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.tv_confirm).performClick();

        List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(app().getPackageName(), shortcut.getPackage());

        while (started("")) {
            // drop what the main screen started
        }
        ActivityController<ShortcutHandleActivity> handler = Robolectric.buildActivity(ShortcutHandleActivity.class, shortcut).setup();
        // unpaid: after its splash, the interstitial; the clone starts once the user closes it
        closeAdOver(handler);
        assertTrue(waitFor(() -> started("com.example.chat")));
    }
}
