// Stand-in for the chat SDK's com.hyphenate.chat.EMContactManager (SDK and chat service not
// available here): keeps the contact listeners, and each signed-in user's contacts in memory
// (adding one tells the listeners).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private static final int USER_NOT_LOGIN = 201;

    private final List<EMContactListener> contactListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> contacts = new HashMap<>();

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !contactListeners.contains(listener)) contactListeners.add(listener);
    }

    /** Adds a contact for the signed-in user (synchronous, as in the SDK). */
    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (this) {
            List<String> list = contactsOfCurrentUser();
            if (list.contains(username)) {
                return;
            }
            list.add(username);
        }
        for (EMContactListener listener : contactListeners) {
            listener.onContactAdded(username);
        }
    }

    /** The signed-in user's contacts (synchronous, as in the SDK). */
    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(contactsOfCurrentUser());
    }

    private List<String> contactsOfCurrentUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "User is not logged in");
        }
        List<String> list = contacts.get(user);
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(user, list);
        }
        return list;
    }
}
