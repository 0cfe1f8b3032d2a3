package com.tencent.mobileqqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.billing.TestStore;
import com.tencent.mobileqqx.ad.AdManager;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.VirtualAppLoader;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.config.ConfigHelper;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.ui.dialog.PrivacyPolicyDialog;
import com.tencent.mobileqqx.ui.widget.LauncherItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdScreen;
import standin.LocalServer;

/** Helpers shared by the tests: the server stand-in runs before the app starts. */
public abstract class AppTest {

    protected static File serverFiles;

    @BeforeClass
    public static void startServer() throws Exception {
        serverFiles = new File("target/server-files");
        serverFiles.mkdirs();
        LocalServer.start(serverFiles);
    }

    /** Windows come up in touch mode, as on a phone. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** No purchase carries over to the next test. */
    @After
    public void unpay() {
        TestStore.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            // The app's clock moves with the wait, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** An app installed on the device, with a launcher activity; the app hears of it as the system tells it. */
    protected static void installDeviceApp(String pkg, String label) {
        installDeviceApp(pkg, label, 1);
    }

    /** The same at a version: over an installed one it is an update, which the system tells as a replacing add. */
    protected static void installDeviceApp(String pkg, String label, int version) {
        boolean replacing = true;
        try {
            app().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            replacing = false;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's controller, for a test that takes the user away and back. */
    protected static ActivityController<MainActivity> mainScreen;

    /** The main screen after the first-start consent, with its app list loaded. */
    protected static MainActivity startMain() throws Exception {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof PrivacyPolicyDialog && consent.isShowing()) {
            consent.findViewById(R.id.btn_start).performClick();
        }
        waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return activity;
    }

    /** The same, opened once the start's config answer is in and the ad SDKs are ready, so the start preloads its ads. */
    protected static MainActivity startMainWithAds() throws Exception {
        assertTrue(waitFor(() -> AppPrefs.getLastHttpReqTime() > 0 && AdManager.getInstance().isInitialized()));
        return startMain();
    }

    /**
     * The config fetch of the app's next start, after the config's cache time (on the wall clock,
     * which the app reads) and the 5 s request throttle; waits for its answer.
     */
    protected static void fetchConfigAgain() throws Exception {
        assertTrue(waitFor(() -> AppPrefs.getLastHttpReqTime() > 0));
        long last = AppPrefs.getLastHttpReqTime() - TimeUnit.MINUTES.toMillis(AppPrefs.getHttpReqCacheTime() + 1);
        AppPrefs.setLastHttpReqTime(last);
        Thread.sleep(5000);
        ConfigHelper.requestServiceConfig();
        assertTrue(waitFor(() -> AppPrefs.getLastHttpReqTime() > last));
    }

    /** Waits for the activity to be started (other starts before it are dropped); its intent. */
    protected static Intent waitForStart(Class<?> activity) throws Exception {
        final Intent[] found = {null};
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Waits for the interstitial opened over the host screen, which it pauses, and closes it as the user does. */
    protected static void closeAdOver(ActivityController<?> host) throws Exception {
        Intent ad = waitForStart(AdScreen.class);
        host.pause();
        AdScreen screen = Robolectric.buildActivity(AdScreen.class, ad).setup().get();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        host.resume();
    }

    /** The user leaves the app for another one, then comes back to the main screen. */
    protected static void leaveAndComeBack() {
        mainScreen.pause().stop();
        mainScreen.restart().resume();
    }

    /** Clones the device app as the picker's clone button does, and waits until the install is done. */
    protected static void cloneApp(String pkg) throws Exception {
        final boolean[] done = {false};
        VirtualAppManager.getInstance().addListener(new VirtualAppManager.AppListener() {
            @Override
            public void onAppsChanged(List<AppItemModel> items) {
            }

            @Override
            public void onDataChanged() {
                done[0] = true;
            }
        });
        VirtualAppManager.getInstance().installApps(Collections.singletonList(new AppItemModel(pkg, false, 0)));
        waitFor(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clones as a restart reads them back from what the app saved. */
    protected static List<AppItemModel> savedApps() {
        VirtualAppLoader.getInstance().restoreInstalledApps();
        return VirtualAppLoader.getInstance().getInstalledApps();
    }

    /** Whether an activity of the package (or the class name) was started since the last look. */
    protected static boolean started(String packageOrClass) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && (packageOrClass.equals(next.getComponent().getPackageName())
                    || packageOrClass.equals(next.getComponent().getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /** Every activity started since the last look. */
    protected static List<Intent> drainStarted() {
        List<Intent> all = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            all.add(next);
        }
        return all;
    }

    /** A finger on the middle of the view, handed to the window that shows it (once drawn) as the system does. */
    protected static void touch(View at, int action) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] location = new int[2];
        at.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                location[0] + at.getWidth() / 2f, location[1] + at.getHeight() / 2f, 0);
        at.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down on the view and held past the long-press time. */
    protected static void hold(View at) {
        touch(at, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** A finger put down on the view and lifted at once; the click comes after the pressed-state time. */
    protected static void tap(View at) {
        touch(at, MotionEvent.ACTION_DOWN);
        touch(at, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }

    /** The main screen's tile of the clone on its first page, laid out at phone size, or null. */
    protected static View tile(MainActivity main, String pkg, int userId) {
        layout(main);
        GridView page = (GridView) ((ViewPager) main.findViewById(R.id.main_pager)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            AppItemModel model = ((LauncherItemView) page.getChildAt(i)).getModel();
            if (pkg.equals(model.pkgName) && model.userId == userId) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays the window out at phone size, so lists create their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
