package com.hyphenate.chatuidemo1.media;

/**
 * The consultation screen's media tools (its callers only take the shared instance).
 */
public class MediaHelper {
    private static MediaHelper instance;

    public static synchronized MediaHelper getInstance() {
        if (instance == null) {
            instance = new MediaHelper();
        }
        return instance;
    }
}
