package com.example.threelibrary.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Beans kept as JSON in shared preferences.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "beans";

    //a null bean removes the key
    public static void putBean(Context context, String key, Object bean) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, bean == null ? null : new Gson().toJson(bean)).apply();
    }

    //null when none is kept
    public static <T> T getBean(Context context, String key, Class<T> cls) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, cls);
    }
}
