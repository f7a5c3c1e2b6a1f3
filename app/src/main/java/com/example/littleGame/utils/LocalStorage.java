/*
 * Gives the page a key/value store kept in a SharedPreferences file per game and user. The
 * constructor only records the context and file name, so init must run before any read or write.
 * Every accessor goes through mPreferences, which destroy drops and setContext reopens when
 * needed. Writes use apply, so they go to disk without blocking the caller.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The page's localStorage for one (game, user): a SharedPreferences file named after both, so it outlives the
 * process. Keys are numbered in sorted order for getKey.
 */
public class LocalStorage {
    private WeakReference<Context> mContextReference;
    private final String name;
    private SharedPreferences mPreferences;

    public LocalStorage(Context context, String gameId, String userId) {
        this.mContextReference = new WeakReference<>(context);
        // For example, game "g1" and user "u7" give the file "LocalStorage_g1_u7", so each user of
        // a game gets a separate file.
        this.name = "LocalStorage_" + gameId + "_" + userId;
    }

    public void init() {
        // The file is looked up through the application context, so it does not depend on the
        // activity that supplied the context.
        mPreferences = mContextReference.get().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void destroy() {
        mPreferences = null;
    }

    public void setContext(Context context) {
        mContextReference = new WeakReference<>(context);
        // Reopens only after destroy, or when init never ran; a file that is already open is kept.
        if (mPreferences == null) {
            init();
        }
    }

    public void setItem(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String getItem(String key) {
        return mPreferences.getString(key, null);
    }

    public void removeItem(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }

    public String getKey(int n) {
        // Keys are sorted again on each call, so an index moves when keys are added or removed.
        // For example, keys {"b","a"} make getKey(0) give "a", and any n out of range gives null.
        List<String> keys = new ArrayList<>(new TreeSet<>(mPreferences.getAll().keySet()));
        return n >= 0 && n < keys.size() ? keys.get(n) : null;
    }

    public int getLength() {
        return mPreferences.getAll().size();
    }
}
