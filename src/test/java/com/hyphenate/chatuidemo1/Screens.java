package com.hyphenate.chatuidemo1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.activity.LoginActivity;
import com.hyphenate.chatuidemo1.activity.Main2Activity;
import com.hyphenate.chatuidemo1.db.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Test support for the account jobs: clicks and typing on the screen that AppRunner shows. */
public final class Screens {
    private Screens() {
    }

    /** The app from its launcher with no saved account: the login screen. */
    public static AppRunner loginScreen() {
        DBHelper.getInstance().clearLoginInfo();
        AppRunner app = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(app.runUntil(AppRunner.on(LoginActivity.class), 10000));
        return app;
    }

    /** Logs in on the login screen that the app shows and waits for the main screen. */
    public static void logIn(AppRunner app, String mobile, String password) {
        type(app, R.id.input_username, mobile);
        type(app, R.id.input_password, password);
        click(app, R.id.btn_login);
        assertTrue("main screen after login", app.runUntil(AppRunner.on(Main2Activity.class), 10000));
    }

    /** A doctor account in the server's store, as registration leaves it. */
    public static JSONObject doctor(Store store, String mobile, String password, String name) {
        JSONObject doctor = store.first("doctor", "usermobile", mobile);
        if (doctor == null) {
            doctor = new JSONObject();
            doctor.put("usermobile", mobile);
            doctor.put("usertype", 1);
            doctor = store.insert("doctor", doctor);
        }
        doctor.put("userpassword", password);
        doctor.put("name", name);
        return doctor;
    }

    /** Joins the phone to the Wi-Fi network of this name (the ultrasound probe's). */
    public static void joinWifi(String name) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(name);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
    }

    public static void type(AppRunner app, int id, String text) {
        ((EditText) app.current().findViewById(id)).setText(text);
    }

    public static void click(AppRunner app, int id) {
        app.current().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(AppRunner app, int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    public static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return ShadowToast.showedToast(text);
            }
        };
    }

    public static AppRunner.Condition shows(final int id, final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return text.equals(text(app, id));
            }
        };
    }

    /** Clicks the view showing this text in the current screen's window (e.g. a dialog's button). */
    public static void clickText(AppRunner app, String text) {
        clickText(app.current(), text);
    }

    /** Clicks the view showing this text in the window of a screen behind the current one. */
    public static void clickText(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the row showing this text in the list of the popup window shown last. */
    public static void pickInPopup(String text) {
        pickInPopup(R.id.list_project, text);
    }

    /** Picks the row showing this text in the list (by id) of the popup window shown last. */
    public static void pickInPopup(int listId, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        View content = popup.getContentView();
        pick(content instanceof ListView ? (ListView) content : (ListView) content.findViewById(listId), text);
    }

    /** Picks the row showing this text in a list of the current screen. */
    public static void pickInList(AppRunner app, int listId, String text) {
        pick((ListView) app.current().findViewById(listId), text);
    }

    private static void pick(ListView list, String text) {
        int i = position(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id in the row of the list that shows the text. */
    public static void clickInRow(AppRunner app, int listId, String text, int id) {
        ListView list = (ListView) app.current().findViewById(listId);
        list.getAdapter().getView(position(list, text), null, list).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the list that shows the text. */
    public static void clickRow(AppRunner app, int listId, String text) {
        ListView list = (ListView) app.current().findViewById(listId);
        list.getAdapter().getView(position(list, text), null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every row of the list (as its adapter makes them). */
    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    public static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (find(adapter.getView(i, null, list), text) != null) {
                return i;
            }
        }
        fail("list has no row " + text);
        return -1;
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The SMS code that the server sent to this mobile, once it has answered. */
    public static String smsCode(AppRunner app, final Store store, final String mobile) {
        assertTrue("SMS code sent", app.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner app) {
                return store.first("sms", "usermobile", mobile) != null;
            }
        }, 10000));
        app.settle(200, 2000);
        return store.first("sms", "usermobile", mobile).getString("code");
    }
}
