package com.hyphenate.chatuidemo1.media;

/**
 * The consultation screen's media tools (missing from the given tree; written from its callers,
 * which only take the shared instance).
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
