/*
 * Reads and writes typed values in named SharedPreferences files, where a null or empty file name
 * means the default file. Each typed get and put first asks ProcessUtils whether it runs in the
 * main process: if so it works on the local SharedPreferences, otherwise it passes key, value and
 * file name to SharedPrefProvider, whose insert and update call back into these same typed
 * methods. The map, removal and bulk-write methods skip that check and always use the local file.
 * Each file's SharedPreferences object is fetched once and kept in a shared cache that
 * getPreferences fills on demand.
 */
package com.tencent.mobileqqx.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.ProcessUtils;

import java.util.HashMap;

public final class PrefManager {

    /**
     * Maps file name to its SharedPreferences; every lookup and insert happens under a lock on
     * this map, so two threads asking for the same new file end up with one shared object. The
     * default file is kept under DEFAULT_NAME.
     */
    private static final HashMap<String, SharedPreferences> cache = new HashMap<>();

    /**
     * The two-argument getters, like the two-argument puts, use the default file.
     */
    public static float getFloat(String key, float def) {
        return getFloat(key, def, null);
    }

    // Outside the main process, values go through SharedPrefProvider.
    public static float getFloat(String key, float def, String pref) {
        if (ProcessUtils.isMainProcess()) {
            // def comes back when the key is absent; a key stored with another type makes the
            // platform getter throw ClassCastException instead.
            return getPreferences(pref).getFloat(key, def);
        }
        return SharedPrefProvider.getFloat(key, def, pref);
    }

    public static int getInt(String key, int def) {
        return getInt(key, def, null);
    }

    public static int getInt(String key, int def, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getInt(key, def);
        }
        return SharedPrefProvider.getInt(key, def, pref);
    }

    public static long getLong(String key, long def) {
        return getLong(key, def, null);
    }

    public static long getLong(String key, long def, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getLong(key, def);
        }
        return SharedPrefProvider.getLong(key, def, pref);
    }

    public static String getString(String key, String def) {
        return getString(key, def, null);
    }

    public static String getString(String key, String def, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getString(key, def);
        }
        return SharedPrefProvider.getString(key, def, pref);
    }

    public static HashMap<String, String> getHashMap(String pref) {
        // getAll returns every entry of the file whatever its stored type; the cast is unchecked,
        // so values written by putInt or putBoolean keep their boxed types inside this map.
        return (HashMap) getPreferences(pref).getAll();
    }

    public static void putAll(String pref, HashMap<String, String> data) {
        SharedPreferences.Editor editor = getPreferences(pref).edit();
        // The file is emptied first, so afterwards it holds only the entries of data; each key is
        // then committed with its own apply.
        editor.clear().apply();
        for (String key : data.keySet()) {
            editor.putString(key, data.get(key)).apply();
        }
    }

    public static void removeAll(String keys[]) {
        removeAll(keys, null);
    }

    public static void removeAll(String keys[], String pref) {
        // All removals share one editor and are committed together by the single apply below.
        SharedPreferences.Editor editor = getPreferences(pref).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, null);
    }

    public static boolean getBoolean(String key, boolean def, String pref) {
        if (ProcessUtils.isMainProcess()) {
            return getPreferences(pref).getBoolean(key, def);
        }
        return SharedPrefProvider.getBoolean(key, def, pref);
    }

    private static SharedPreferences getPreferences(String prefName) {
        Context context = SuperBoostApplication.getAppContext();
        SharedPreferences preferences = null;
        // Null and empty names both take the default branch, so a call without a file name and one
        // with an empty name touch the same file.
        if (!TextUtils.isEmpty(prefName)) {
            synchronized (cache) {
                preferences = cache.get(prefName);
                if (preferences == null) {
                    // MODE_PRIVATE limits the file to this app's own user id.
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

    public static void putHashMap(String pref, HashMap<String, String> data) {
        // Same as putAll: the file is cleared before the entries are written.
        putAll(pref, data);
    }

    public static void putFloat(String key, float value) {
        putFloat(key, value, null);
    }

    public static void putFloat(String key, float value, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putFloat(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getFloat in this process already sees the new value.
            edit.apply();
        } else {
            SharedPrefProvider.putFloat(key, value, pref);
        }
    }

    public static void putInt(String key, int value) {
        putInt(key, value, null);
    }

    public static void putInt(String key, int value, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putInt(key, value);
            edit.apply();
        } else {
            SharedPrefProvider.putInt(key, value, pref);
        }
    }

    public static void putLong(String key, long value) {
        putLong(key, value, null);
    }

    public static void putLong(String key, long value, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putLong(key, value);
            edit.apply();
        } else {
            SharedPrefProvider.putLong(key, value, pref);
        }
    }

    public static void removeDefault(String key) {
        remove(key, null);
    }

    public static void remove(String key, String pref) {
        // Like removeAll, this skips the process check and always edits the local file.
        SharedPreferences.Editor edit = getPreferences(pref).edit();
        edit.remove(key);
        edit.apply();
    }

    public static void putString(String key, String value) {
        putDefaultString(key, value);
    }

    public static void putDefaultString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            // A null value removes the key, since SharedPreferences treats putString with null
            // like remove.
            edit.putString(key, value);
            edit.apply();
        } else {
            SharedPrefProvider.putString(key, value, pref);
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, null);
    }

    public static void putBoolean(String key, boolean value, String pref) {
        if (ProcessUtils.isMainProcess()) {
            SharedPreferences.Editor edit = getPreferences(pref).edit();
            edit.putBoolean(key, value);
            edit.apply();
        } else {
            SharedPrefProvider.putBoolean(key, value, pref);
        }
    }
}
