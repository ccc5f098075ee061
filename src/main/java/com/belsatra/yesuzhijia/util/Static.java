/*
 * Gathers the program's fixed settings as static constants, plus a few helpers that mostly forward
 * to TrStatic. Every server constant is built from API_URL, so changing it moves them all.
 * PACKAGENAME names the program's BaseMethod implementation for TrStatic. PATH_DOWN_EPUB is
 * computed when the class first loads.
 */
package com.belsatra.yesuzhijia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.belsatra.baselibrary.model.ShareInfo;
import com.belsatra.yesuzhijia.MyApplication;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * The app's settings (the server, the service keys, folders) and its helpers; the helpers it shares
 * with the library are TrStatic's.
 */
public class Static extends TrStatic {
    /** The one server setting: the stand-in server on this machine. */
    public static final String API_URL = "http://127.0.0.1:8080";
    public static final String API = API_URL;
    public static final String WEB_URL = API_URL;
    /**
     * Becomes API_URL followed by /mp3List; API and WEB_URL are the same string as API_URL.
     */
    public static final String BASE_MP3URL = API + "/mp3List";
    /**
     * TrStatic appends ".Mehod" to this to create the BaseMethod implementation, so it must match
     * the program's package.
     */
    public static final String PACKAGENAME = "com.belsatra.yesuzhijia";
    public static final String SOCKET_HOST = "127.0.0.1";
    public static final String APP = "yesuzhijia";

    // keys of the outside services (placeholders: those services are stand-ins here)
    public static final String UmengKey = "umeng-app-key";
    public static final String PushSecret = "umeng-push-secret";
    public static final String BuglyID = "bugly-app-id";
    public static final String TengxunAdAPPID = "tengxun-app-id";
    public static final String TengxunSplashPosID = "tengxun-splash";
    public static final String TengxunVideoPosID = "tengxun-video";
    public static final String TengxunVideoPosID_H = "tengxun-video-h";
    public static final String TengxunVideoStart_Hokan = "tengxun-video-start";
    public static final String TengxunVideoEnd_Hokan = "tengxun-video-end";
    public static final String ToutiaoappId = "toutiao-app-id";
    public static final String ToutiaoSplash = "toutiao-splash";
    public static final String ToutiaoBanner = "toutiao-banner";
    public static final String ToutiaoLittleBanner = "toutiao-little-banner";
    public static final String ToutiaoHaokanRecomment = "toutiao-haokan";
    public static final String ToutiaoVideoEndAd = "toutiao-video-end";

    /** Folder of the downloaded EPUB books (no trailing separator). */
    public static final String PATH_DOWN_EPUB = epubFolder();

    /**
     * Runs while Static loads, so MyApplication.app must be set by then. With no external files
     * folder, it falls back to the internal files folder; the path ends in /epub.
     */
    private static String epubFolder() {
        File dir = MyApplication.app.getExternalFilesDir(null);
        return new File(dir != null ? dir : MyApplication.app.getFilesDir(), "epub").getAbsolutePath();
    }

    public static String getChannel(Context context) {
        // The context is not used.
        return getChannel();
    }

    public static void setImageViewByUrl(ImageView imageView, String url) {
        setNormalImg(imageView, url);
    }

    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    /** Whether the two objects give the same JSON. */
    public static boolean ObjectEqualsString(Object a, Object b) {
        Gson gson = new Gson();
        // Compares JSON text, so objects of different classes with equal field values also match.
        return gson.toJson(a).equals(gson.toJson(b));
    }

    public static void initTongji(Application app, Activity activity) {
        // Only logs the activity's class name; app is not used.
        Logger.d("statistics for " + activity.getClass().getSimpleName());
    }

    public static void weixinShare(ShareInfo shareInfo) {
        share(shareInfo);
    }
}
