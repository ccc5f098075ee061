package com.example.threelibrary.manager.QiniuManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread for code that has no view or activity at hand. */
public class GlobalThreadManager {
    private static Handler mainHandler;

    public static void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runInUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
