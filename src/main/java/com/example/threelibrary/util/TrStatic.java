/*
 * Holds the library's shared static state and helpers. init stores the program's URLs, package
 * name and share-picture folder. It also tracks the resumed activity through lifecycle callbacks
 * and loads the program's BaseMethod by reflection. Requests built by getParams carry the stored
 * user's uuid. getWebData replays a cached body before the server's answer and then caches that
 * answer. The sign-in state is read from the "userinfo" bean in shared preferences on every call.
 * Images go through a byte-limited LruCache and a weak view-to-url map, so a reused view never
 * shows a stale picture. init must run before anything that reads context, API or PACKAGENAME.
 */
package com.example.threelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The library's global: the settings the program hands to init, requests with the cache-then-network
 * delivery, sign-in state, toasts, the toolbar and image loading.
 */
public class TrStatic {
    /**
     * The base for addQiniu's file URLs.
     */
    public static String API_URL;
    /**
     * The prefix getParams puts before any path that does not start with "http".
     */
    public static String API;
    public static String BASE_MP3URL;
    /**
     * Used to build class names in the program, such as the BaseMethod class PACKAGENAME +
     * ".Mehod".
     */
    public static String PACKAGENAME;
    /** Folder for downloaded share pictures; ends with a separator. */
    public static String PATH_QDSH;
    /**
     * The Application from init. Toasts, sign-in, sharing and user lookups use it, so they need
     * init to have run.
     */
    public static Application context;
    /** The program's BaseMethod (PACKAGENAME + ".Mehod"). */
    public static BaseMethod baseMethod;

    private static final Gson gson = new Gson();
    /**
     * The budget counts bitmap bytes, not entries. For example, a 1000×1000 ARGB_8888 bitmap takes
     * 4,000,000 bytes, about half of the 8 MiB.
     */
    private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * The url most recently asked for each view. Weak keys let views be collected, and loads that
     * finish late compare against this map.
     */
    private static final Map<ImageView, String> imageUrls = new WeakHashMap<>();
    /**
     * Zero means no session is running.
     */
    private static long tongjiStart;
    /** The activity on screen, for the update dialog. */
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    /** Answer of getWebData: type 1 is the cached body, type 2 the server's. */
    public interface XCallBack {
        /**
         * May be called twice for one request: first with type 1, then with type 2.
         */
        void onSuccess(String result, int type);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    public static void init(Application app, String apiUrl, String api, String appName, String baseMp3Url,
                            String packageName, String socketHost, String appValue) {
        context = app;
        API_URL = apiUrl;
        API = api;
        BASE_MP3URL = baseMp3Url;
        PACKAGENAME = packageName;
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files dir is used.
        File dir = app.getExternalFilesDir(null);
        // The trailing separator lets callers append a file name directly.
        PATH_QDSH = (dir != null ? dir : app.getFilesDir()).getAbsolutePath() + File.separator;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the one held, so a newer activity's
                // reference is never dropped.
                if (resumed.get() == activity) resumed.clear();
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        // If the class is missing or fails to build, the error is only logged and baseMethod stays
        // null, so callers must check it.
        try {
            baseMethod = (BaseMethod) Class.forName(PACKAGENAME + ".Mehod").getDeclaredConstructor().newInstance();
            baseMethod.init(app);
        } catch (Exception e) {
            Logger.e(e, "no BaseMethod " + PACKAGENAME + ".Mehod");
        }
    }

    /** A request to path (prefixed with API unless it is a full URL), carrying the user's uuid. */
    public static RequestParams getParams(String path) {
        // Any path starting with "http", https included, is taken as a full URL.
        RequestParams params = new RequestParams(path != null && path.startsWith("http") ? path : API + path);
        // A signed-out user sends "-1".
        params.addQueryStringParameter("uuid", getUuid());
        return params;
    }

    /**
     * GET with the cache first: the body cached for this URL (if any) as type 1, then the server's
     * body as type 2 (which is cached), then onFinished; all on the main thread.
     */
    public static void getWebData(RequestParams params, final XCallBack callBack) {
        // The cache key is the request's string form.
        final String key = params.toString();
        final String cached = BaseApplication.cacheController == null ? null
                : BaseApplication.cacheController.getCache(key);
        // An empty cached body is treated as no cache.
        if (!StringUtils.isEmpty(cached)) {
            // Posted instead of called directly, so the callback never runs inside getWebData
            // itself.
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(cached, 1);
                }
            });
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The cache is replaced before the callback runs, so the next call replays this
                // body as type 1.
                if (BaseApplication.cacheController != null)
                    BaseApplication.cacheController.relace(new CacheManagerModel(key, result));
                callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    /** The signed-in user, or null. */
    public static UserInfo getUserInfo() {
        // Read from shared preferences on each call, so a sign-in or sign-out written there takes
        // effect at once.
        UserInfo userInfo = SharedPreferenceUtil.getBean(context, "userinfo", UserInfo.class);
        // A stored user without a uuid counts as signed out.
        return userInfo == null || StringUtils.isEmpty(userInfo.getUuid()) ? null : userInfo;
    }

    /** The signed-in user's uuid, "-1" when signed out. */
    public static String getUuid() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? "-1" : userInfo.getUuid();
    }

    /** Cache key of the user's post that failed to upload. */
    public static String getCircleKey() {
        // For example, uuid "abc" gives "failedCircle_abc"; signed out, the key is
        // "failedCircle_-1".
        return "failedCircle_" + getUuid();
    }

    /** True when signed in; otherwise, with goLogin, opens the sign-in screen. */
    public static boolean iflogin(boolean goLogin) {
        if (getUserInfo() != null) return true;
        if (goLogin) {
            try {
                // Looked up by name; if the class is absent, this is only logged and the method
                // still returns false.
                Intent intent = new Intent(context, Class.forName("com.example.threelibrary.login.LoginActivity"));
                // FLAG_ACTIVITY_NEW_TASK is needed because context is the Application, not an
                // activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ClassNotFoundException e) {
                Logger.e(e, "no sign-in screen");
            }
        }
        return false;
    }

    public static void Dtoast(final Context ctx, final String msg) {
        // A toast must be shown on the main thread. A call from another thread posts itself once,
        // and the re-run finds the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Dtoast(ctx, msg);
                }
            });
            return;
        }
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void Dtoast(String msg) {
        Dtoast(context, msg);
    }

    public static void toasty(String msg) {
        Dtoast(context, msg);
    }

    public static void DLog(String msg) {
        Logger.d(msg);
    }

    /** Sets the toolbar as the action bar with the title; with showBack its arrow finishes the screen. */
    public static void initToolbar(final Activity activity, int toolbarId, boolean showBack, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // When the layout has no such toolbar, nothing is set.
        if (toolbar == null) return;
        if (title != null) toolbar.setTitle(title);
        // Only an AppCompatActivity gets the toolbar as its action bar; other activities still get
        // the title and the back handler.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
        if (showBack) {
            // The arrow finishes the activity rather than navigating up.
            toolbar.setNavigationOnClickListener(v -> activity.finish());
        }
    }

    /** Loads the picture at url into the view in the background; a null or empty url clears it. */
    public static void setNormalImg(final ImageView imageView, final String url) {
        if (imageView == null) return;
        // The url is recorded before any early return. Any load still running for an older url
        // then finds a mismatch and does not show its picture.
        synchronized (imageUrls) {
            imageUrls.put(imageView, url);
        }
        // An empty url also replaces the recorded entry, so a pending load for this view is
        // dropped.
        if (StringUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        // On a cache hit the picture is set at once, on the caller's thread.
        Bitmap bitmap = images.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The fetch runs on xUtils' background executor, off the main thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched = fetchBitmap(url);
                // A failed fetch leaves the view as it is and caches nothing, so the next call
                // tries again.
                if (fetched == null) return;
                images.put(url, fetched);
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (imageUrls) {
                            // For example, a row view asked for A and then, after reuse, for B:
                            // when A's load finishes, the map says B and A is not shown.
                            if (!url.equals(imageUrls.get(imageView))) return;
                        }
                        imageView.setImageBitmap(fetched);
                    }
                });
            }
        });
    }

    /**
     * Returns null on any failure. The timeouts are 10 s to connect and 15 s to read. The
     * connection is disconnected in every case.
     */
    private static Bitmap fetchBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also returns null when the body is not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.d("image " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static boolean isAndroid4() {
        // True below API 21.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** The update check over the activity on screen: auto runs silently at start, otherwise the user asked for it. */
    public static void checkUpdate(boolean auto) {
        Activity activity = resumed.get();
        // With no activity resumed nothing happens, not even the "up to date" toast.
        if (activity != null) checkUpdate2(auto, activity);
    }

    /**
     * Asks the server for the newest version: a newer one than this app's gives a dialog with its
     * download link; none gives a toast unless auto.
     */
    public static void checkUpdate2(final boolean auto, final Context ctx) {
        x.http().get(getParams("/checkUpdate"), new Answer() {
            @Override
            public void onSuccess(String result) {
                // An absent or unreadable "data" gives null, which is treated as up to date.
                JsonObject release = ResultUtil.getData(result, JsonObject.class).getData();
                // The server's versionName is compared with this app's through isNewer.
                if (release == null || !isNewer(release.get("versionName").getAsString(), getVersionName(ctx))) {
                    if (!auto) Dtoast(ctx, "已是最新版本");
                    return;
                }
                final String downUrl = release.get("downUrl").getAsString();
                // ctx must be an activity's context so the dialog can show. The message holds the
                // note and the download link.
                new AlertDialog.Builder(ctx).setTitle("发现新版本 V" + release.get("versionName").getAsString())
                        .setMessage(release.get("note").getAsString() + "\n" + downUrl)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The link opens with ACTION_VIEW, in whatever app handles it.
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
                            }
                        })
                        .setNegativeButton("以后再说", null).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Automatic checks fail silently.
                if (!auto) Dtoast(ctx, "检查更新失败");
            }
        });
    }

    /** Whether the dotted version is above current ("1.10" is above "1.9"). */
    static boolean isNewer(String version, String current) {
        // Each dotted part must parse as an int, or NumberFormatException is thrown.
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0. For example, "1.10" against "1.9" gives 10 − 9 = 1,
            // which is newer; "1.2" against "1.2.0" stays 0 throughout and gives false.
            int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    /** Opens the share sheet for the content. */
    public static void share(ShareInfo shareInfo) {
        OnekeyShare share = new OnekeyShare();
        // The same link serves as both the title link and the content link.
        share.setTitle(shareInfo.getTitle());
        share.setText(shareInfo.getText());
        share.setTitleUrl(shareInfo.getUrl());
        share.setUrl(shareInfo.getUrl());
        share.show(context);
    }

    /** Fetches what is shared for the content into act.shareInfo; with share it then opens the share sheet. */
    public static void getShareInfo(final Boolean share, ShareInfo query, final DActivity act) {
        RequestParams params = getParams(API + "/shareInfo");
        // The query's mId, fun and detailType become query parameters.
        params.addQueryStringParameter("mId", "" + query.getmId());
        params.addQueryStringParameter("fun", "" + query.getFun());
        params.addQueryStringParameter("detailType", "" + query.getDetailType());
        x.http().get(params, new Answer() {
            @Override
            public void onSuccess(String result) {
                ResultUtil<ShareInfo> answer = ResultUtil.getData(result, ShareInfo.class);
                // typeCode 1 counts as success. On failure the server's msg is shown only when
                // share was asked for, and act.shareInfo is left as it was.
                if (answer.getTypeCode() == 1 && answer.getData() != null) {
                    act.shareInfo = answer.getData();
                    if (share) share(act.shareInfo);
                } else if (share) {
                    Dtoast(act, answer.getMsg());
                }
            }
        });
    }

    /** Reports the content mId (type, discussType) to the server and toasts its answer. */
    public static void insertReport(final Context ctx, String mId, int type, int discussType) {
        RequestParams params = getParams(API + "/insertReport");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("type", "" + type);
        params.addQueryStringParameter("discussType", "" + discussType);
        x.http().get(params, new Answer() {
            @Override
            public void onSuccess(String result) {
                // Whatever msg the server returns is shown, success or not.
                Dtoast(ctx, ResultUtil.getData(result, Object.class).getMsg());
            }
        });
    }

    /** The URL of an uploaded file: a full URL as it is, a bare key under the server's files. */
    public static String addQiniu(String key) {
        // For example, "a.jpg" becomes API_URL + "/files/a.jpg".
        return key.startsWith("http") ? key : API_URL + "/files/" + key;
    }

    /** A request whose failure is only logged. */
    private abstract static class Answer implements Callback.CommonCallback<String> {
        /**
         * Subclasses supply only onSuccess; failures are logged and cancellation and finish do
         * nothing.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Logger.d(ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    public static void appStartTongji() {
        tongjiStart = System.currentTimeMillis();
        Logger.d("session start");
    }

    public static void appEndtTongji() {
        // Logs only while a start is recorded, then resets it, so a second end call logs nothing.
        if (tongjiStart > 0)
            Logger.d("session end after " + (System.currentTimeMillis() - tongjiStart) + " ms");
        tongjiStart = 0;
    }

    public static void appEndtTongjiAgin() {
        appEndtTongji();
    }

    /** The install channel from the manifest's UMENG_CHANNEL meta-data. */
    public static String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null)
                return info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(e);
        }
        // "official" is the fallback when the meta-data is missing or the package lookup fails.
        return "official";
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string on failure.
            return "";
        }
    }

    /** Writes the drawable to a file in PATH_QDSH and returns its path. */
    public static String getDrawAblePath(Context ctx, int drawableResId, String fileName) {
        File file = new File(PATH_QDSH, fileName);
        // The parent is the PATH_QDSH folder, created if needed.
        file.getParentFile().mkdirs();
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), drawableResId);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 does not matter here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e(e, "getDrawAblePath");
        }
        // The path is returned even when the write failed, so the file may be missing.
        return file.getAbsolutePath();
    }

    public static float getTextWidth(TextView textView) {
        // The pixel width of the whole text on one line with the view's paint, ignoring wrapping.
        return textView.getPaint().measureText(textView.getText().toString());
    }

    public static <T> T beanToBean(Object src, Class<T> cls) {
        // Copies through JSON, so fields are matched by their JSON names and the result is a new
        // object.
        return gson.fromJson(gson.toJson(src), cls);
    }
}
