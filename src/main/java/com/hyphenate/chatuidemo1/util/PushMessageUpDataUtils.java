package com.hyphenate.chatuidemo1.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens that want to hear of new push messages register here under a key.
 */
public class PushMessageUpDataUtils {

    public interface MessageUpData {
        void upData();
    }

    public static Map<String, MessageUpData> mMessageUpDataMap = new HashMap<>();

    public static void setMessageUpData(String key, MessageUpData messageUpData) {
        mMessageUpDataMap.put(key, messageUpData);
    }
}
