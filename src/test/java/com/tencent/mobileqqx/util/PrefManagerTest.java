package com.tencent.mobileqqx.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;

import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.util.pref.SharedPrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void otherProcessesReadAndWriteThroughTheProvider() {
        Robolectric.setupContentProvider(MainProcessProvider.class, "com.tencent.mobileqqx.main.SharedPrefProvider");
        PrefManager.putString("shared", "from main", "other");
        ProcessUtils.mainProcess = false;
        ProcessUtils.serviceProcess = true;
        try {
            assertEquals("from main", PrefManager.getString("shared", "", "other"));
            PrefManager.putInt("count", 5);
            assertEquals(5, PrefManager.getInt("count", 0));
        } finally {
            ProcessUtils.serviceProcess = false;
            ProcessUtils.mainProcess = true;
        }
        assertEquals(5, PrefManager.getInt("count", 0));
    }

    /** The provider as it runs in the main process while the caller is in another one. */
    public static class MainProcessProvider extends SharedPrefProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            boolean caller = ProcessUtils.mainProcess;
            ProcessUtils.mainProcess = true;
            try {
                return super.insert(uri, values);
            } finally {
                ProcessUtils.mainProcess = caller;
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            boolean caller = ProcessUtils.mainProcess;
            ProcessUtils.mainProcess = true;
            try {
                return super.update(uri, values, where, args);
            } finally {
                ProcessUtils.mainProcess = caller;
            }
        }
    }
}
