package com.tencent.mobileqqx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;

import java.io.File;
import java.util.concurrent.Callable;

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

    /** Runs the main looper (and waits for background work) until the condition holds. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
