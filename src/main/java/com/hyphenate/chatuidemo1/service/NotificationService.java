package com.hyphenate.chatuidemo1.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the received push messages in the app's database and pages through them, newest first.
 */
public class NotificationService extends SQLiteOpenHelper {
    private static final String TABLE = "notification";
    private static NotificationService instance;

    /** The shared helper on the app's database (the database itself opens once). */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context.getApplicationContext());
        }
        return instance;
    }

    private NotificationService(Context context) {
        super(context, "xg_notification.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, update_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a received message. */
    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("update_time", notification.getUpdate_time());
        notification.setId(getWritableDatabase().insert(TABLE, null, values));
    }

    /**
     * Page {@code page} (from 1) of {@code lineSize} messages, newest first; a non-empty id keeps
     * only the messages older than that one.
     */
    public List<XGNotification> getScrollData(int page, int lineSize, String id) {
        List<XGNotification> list = new ArrayList<>();
        String selection = TextUtils.isEmpty(id) ? null : "id < ?";
        String[] args = TextUtils.isEmpty(id) ? null : new String[]{id};
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title", "content", "update_time"},
                selection, args, null, null, "id DESC", ((page - 1) * lineSize) + "," + lineSize);
        try {
            while (cursor.moveToNext()) {
                XGNotification notification = new XGNotification(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                notification.setId(cursor.getLong(0));
                list.add(notification);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
