package com.tencent.mobileqqx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mobileqqx.ui.activity.SettingActivity;
import com.tencent.mobileqqx.ui.dialog.UpdateTipsDialog;
import com.tencent.mobileqqx.update.UpdateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.LocalServer;

/** The update prompt from the settings entry, for each type of the update config. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /** A direct download resumes the part already on disk, then hands the APK to the installer. */
    @Test
    public void directDownloadResumesAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i % 251);
        }
        Files.write(new File(serverFiles, "mobileqqx-105.apk").toPath(), apk);
        String url = System.getProperty("mobileqqx.server") + "/files/mobileqqx-105.apk";
        configure("update-direct.json");
        File local = new File(UpdateUtils.toLocalPath(url));
        local.getParentFile().mkdirs();
        try (FileOutputStream part = new FileOutputStream(local.getPath() + ".tmp")) {
            part.write(apk, 0, 100 * 1024);
        }

        clickUpdate();
        int[] installs = {0};
        assertTrue(waitFor(() -> (installs[0] += installerStarts()) > 0));
        // the download's last reports and its finish, still queued on the main thread, open nothing more
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, installs[0] + installerStarts());
        assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
    }

    /** The main screen's prompt reports as the main page's, and the reports after it still reach the collector. */
    @Test
    public void mainScreenPromptReportsAndLaterReportsGoOn() throws Exception {
        configure("update-direct.json");
        MainActivity main = startMain();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(waitFor(() -> LocalServer.stats().stream()
                .anyMatch(q -> q.startsWith("action=dialog_show&") && q.contains("&ex1=main_page"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        main.findViewById(R.id.btn_menu).performClick();
        assertTrue(waitFor(() -> LocalServer.stats().stream().anyMatch(q -> q.startsWith("action=click_menu&"))));
    }

    /** How many installer screens were started since the last look. */
    private static int installerStarts() {
        return (int) drainStarted().stream().filter(next -> Intent.ACTION_VIEW.equals(next.getAction())
                && "application/vnd.android.package-archive".equals(next.getType())).count();
    }

    /** The store type opens this app's store page; the other-app type opens that app. */
    @Test
    public void storeAndOtherAppTypesOpenTheirTargets() throws Exception {
        configure("update-store.json");
        clickUpdate();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=com.tencent.mobileqqx"));

        installDeviceApp("com.example.newapp", "New App");
        configure("update-other-app.json");
        SettingActivity settings = clickUpdate();
        assertEquals("com.example.newapp", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(settings.isFinishing());
    }

    /** A prompt that is not forced waits out its interval before it shows again. */
    @Test
    public void aPromptWaitsForItsInterval() throws Exception {
        configure("update-store.json");
        clickUpdate();
        configure("update-store-hourly.json");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.upgrade_ll).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(settings.getString(R.string.label_no_need_update), ShadowToast.getTextOfLatestToast());
    }

    /** A later config that turns updates off, and so carries no update text, ends the prompt. */
    @Test
    public void aConfigWithoutUpdateTextTurnsThePromptOff() throws Exception {
        configure("update-store.json");
        configure("update-off.json");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.upgrade_ll).performClick();
        assertEquals(settings.getString(R.string.label_no_need_update), ShadowToast.getTextOfLatestToast());
    }

    /** The config server answers the update module from the test's own data, at the app's next start. */
    private static void configure(String data) throws Exception {
        LocalServer.answerFrom(data);
        fetchConfigAgain();
        JSONObject answer;
        try (InputStream in = LocalServer.class.getResourceAsStream(data)) {
            answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("getGuojiUpdateConfig").getJSONObject("data");
        }
        assertTrue(waitFor(() -> {
            JSONObject stored = new JSONObject(UpdateUtils.getSelfConfig());
            return stored.optInt("type") == answer.optInt("type")
                    && stored.optInt("interval_time") == answer.optInt("interval_time");
        }));
    }

    private static SettingActivity clickUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.upgrade_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateTipsDialog && dialog.isShowing());
        drainStarted(); // what opened before the click
        dialog.findViewById(R.id.btn_update).performClick();
        return settings;
    }
}
