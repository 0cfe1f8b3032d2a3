/*
 * Carries preference reads and writes from processes other than the main one through a
 * ContentProvider. Each static helper packs a type code, key, value or default, and file name into
 * ContentValues; reads call insert and writes call update on CONTENT_URI. On the provider side,
 * insert reads the value through PrefManager and returns it as text after CONTENT_URI and a slash,
 * which the helper cuts off at URI_PREFIX_LENGTH and parses back to its type; update hands the
 * value to the matching PrefManager put. The type codes the helpers send and the branches in
 * insert and update must agree, and delete, query and getType do nothing.
 */
package com.tencent.mobileqqx.util.pref;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mobileqqx.application.SuperBoostApplication;

public class SharedPrefProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.tencent.mobileqqx.main.SharedPrefProvider");
    /**
     * Length of the prefix plus one for the slash that insert puts before the value, so
     * substring(URI_PREFIX_LENGTH) yields only the value text.
     */
    private static final int URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;
    /**
     * Names of the four ContentValues entries each request carries; insert and update read them
     * back by the same names.
     */
    private static String KEY_TYPE = "type";
    private static String KEY_NAME = "key";
    private static String KEY_VALUE = "value";
    private static String KEY_FILE_NAME = "file_name";
    /**
     * Type codes; a code matching none of the branches in insert or update reads as empty text and
     * writes nothing.
     */
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_FLOAT = 5;



    /**
     * Reads go through the provider's insert, which answers with the stored value in the Uri. For
     * example, ".../SharedPrefProvider/42" gives 42. Any exception from the resolver yields the
     * default, def.
     */
    public static int getInt(String key, int def, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_INT));
        contentValues.put(KEY_NAME, key);
        // The default travels with the request so the provider side can return it when the key is
        // missing.
        contentValues.put(KEY_VALUE, Integer.valueOf(def));
        contentValues.put(KEY_FILE_NAME, fileName);
        int result;
        Uri insert;
        try {
            resolver = getResolver();
            insert = resolver.insert(CONTENT_URI, contentValues);
        } catch (Exception unused) {
            return def;
        }
        if (insert == null) {
            result = def;
        } else {
            // insert builds the int text by string concatenation, so 42 becomes "42", which
            // Integer.valueOf parses back; this parse sits outside the try, so only resolver
            // failures fall back to def.
            result = Integer.valueOf(insert.toString().substring(URI_PREFIX_LENGTH)).intValue();
        }
        return result;
    }

    private static ContentResolver getResolver() {
        return SuperBoostApplication.getAppContext().getContentResolver();
    }

    /**
     * Same round trip as getInt, but the text after the slash is returned as is. A null resolver
     * or a failed call yields def.
     */
    public static String getString(String key, String def, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_STRING));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, def);
        String result;
        contentValues.put(KEY_FILE_NAME, fileName);
        Uri insert;
        try {
            if (getResolver() == null) {
                return def;
            }
            resolver = getResolver();
            insert = resolver.insert(CONTENT_URI, contentValues);
        } catch (Exception unused) {
            return def;
        }
        if (insert == null) {
            result = def;
        } else {
            // Uri.parse keeps the string it was given and toString returns it unchanged, so a
            // stored value containing slashes or question marks comes back intact, and an empty
            // stored value comes back as empty text.
            result = String.valueOf(insert.toString().substring(URI_PREFIX_LENGTH));
        }
        return result;
    }

    public static void putString(String key, String value, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_STRING));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, value);
        contentValues.put(KEY_FILE_NAME, fileName);
        try {
            resolver = getResolver();
            // Writes go through update; a failure is printed and swallowed, so the caller cannot
            // tell whether the value was stored.
            resolver.update(CONTENT_URI, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(String key, long def, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_LONG));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Long.valueOf(def));
        contentValues.put(KEY_FILE_NAME, fileName);
        Uri insert;
        try {
            resolver = getResolver();
            insert = resolver.insert(CONTENT_URI, contentValues);
        } catch (Exception unused) {
            return def;
        }
        // Boxed so it can hold either def or the parsed value; an empty Uri string leaves it at
        // def.
        Long result = def;
        if (insert == null) {
            return result;
        }
        String uri = insert.toString();
        if (!TextUtils.isEmpty(uri)) {
            // A Uri ending in the slash, with nothing after it, falls back to def rather than
            // parsing empty text.
            if (uri.length() <= URI_PREFIX_LENGTH) {
                return def;
            }
            // insert formats the long by concatenation, so 42L comes back as the text "42".
            result = Long.valueOf(insert.toString().substring(URI_PREFIX_LENGTH));
        }
        return result;
    }

    public static void putLong(String key, long value, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_LONG));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Long.valueOf(value));
        contentValues.put(KEY_FILE_NAME, fileName);
        try {
            resolver = getResolver();
            resolver.update(CONTENT_URI, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_INT));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Integer.valueOf(value));
        contentValues.put(KEY_FILE_NAME, fileName);
        try {
            resolver = getResolver();
            // The provider's update always answers 1, so its count says nothing about whether the
            // write took place.
            resolver.update(CONTENT_URI, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(String key, float value, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_FLOAT));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Float.valueOf(value));
        contentValues.put(KEY_FILE_NAME, fileName);
        try {
            resolver = getResolver();
            resolver.update(CONTENT_URI, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getFloat(String key, float def, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, Integer.valueOf(TYPE_FLOAT));
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Float.valueOf(def));
        contentValues.put(KEY_FILE_NAME, fileName);
        Uri insert;
        try {
            resolver = getResolver();
            insert = resolver.insert(CONTENT_URI, contentValues);
        } catch (Exception unused) {
            return def;
        }
        Float result = def;
        if (insert == null) {
            return result;
        }
        String uri = insert.toString();
        if (!TextUtils.isEmpty(uri)) {
            if (uri.length() <= URI_PREFIX_LENGTH) {
                return def;
            }
            // insert turns the float into text with Float.toString, so 1.5f becomes "1.5", and
            // Float.valueOf reads that back to the same float.
            result = Float.valueOf(insert.toString().substring(URI_PREFIX_LENGTH));
        }
        return result;
    }

    public static void putBoolean(String key, boolean value, String fileName) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        // The int code is autoboxed here, matching the getAsInteger read in insert and update.
        contentValues.put(KEY_TYPE, TYPE_BOOLEAN);
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Boolean.valueOf(value));
        contentValues.put(KEY_FILE_NAME, fileName);

        try {
            resolver = getResolver();
            resolver.update(CONTENT_URI, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key, boolean def, String pref) {
        ContentResolver resolver;
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_TYPE, TYPE_BOOLEAN);
        contentValues.put(KEY_NAME, key);
        contentValues.put(KEY_VALUE, Boolean.valueOf(def));
        contentValues.put(KEY_FILE_NAME, pref);
        Uri insert;
        try {
            resolver = getResolver();
            insert = resolver.insert(CONTENT_URI, contentValues);
        } catch (Throwable unused) {
            return def;
        }
        if (insert == null) {
            return def;
        }
        // Boolean.valueOf gives true only for the text "true" in any letter case and false for
        // anything else, so this parse never throws.
        return Boolean.valueOf(insert.toString().substring(URI_PREFIX_LENGTH)).booleanValue();
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        // Removal is not offered through the provider; it always reports zero rows.
        return 0;
    }

    // Reads the value in this (main) process and hands it back as the last path segment of the returned Uri.
    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues contentValues) {
        String uri3 = CONTENT_URI.toString();
        // The type entry is unboxed, so a request without it throws NullPointerException; every
        // static helper here sets it.
        int intValue = contentValues.getAsInteger(KEY_TYPE);
        String str2 = "";
        if (intValue == TYPE_BOOLEAN) {
            // The typed value getters are unboxed too; the helpers always put a value of the
            // matching type, so these are non-null for requests built here, and string
            // concatenation turns the result into "true" or "false".
            str2 = str2 + PrefManager.getBoolean(contentValues.getAsString(KEY_NAME), contentValues.getAsBoolean(KEY_VALUE).booleanValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_STRING) {
            String value = PrefManager.getString(contentValues.getAsString(KEY_NAME), contentValues.getAsString(KEY_VALUE), contentValues.getAsString(KEY_FILE_NAME));
            // A null value is answered with no Uri, so the caller keeps its own null default.
            if (value == null) {
                return null;
            }
            str2 = str2 + value;
        } else if (intValue == TYPE_INT) {
            str2 = str2 + PrefManager.getInt(contentValues.getAsString(KEY_NAME), contentValues.getAsInteger(KEY_VALUE).intValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_LONG) {
            str2 = str2 + PrefManager.getLong(contentValues.getAsString(KEY_NAME), contentValues.getAsLong(KEY_VALUE).longValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_FLOAT) {
            str2 = str2 + PrefManager.getFloat(contentValues.getAsString(KEY_NAME), contentValues.getAsFloat(KEY_VALUE).floatValue(), contentValues.getAsString(KEY_FILE_NAME));
        }
        // For a type code with no branch, str2 stays empty and the Uri ends in the slash; values
        // are appended without escaping.
        return Uri.parse(uri3 + "/" + str2);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up: PrefManager opens its files lazily on the first request.
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // Reads use insert instead, so query always returns null.
        return null;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        // Same dispatch as insert, but each branch stores the value through the matching
        // PrefManager put in the provider's process.
        int intValue = contentValues.getAsInteger(KEY_TYPE);
        if (intValue == TYPE_BOOLEAN) {
            PrefManager.putBoolean(contentValues.getAsString(KEY_NAME), contentValues.getAsBoolean(KEY_VALUE).booleanValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_STRING) {
            PrefManager.putString(contentValues.getAsString(KEY_NAME), contentValues.getAsString(KEY_VALUE), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_INT) {
            PrefManager.putInt(contentValues.getAsString(KEY_NAME), contentValues.getAsInteger(KEY_VALUE).intValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_LONG) {
            PrefManager.putLong(contentValues.getAsString(KEY_NAME), contentValues.getAsLong(KEY_VALUE).longValue(), contentValues.getAsString(KEY_FILE_NAME));
        } else if (intValue == TYPE_FLOAT) {
            PrefManager.putFloat(contentValues.getAsString(KEY_NAME), contentValues.getAsFloat(KEY_VALUE).floatValue(), contentValues.getAsString(KEY_FILE_NAME));
        }
        // Reports one row for every request, including a type code with no branch.
        return 1;
    }
}
