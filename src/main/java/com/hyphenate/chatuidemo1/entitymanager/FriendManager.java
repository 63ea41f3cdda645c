/*
 * A shared, lazily created instance passes a caller-supplied path and parameter string straight to
 * HttpHelper.getMessage, so the caller's event receives the result directly.
 */
package com.hyphenate.chatuidemo1.entitymanager;

import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;

/**
 * 朋友列表相关
 *
 */
public class FriendManager {
    private static FriendManager INSTANCE;
    public static FriendManager getInstance() {
        if(INSTANCE==null) {
            INSTANCE=new FriendManager();
        }
        return INSTANCE;
    }

    public void getList(String url, String s, OnMessageEvent event) {
        HttpHelper.getInstance().getMessage(url, s, event);
    }
}
