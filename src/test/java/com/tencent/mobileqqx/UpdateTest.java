package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.tencent.mobileqqx.ui.activity.SettingActivity;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.update.UpdateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /** A direct-download update: the settings entry prompts, downloads the APK and hands it to the installer. */
    @Test
    public void settingsUpgradeDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        Arrays.fill(apk, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(new File(serverFiles, "mobileqqx-105.apk"))) {
            out.write(apk);
        }
        // the start's own config answer (no update) comes first
        assertTrue(waitFor(() -> !UpdateUtils.getSelfConfig().isEmpty()));
        String url = System.getProperty("mobileqqx.server") + "/files/mobileqqx-105.apk";
        new UpdateUtils.GuojiUpdateCallback().onResult(true, new JSONObject("{\"errno\":0,\"data\":{\"enable\":true,"
                + "\"force_update\":false,\"interval_time\":0,\"type\":1003,\"appver\":105,\"appver_setting\":105,"
                + "\"jumpurl\":\"" + url + "\",\"packageName\":\"com.tencent.mobileqqx\",\"update_info\":[\"Faster\"]}}"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.upgrade_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateTipsDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_update).performClick();

        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "application/vnd.android.package-archive".equals(next.getType());
        }));
        assertEquals(apk.length, new File(UpdateUtils.toLocalPath(url)).length());
    }
}
