// Stand-in for Umeng's MobclickAgent (analytics), written from the project's calls; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Writes the page and session events it is given to the log (tag "MobclickAgent"). */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName() + " (" + pageMode + ")");
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName() + " (" + pageMode + ")");
    }
}
