package com.hyphenate.chatuidemo1;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's link to the chat SDK: keeps the signed-in chat user, signs out, tells the user of
 * new messages (a notification while no screen of the app is shown) and fills the push nickname
 * from the signed-in doctor.
 */
public class DemoHelper {

    private static final String PREF_NAME = "demo_helper";
    private static final String PREF_CURRENT_USER = "current_username";

    private static DemoHelper instance;

    private Context appContext;
    private String currentUserName;
    /** The app's screens that are shown, the last shown first. */
    private final List<Activity> activityList = new ArrayList<Activity>();
    private Notifier notifier;
    private UserProfileManager userProfileManager;
    private boolean initialized;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /** Once per process: restores the chat user and starts listening for messages. */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        currentUserName = prefs().getString(PREF_CURRENT_USER, null);
        notifier = new Notifier();
        userProfileManager = new UserProfileManager();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // a shown screen handles the message itself
                if (!hasShownActivity()) {
                    for (EMMessage message : messages) {
                        notifier.notify(message.getFrom() + ": 发来一条新消息");
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void setCurrentUserName(String username) {
        currentUserName = username;
        if (appContext != null) {
            prefs().edit().putString(PREF_CURRENT_USER, username).apply();
        }
    }

    /** Signs out of the chat service and forgets the chat user; callback may be null. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                setCurrentUserName(null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** The screen is shown (it has come to the foreground). */
    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /** The screen is no longer shown. */
    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    private synchronized boolean hasShownActivity() {
        return !activityList.isEmpty();
    }

    /** Tells the user of new messages. */
    public class Notifier {
        private static final String CHANNEL_ID = "chat_messages";
        private static final int NOTIFICATION_ID = 341;
        /** Tone and vibration at most this often, so a burst of messages rings once. */
        private static final long MIN_ALERT_INTERVAL_MS = 1000;
        private long lastAlertTime;

        /** A notification with this text that opens the app. */
        public void notify(String message) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(appContext);
            }
            builder.setSmallIcon(appContext.getApplicationInfo().icon != 0
                            ? appContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                    .setContentText(message)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFICATION_ID, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFICATION_ID, builder.build());
            vibrateAndPlayTone(null);
        }

        /** Vibrates and plays the notification tone for a new message. */
        public synchronized void vibrateAndPlayTone(EMMessage message) {
            long now = System.currentTimeMillis();
            if (now - lastAlertTime < MIN_ALERT_INTERVAL_MS) {
                return;
            }
            lastAlertTime = now;
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /** The signed-in user's profile as the chat service shows it. */
    public class UserProfileManager {

        /** On a worker thread: the doctor's name becomes the nickname shown in pushes. */
        public void asyncGetCurrentUserInfo() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DemoApplication.currentUser == null || DemoApplication.currentUser.getData() == null) {
                        return;
                    }
                    String name = DemoApplication.currentUser.getData().getName();
                    if (name == null || name.trim().isEmpty()) {
                        name = currentUserName;
                    }
                    if (name == null) {
                        return;
                    }
                    DemoApplication.currentUserNick = name;
                    EMClient.getInstance().pushManager().updatePushNickname(name.trim());
                }
            }, "user-profile").start();
        }
    }
}
