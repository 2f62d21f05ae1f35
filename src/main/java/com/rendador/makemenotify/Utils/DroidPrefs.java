/*
 * Saves any object in the app's default SharedPreferences as a Gson JSON string under a key, and
 * turns it back into a requested class on read. The static helpers build a fresh wrapper over
 * those default preferences for each call.
 */
package com.rendador.makemenotify.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class DroidPrefs {

    private SharedPreferences mSharedPrefs;
    private Gson mGson = new Gson();

    public static boolean contains(Context ctx, String key) {
        return getDefaultInstance(ctx).contains(key);
    }

    public static <T> T get(Context ctx, String key, Class<T> type) {
        return getDefaultInstance(ctx).get(key, type);
    }

    public static void apply(Context ctx, String key, Object value) {
        getDefaultInstance(ctx).apply(key, value);
    }

    public static void commit(Context ctx, String key, Object value) {
        getDefaultInstance(ctx).commit(key, value);
    }

    public static DroidPrefs getDefaultInstance(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return new DroidPrefs(prefs);
    }

    public DroidPrefs(SharedPreferences sharedPreferences) {
        mSharedPrefs = sharedPreferences;
    }

    public boolean contains(String key) {
        return mSharedPrefs.contains(key);
    }

    /**
     * An absent key gives a new object from the no-argument constructor instead of null. For
     * example, get(ctx, "user", UserInfo.class) with nothing saved returns a UserInfo whose fields
     * are all null. A class that cannot be built this way, such as an interface, raises
     * IllegalArgumentException.
     */
    public <T> T get(String key, Class<T> type) {
        if (contains(key)) {
            return mGson.fromJson(mSharedPrefs.getString(key, null), type);
        } else {
            try {
                return type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("class must have an empty constructor");
            }
        }
    }

    public void apply(String key, Object value) {
        // apply updates memory at once and writes to disk in the background, while commit below
        // writes on the calling thread.
        put(key, value).apply();
    }

    public void commit(String key, Object value) {
        put(key, value).commit();
    }

    @SuppressLint("CommitPrefEdits")
    private SharedPreferences.Editor put(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Every value is stored as JSON text: the string abc is saved as "abc" with quotes, and a
        // null value as the text null, which get reads back as null.
        editor.putString(key, mGson.toJson(value));
        return editor;
    }

    public void clear() {
        // Removes every key in the default preferences, including keys that other code wrote
        // directly.
        mSharedPrefs.edit().clear().apply();
    }
    public void clear(String key) {
        SharedPreferences.Editor editor=mSharedPrefs.edit();
        editor.putString(key,null);
        editor.apply();
    }
}
