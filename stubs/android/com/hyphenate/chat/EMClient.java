// Stand-in for the chat SDK's com.hyphenate.chat.EMClient (the SDK needs native code and a cloud
// sign-in and chat service, neither of which can run here). It keeps the accounts created on this
// device and the signed-in user: creating an existing account fails, signing in needs a user name
// and a password, refuses a wrong password for an account created here and a second user while one is signed in (accounts made on the
// real service before are not known here, so their sign-in is taken as given). Callbacks come on a
// worker thread, as the SDK's do.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> accounts = new HashMap<>();
    private final List<EMClientListener> clientListeners = new CopyOnWriteArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager(this);
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Synchronous, as in the SDK. */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(INVALID_USER_NAME, "Username is invalid");
        }
        if (password == null || password.isEmpty()) {
            throw new HyphenateException(INVALID_PASSWORD, "Password is invalid");
        }
        if (accounts.containsKey(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "User already exist");
        }
        accounts.put(username, password);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String error = null;
                synchronized (EMClient.this) {
                    if (username == null || username.isEmpty()) {
                        code = INVALID_USER_NAME;
                        error = "Username is invalid";
                    } else if (password == null || password.isEmpty()) {
                        code = INVALID_PASSWORD;
                        error = "Password is invalid";
                    } else if (currentUser != null && !currentUser.equals(username)) {
                        code = USER_ALREADY_LOGIN;
                        error = "Another user is already logged in";
                    } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                        code = USER_AUTHENTICATION_FAILED;
                        error = "Username or password is wrong";
                    } else {
                        currentUser = username;
                    }
                }
                if (callback == null) return;
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, error);
                }
            }
        }, "chat-login").start();
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logout(true);
                if (callback != null) callback.onSuccess();
            }
        }, "chat-logout").start();
    }

    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Signed in counts as connected: the stand-in has no connection that can drop. */
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public void addClientListener(EMClientListener listener) {
        if (listener != null && !clientListeners.contains(listener)) clientListeners.add(listener);
    }

    public void removeClientListener(EMClientListener listener) {
        clientListeners.remove(listener);
    }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) {
        if (listener != null && !multiDeviceListeners.contains(listener)) multiDeviceListeners.add(listener);
    }

    public void removeMultiDeviceListener(EMMultiDeviceListener listener) {
        multiDeviceListeners.remove(listener);
    }

}
