package com.example.threelibrary;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.example.threelibrary.ad.tengxun.TXAdKey;
import com.example.threelibrary.ad.toutiao.TTAdKey;
import com.example.threelibrary.model.AppConfig;
import com.example.threelibrary.mysql.CacheController;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * The library's part of the application: xUtils, preferences, logging, the cache, the app config
 * from the server, and the state the screens share.
 */
public abstract class BaseApplication extends Application {
    /** The bookshelf database (set by the program). */
    public static DbManager dbBook;
    /** Key/value cache, also holding the bodies getWebData has fetched. */
    public static CacheController cacheController;
    /** 1: leaving the home screen ends the process. */
    public static int installType;
    /** The server's app config; reviewed stays 1 until the server answers. */
    public static AppConfig config = new AppConfig();
    public static boolean debug;
    public static TXAdKey txAdKey = new TXAdKey();
    public static TTAdKey ttAdKey = new TTAdKey();
    /** The push device token. */
    public static volatile String deviceToken;

    static {
        config.setReviewed(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        initPrefs();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /** Sets up the preferences helper; the program overrides it. */
    protected void initPrefs() {
    }

    /** The current process's name, "" when it can't be read. */
    protected String getProcessName(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) return info.processName;
            }
        }
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null ? "" : name;
    }

    /** Main-process set-up: the cache database and the app config. */
    protected void initApplication(Application app) {
        DbManager cacheDb = x.getDb(new DbManager.DaoConfig().setDbName("cache.db").setDbVersion(1));
        cacheController = new CacheController(cacheDb);
        TrStatic.getWebData(TrStatic.getParams("/appConfig"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                AppConfig answer = ResultUtil.getData(result, AppConfig.class).getData();
                if (answer != null) config = answer;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("appConfig: " + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Slow set-up, run on a background thread: starts the web view preload service. */
    protected void initApplicationThread(Application app) {
        Intent intent = getPreLoadX5Service();
        try {
            if (intent != null) startService(intent);
        } catch (IllegalStateException e) {
            Logger.d("preload service not started: " + e);
        }
    }

    public abstract PushAgent getmPushAgent();

    public abstract Intent getPreLoadX5Service();
}
