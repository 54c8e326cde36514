/*
 * Lazily created single wrapper over one private SharedPreferences file, giving string and long
 * reads and writes to the whole app.
 */
package com.lanvirio.guoyin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的包装类
 */
public class SharePreferenceUtil {
    private static final String NAME = "guoyin";
    private static SharePreferenceUtil instance;
    private SharedPreferences sp;

    private SharePreferenceUtil(Context context) {
        // Uses the application context so the singleton does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot build two instances; the first caller's context
     * chooses the file and later contexts are ignored.
     */
    public static synchronized SharePreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtil(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; reads see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 不存在时返回null
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
