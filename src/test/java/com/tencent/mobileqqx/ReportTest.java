package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.util.keylog.KeyLogUtil;
import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import standin.LocalServer;

/** Feedback mail, statistics and the key-action log. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    @Test
    public void feedbackGoesToTheMailAppWithDeviceInfoAndLogs() throws Exception {
        startMain();
        assertTrue("the global config turns log upload on", waitFor(AppPrefs::isLogUpload));
        installDeviceApp("com.example.mail", "Mail");
        ComponentName compose = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(compose);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("message/rfc822");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(compose, filter);
        shadowOf(app()).clearNextStartedActivities();

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.createIntent()).setup().get();
        ((EditText) activity.findViewById(R.id.editor)).setText("The clone will not open");
        activity.findViewById(R.id.btn_submit).performClick();

        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(compose, mail.getComponent());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("The clone will not open") && text.contains("Model: "));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // with the cloud switch on, the key log and the logcat dump reach the upload server too
        assertTrue(waitFor(() -> LocalServer.uploads().stream().map(b -> new String(b, StandardCharsets.ISO_8859_1))
                .anyMatch(u -> u.contains("\r\n\r\nfeedback\r\n") && u.contains("logcat.log") && u.contains("superboost.log"))));
    }

    @Test
    public void aFailedReportIsRecordedAndRetriedLater() throws Exception {
        String server = System.getProperty("mobileqqx.server");
        System.setProperty("mobileqqx.server", "http://127.0.0.1:1");
        StatisticsManager.getInstance().sendStatistics("retry_type", "retry_action", "x", true);
        assertTrue(waitFor(() -> PrefManager.getBoolean("sp_cache_report_prefix_retry_action", true) == false));

        System.setProperty("mobileqqx.server", server);
        // the retry waits five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(waitFor(() -> LocalServer.stats().stream().anyMatch(q -> q.contains("retry_action"))));
        assertTrue(waitFor(() -> PrefManager.getBoolean("sp_cache_report_prefix_retry_action", false)));
    }

    @Test
    public void keyLogIsTrimmedPastOneMegabyte() throws Exception {
        File log = new File(KeyLogUtil.getLogFilePath());
        try (FileWriter out = new FileWriter(log)) {
            for (int i = 0; i < 30000; i++) {
                out.write("old line " + i + " ..................................\n");
            }
        }
        assertTrue(log.length() > KeyLogUtil.MAX_LOG_FILE_SIZE);
        KeyLogUtil.logEvent(KeyLogUtil.GMS_OPEN_ACTION, "");
        // the writer appends the line and trims in the background; an earlier queued write may trim first
        assertTrue(waitFor(() -> log.length() < KeyLogUtil.MAX_LOG_FILE_SIZE && new String(
                java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(KeyLogUtil.GMS_OPEN_ACTION)));
        String kept = new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertFalse(kept.contains("old line 100 "));
    }
}
