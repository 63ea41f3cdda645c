/*
 * Keeps a license string, a user token and a serialized UserInfo in Android shared preferences.
 * The license and token live as plain strings in a preferences file named after the app package.
 * UserInfo goes into the default preferences as Base64 text of Java serialization, through
 * setObjectToShare and getObjectFromShare. The save methods skip null or empty input, so clearing
 * needs the matching empty method. Every write uses commit, which is synchronous and blocks the
 * calling thread until the file is written.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存和读取license
 */
public class LicenseUtils {


    /**
     * 保存授权
     */
    public static void saveLicence( Context context,String license) {
        // Null or empty input is ignored and any stored license stays as it was, so emptyLicense
        // is the only way to clear it here.
        if(license == null || license.equals(""))
            return ;
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("license", license);
        editor.commit();
    }
    /**
     * 清空授权
     */
    public static void emptyLicense( Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string rather than removing the key, so loadLicense returns "" both
        // after clearing and when nothing was ever saved.
        editor.putString("license", "");
        editor.commit();
    }

    /**
     * 读取授权
     *
     */
    public static String loadLicense(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields "", never null.
        String license = sp.getString("license", "");
        return license;
    }

    /**
     * 读取上次登入的user token
     *
     */
    public static String loadUT(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String ut = sp.getString("ut", "");
        return ut;
    }


    /**
     * 保存上次登入的user token
     *
     */
    public static void saveUT(Context context,String ut) {
        // As with the license, null or empty tokens are skipped, so emptyUT is needed to clear
        // one.
        if(ut == null || ut.equals(""))
            return ;
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ut", ut);
        editor.commit();
    }

    /**
     * 清空user token
     */
    public static void emptyUT( Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ut", "");
        editor.commit();
    }


    /**
     * 以键值对的形式保存一个对象到sharepreference里面，这里的对象必须是可以被序列化的
     *
     * @param context
     *            上下文对象
     * @param key
     *            存储变量的键
     * @param obj
     *            要保存的变量,必须类型实现了serizlizeble
     * @return true存储成功,false 存储失败
     */
    protected static boolean setObjectToShare(Context context, Object obj, String key) {
        // Uses the default preferences file, which is not the package-named file that holds the
        // license and token.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A null object deletes the key, and getObjectFromShare then reads it back as null.
        if (obj == null) {
            // 清空该键
            return sp.edit().remove(key).commit();
        }
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String productBase64 = null;
        try {
            // 创建字节对象输出流
            oos = new ObjectOutputStream(baos);
            // 然后通过writeObject方法将对象写入到输出流
            oos.writeObject(obj);
            // 进行Base64编码
            productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            // On a serialization failure nothing is written and any earlier value under the key
            // stays.
            return false;
        }
        // The streams are closed only after the Base64 text is built; a close failure is just
        // logged and the value is still saved.
        try {
            baos.close();
            oos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, productBase64);
        return editor.commit();
    }

    /**
     * 获得保存在sharepreference里面的对象
     *
     * @param context
     *            上下文对象
     * @param key
     *            键值
     * @return 键值对应的对象或者null
     */
    protected static Object getObjectFromShare(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String wordBase64 = sharedPreferences.getString(key, "");
            // An absent or cleared key gives null without trying to decode.
            if (wordBase64 == null || wordBase64.equals("")) {
                return null;
            }
            // 将base64格式字符串还原成byte数组
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 将byte数组转换成对象
            Object obj = ois.readObject();
            bais.close();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveUserInfo( Context context,UserInfo userInfo){
        // Null is ignored, so stored user info cannot be cleared through this method.
        if(userInfo == null){
            return ;
        }
        setObjectToShare(context,userInfo,"userinfo");
    }

    public static UserInfo loadUserInfo( Context context) {
        Object obj = getObjectFromShare(context,"userinfo");
        // The cast throws ClassCastException if some other serializable type was stored under
        // "userinfo".
        if(obj == null)
            return null;
        else
            return (UserInfo) obj;
    }
}
