package com.tencent.mobileqqx.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.ProcessUtils;

import java.util.HashMap;

/**
 * Typed access to SharedPreferences files by name. Getters and puts act on the file directly in
 * the main process and go through SharedPrefProvider in any other. remove, removeAll, getAll2 and
 * putAll always act on the calling process's own instance.
 */
public final class PrefManager {

    /**
     * Holds one SharedPreferences per file name, filled by getPreferences and guarded by its own
     * monitor.
     */
    private static final HashMap<String, SharedPreferences> cache = new HashMap<>();

    /**
     * The *3 getters, like the two-argument puts, use the default file.
     */
    public static float getFloat3(String str, float f) {
        return getFloat2(str, f, null);
    }

    // Outside the main process, values go through SharedPrefProvider.
    public static float getFloat2(String str, float f, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getFloat(str, f);
        }
        return SharedPrefProvider.getFloat(str, f, pref);
    }

    public static int getInt3(String str, int i) {
        return getInt2(str, i, null);
    }

    public static int getInt2(String str, int i, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getInt(str, i);
        }
        return SharedPrefProvider.getInt(str, i, pref);
    }

    public static long getLong3(String str, long j) {
        return getLong2(str, j, null);
    }

    public static long getLong2(String str, long j, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getLong(str, j);
        }
        return SharedPrefProvider.getLong(str, j, pref);
    }

    public static String getString3(String str, String str2) {
        return getString2(str, str2, null);
    }

    public static String getString2(String str, String str2, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getString(str, str2);
        }
        return SharedPrefProvider.getString(str, str2, pref);
    }

    public static HashMap<String, String> getAll2(String pref) {
        return (HashMap) getPreferences(pref).getAll();
    }

    public static void putAll(String pref, HashMap<String, String> data) {
        SharedPreferences.Editor editor = getPreferences(pref).edit();
        // Existing entries are cleared first, so afterwards the file holds only the keys in data.
        editor.clear().apply();
        for (String key : data.keySet()) {
            editor.putString(key, data.get(key)).apply();
        }
    }

    public static void removeAll(String keys[]) {
        removeAll(keys, null);
    }

    public static void removeAll(String keys[], String pref) {
        // All removals go into one editor and are applied together.
        SharedPreferences.Editor editor = getPreferences(pref).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean getBoolean3(String str, boolean z) {
        return getBoolean2(str, z, null);
    }

    public static boolean getBoolean2(String str, boolean z, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getBoolean(str, z);
        }
        return SharedPrefProvider.getBoolean(str, z, pref);
    }

    /**
     * A null or empty name maps to DEFAULT_NAME. Lookup and store happen under one lock, so
     * concurrent callers share a single instance per name.
     */
    private static SharedPreferences getPreferences(String prefName) {
        Context context = SuperBoostApplication.getAppContext();
        SharedPreferences preferences = null;
        if (!TextUtils.isEmpty(prefName)) {
            synchronized (cache) {
                preferences = cache.get(prefName);
                if (preferences == null) {
                    preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    cache.put(prefName, preferences);
                }
            }
        } else {
            synchronized (cache) {
                preferences = cache.get(PrefKeys.CommonKeys.DEFAULT_NAME);
                if (preferences == null) {
                    preferences = context.getSharedPreferences(PrefKeys.CommonKeys.DEFAULT_NAME, Context.MODE_PRIVATE);
                    cache.put(PrefKeys.CommonKeys.DEFAULT_NAME, preferences);
                }
            }
        }
        return preferences;
    }

    /** The names the callers use for the getters above. */
    public static String getString(String key, String def) {
        return getString3(key, def);
    }

    public static String getString(String key, String def, String pref) {
        return getString2(key, def, pref);
    }

    public static int getInt(String key, int def) {
        return getInt3(key, def);
    }

    public static int getInt(String key, int def, String pref) {
        return getInt2(key, def, pref);
    }

    public static long getLong(String key, long def) {
        return getLong3(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean3(key, def);
    }

    public static boolean getBoolean(String key, boolean def, String pref) {
        return getBoolean2(key, def, pref);
    }

    public static HashMap<String, String> getHashMap(String pref) {
        return getAll2(pref);
    }

    public static void putHashMap(String pref, HashMap<String, String> data) {
        putAll(pref, data);
    }

    public static void putFloat(String str, float f) {
        putFloat(str, f, null);
    }

    public static void putFloat(String str, float f, String pref) {
        if (ProcessUtils.isMainProcess()) {
            // apply updates memory at once and writes to disk in the background, so a read right
            // after this sees the new value.
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putFloat(str, f);
            edit.apply();
        } else {
            SharedPrefProvider.putFloat(str, f, pref);
        }
    }

    public static void putInt(String str, int i) {
        putInt(str, i, null);
    }

    public static void putInt(String str, int i, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putInt(str, i);
            edit.apply();
        } else {
            SharedPrefProvider.putInt(str, i, pref);
        }
    }

    public static void putLong(String str, long j) {
        putLong(str, j, null);
    }

    public static void putLong(String str, long j, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putLong(str, j);
            edit.apply();
        } else {
            SharedPrefProvider.putLong(str, j, pref);
        }
    }

    public static void removeDefault(String str) {
        remove(str, null);
    }

    public static void remove(String str, String pref) {
        SharedPreferences.Editor edit = getPreferences(pref).edit();
        edit.remove(str);
        edit.apply();
    }

    public static void putString(String key, String value) {
        putDefaultString(key, value);
    }

    public static void putDefaultString(String str, String str2) {
        putString(str, str2, null);
    }

    public static void putString(String str, String str2, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putString(str, str2);
            edit.apply();
        } else {
            SharedPrefProvider.putString(str, str2, pref);
        }
    }

    public static void putBoolean(String str, boolean z) {
        putBoolean(str, z, null);
    }

    public static void putBoolean(String str, boolean z, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putBoolean(str, z);
            edit.apply();
        } else {
            SharedPrefProvider.putBoolean(str, z, pref);
        }
    }
}
