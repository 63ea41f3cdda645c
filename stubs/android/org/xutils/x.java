/*
 * Replacement for xUtils3's org.xutils.x (xUtils3 is not served here): holds the application and
 * hands out the HTTP client, the image loader and the SQLite managers.
 */
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.ex.DbException;
import org.xutils.http.HttpManagerImpl;
import org.xutils.image.ImageManager;

public final class x {
    private static Application app;
    private static boolean debug;
    private static HttpManager httpManager;
    private static ImageManager imageManager;

    private x() {
    }

    public static Application app() {
        if (app == null) {
            throw new IllegalStateException("x.Ext.init(app) was not called");
        }
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManagerImpl();
        }
        return httpManager;
    }

    public static synchronized ImageManager image() {
        if (imageManager == null) {
            imageManager = new ImageManager();
        }
        return imageManager;
    }

    /** Opens (or returns the open) database that daoConfig names. */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        try {
            return DbManagerImpl.getInstance(daoConfig);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
