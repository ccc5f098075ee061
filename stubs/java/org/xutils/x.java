// Stand-in for xUtils3's x, written from the project's calls.
package org.xutils;

import android.app.Application;

import org.xutils.common.TaskController;
import org.xutils.db.DbManagerImpl;

/** Entry point: the task runner, HTTP, the databases and view injection, each made on first use. */
public final class x {
    private static Application app;
    private static boolean debug;
    private static TaskController task;
    private static HttpManager http;
    private static ViewInjector view;

    private x() {
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The Application given to Ext.init, or null before it. */
    public static Application app() {
        return app;
    }

    public static synchronized TaskController task() {
        if (task == null) {
            task = new TaskController();
        }
        return task;
    }

    public static synchronized HttpManager http() {
        if (http == null) {
            http = new HttpManager();
        }
        return http;
    }

    public static synchronized ViewInjector view() {
        if (view == null) {
            view = new ViewInjector();
        }
        return view;
    }

    /** One open database per file (dbDir + dbName). */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        /** With debug on, requests and SQL are logged. */
        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
