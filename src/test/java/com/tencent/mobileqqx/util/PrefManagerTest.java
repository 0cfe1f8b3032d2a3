package com.tencent.mobileqqx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.tencent.mobileqqx.util.pref.PrefManager;
import com.tencent.mobileqqx.util.pref.SharedPrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void typedValuesStayInTheirOwnFile() {
        assertTrue("the Application must mark the main process", ProcessUtils.isMainProcess());
        PrefManager.putInt("count", 3);
        PrefManager.putInt("count", 7, "other");
        PrefManager.putBoolean("flag", true, "other");
        PrefManager.putLong("time", 42L);
        PrefManager.putDefaultString("name", "a");

        assertEquals(3, PrefManager.getInt("count", 0));
        assertEquals(7, PrefManager.getInt("count", 0, "other"));
        assertTrue(PrefManager.getBoolean("flag", false, "other"));
        assertFalse(PrefManager.getBoolean("flag", false));
        assertEquals(42L, PrefManager.getLong("time", 0L));
        assertEquals("a", PrefManager.getString("name", ""));
        assertEquals("none", PrefManager.getString("name", "none", "other"));
    }

    @Test
    public void putHashMapReplacesTheWholeFile() {
        HashMap<String, String> first = new HashMap<>();
        first.put("a", "1");
        first.put("b", "2");
        PrefManager.putHashMap("map", first);
        HashMap<String, String> second = new HashMap<>();
        second.put("c", "3");
        PrefManager.putHashMap("map", second);

        assertEquals(second, PrefManager.getHashMap("map"));
    }

    @Test
    public void deviceUidIsStoredAndStable() {
        String uid = DeviceUtils.getUid();
        assertEquals(32, uid.length());
        assertEquals(uid, PrefManager.getString("pre_uid", ""));
        assertEquals(uid, DeviceUtils.getUid());
    }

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
