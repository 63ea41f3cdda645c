/*
 * Sends user feedback text to the server. Null or empty input is dropped; otherwise the text is
 * posted as {"feedbacktext": ...} to /feedback/create, and the response, success or failure, is
 * ignored.
 */
package com.hyphenate.chatuidemo1.entitymanager;

import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    public static void GetFeedback(final String str) {
        if (str == null || str.equals(""))
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("feedbacktext",str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = json.toString();
        HttpHelper.getInstance().postMessage("/feedback/create", params, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {


            }

            @Override
            public void onFailed(Error error) {

            }
        });


    }
}
