package com.hyphenate.chatuidemo1.util;

import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one list from the clinic server; the event gets the reply text, which the caller parses.
 */
public class LoadListHelper {

    /**
     * Asks for page number page (sent as "num", as the other paged lists do) with the given
     * filter.
     */
    public static void getRemoteData(String path, JSONObject params, int page, OnMessageEvent event) {
        try {
            params.put("num", page);
        } catch (JSONException e) {
            event.onFailed(new Error(e));
            return;
        }
        HttpHelper.getInstance().getMessage(path, params.toString(), event);
    }

    /**
     * Asks for the whole list of entityType rows with the given filter; no page is sent.
     */
    public static void getRemoteData(String path, JSONObject params, Class<?> entityType, OnMessageEvent event) {
        HttpHelper.getInstance().getMessage(path, params.toString(), event);
    }
}
