package com.tencent.mobileqqx.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqqx.AppTest;
import com.tencent.mobileqqx.MainActivity;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Collections;

import standin.LocalServer;

/**
 * The start command (mvn -Pstart test): the app runs under Robolectric as a user starts it, from
 * the launcher activity with fresh prefs, the server stand-in running before the app starts. Two
 * apps are on the device; the first-start consent is accepted, the start's splash ad ends, one app
 * is cloned as the picker does, and the main screen's visible texts are printed and a screenshot
 * is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        installDeviceApp("com.example.notes", "Notes");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("First start: the privacy consent shows; accepting it.");
            consent.findViewById(R.id.btn_start).performClick();
        }
        // unpaid, the start's splash ad comes first; the main screen follows it
        waitFor(() -> activity.findViewById(R.id.fl_splash).getVisibility() != View.VISIBLE);
        AppItemModel chat = new AppItemModel("com.example.chat", false, 0);
        VirtualAppManager.getInstance().installApps(Collections.singletonList(chat));
        idle(50);

        View root = activity.getWindow().getDecorView();
        System.out.println("Visible texts:");
        printTexts(root);
        layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        LocalServer.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
