package com.hyphenate.chatuidemo1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat's own tables on this device: the main screen opens it once so that the tables exist, and
 * InviteMessgeDao reads the friend invitations from it.
 */
public class UserDao {
    static final String INVITE_TABLE = "new_friends_msgs";

    final SQLiteOpenHelper helper;

    public UserDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "chat_users.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + INVITE_TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER, unread INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }
}
