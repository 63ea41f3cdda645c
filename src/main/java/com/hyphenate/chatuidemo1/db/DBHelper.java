/*
 * Holds the xUtils database setup and a private SharedPreferences file for login details behind
 * one shared instance. The constructor reads x.app(), so xUtils must be initialised before the
 * first getInstance call. getDbManager returns null until initDBManager has run, and EntityDao
 * reads it once when it is created, so initDBManager must be called before EntityDao is first
 * used.
 */
package com.hyphenate.chatuidemo1.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DBHelper {
    private DbManager.DaoConfig daoConfig = null;
    private static DBHelper INSTANCE = null;
    private DbManager dbManager;
    private SharedPreferences sp = null;
    private Toast toast = null;

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public static DBHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DBHelper();
        return INSTANCE;
    }

    public DBHelper() {
        super();
        sp = x.app().getSharedPreferences("login_health", Context.MODE_PRIVATE);
    }

    /**
     * The configuration is built only on the first call; each call still asks x.getDb for a
     * manager and stores it.
     */
    public void initDBManager() {
        if (daoConfig == null)
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("health.db3")
                    .setDbDir(new File(ValueHelper.APPLICATION_FILES_DIR))
                    .setDbVersion(1)
                    .setAllowTransaction(true)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Runs each time the database is opened and switches it to write-ahead
                            // logging.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    })
                    .setTableCreateListener(new DbManager.TableCreateListener() {
                        @Override
                        public void onTableCreated(DbManager db, TableEntity<?> table) {
                        }
                    });
        dbManager = x.getDb(daoConfig);
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * commit writes the three values synchronously before returning.
     */
    public void saveLoginInfo(String mobile, String password, String isLoginLastTime) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mobile", mobile);
        editor.putString("password", password);
        editor.putString("isLoginLastTime", isLoginLastTime);
        editor.commit();
    }

    /**
     * Any key that has never been saved falls back to ValueHelper.DEFAULT_STRING.
     */
    public JSONObject getLoginInfo() throws JSONException {
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("mobile", sp.getString("mobile", ValueHelper.DEFAULT_STRING));
        loginInfo.put("password", sp.getString("password", ValueHelper.DEFAULT_STRING));
        loginInfo.put("isLoginLastTime", sp.getString("isLoginLastTime", ValueHelper.DEFAULT_STRING));
        return loginInfo;
    }

    public void clearLoginInfo() {
        // Clears every key in this preferences file, not only the three login keys.
        sp.edit().clear().commit();
    }

    /**
     * Keeps one Toast and only swaps its text, so repeated messages replace each other instead of
     * queueing.
     */
    private void toastMessage(String message) {
        if (toast == null)
            toast = Toast.makeText(x.app(), message, Toast.LENGTH_LONG);
        else
            toast.setText(message);
        toast.show();
    }
}
