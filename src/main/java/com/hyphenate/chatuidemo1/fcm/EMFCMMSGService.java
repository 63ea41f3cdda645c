/*
 * Handles Firebase push messages; when a data payload is present, its alert value goes to the app
 * notifier, and messages without data are ignored.
 */
package com.hyphenate.chatuidemo1.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hyphenate.chatuidemo1.DemoHelper;

public class EMFCMMSGService extends FirebaseMessagingService {
    private static final String TAG = "EMFCMMSGService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if(remoteMessage.getData().size() > 0){
            // If the alert key is absent, get returns null, and that null is still passed to
            // notify.
            String message = remoteMessage.getData().get("alert");
            Log.i(TAG, "onMessageReceived: " + message);
            DemoHelper.getInstance().getNotifier().notify(message);
        }
    }

}
