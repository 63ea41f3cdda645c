/*
 * A lazily created singleton around one private preferences file and a shared Editor. put and get
 * choose the typed SharedPreferences method from the runtime type of the value or default. Other
 * types are written as their toString text. Every write goes through the static editor and ends
 * with a synchronous commit. The static sharedPreferences field is also read directly by SPUtil,
 * so getInstance must run before getAll or before that field is used.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPHelper {
    /**
     * Sets the static preferences and editor fields, so every later call shares them.
     */
    private SPHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    private static SPHelper mSPHelper;

    /**
     * Only the first caller's context is used to open the file. The null check is not
     * synchronized.
     */
    public static SPHelper getInstance(Context context) {
        if (mSPHelper == null) {
            mSPHelper = new SPHelper(context);
        }
        return mSPHelper;
    }

    public static final String FILE_NAME = "lanqueyuancheng.com";

    /**
     * Null until the first getInstance call.
     */
    public static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    /**
     * 存储
     */
    public void put(String key, Object obj) {

        // A null obj matches no branch and reaches toString, which throws.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Any other type is stored as its toString text, so get can return it only as a
            // String.
            editor.putString(key, obj.toString());
        }

        editor.commit();
    }

    /**
     * 获取保存的数据
     */
    public Object get(String key, Object defaultObj) {
        // The default's type picks the getter. A stored value of another type makes
        // SharedPreferences throw ClassCastException.
        if (defaultObj instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        } else {
            // A null or unsupported default reads the key as a string with a null fallback.
            return sharedPreferences.getString(key, null);
        }
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }


    /**
     * Static, and depends on getInstance having set sharedPreferences.
     */
    public static Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
