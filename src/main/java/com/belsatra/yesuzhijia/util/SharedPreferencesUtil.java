package com.belsatra.yesuzhijia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened once by the application.
 */
public class SharedPreferencesUtil {
    private static SharedPreferences preferences;

    public static void init(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }
}
