/*
 * Turns "immsg" messages from the conference's media receiver into a short notification at the top
 * left of the screen. The constructor registers an inner handler with the receiver manager held by
 * the shared conference proxy, so GlobalDatas must already hold a conference with that proxy. For
 * each message the handler builds a "name : content" line, creates the single toast the first
 * time, shows it and sets its text, with every toast step posted through runOnUiThread.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.util.Map;

public class IMMessageController {

    private Activity activity;
    private LayoutInflater layoutInflater;

    private MediaMessageReceiverManager mediaMessageReceiver;
    private IMMessageHandler imMessageHandler;

    /**
     * One toast reused by every later message; it stays null until the first message arrives.
     */
    private Toast toast;
    /**
     * Left offset of the toast in pixels, read from a dimension resource in the constructor; the
     * vertical offset is fixed at 5.
     */
    private int xOffset = 0;

    public IMMessageController(Activity activity){
        this.activity = activity;
        this.xOffset = this.activity.getResources().getDimensionPixelOffset(R.dimen.notifycate_popwindow_marginleft);
        this.layoutInflater = this.activity.getLayoutInflater();

        imMessageHandler = new IMMessageHandler();

        mediaMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();

        // From here on every "immsg" action reaching the manager is passed to this controller, and
        // nothing here removes the handler again.
        mediaMessageReceiver.addMessageHandler(imMessageHandler);
    }

    public void showNotifycate(){

    }

    public void hideNotifycate(){
        // Cancelling is skipped while no message has created the toast yet.
        if(toast != null)
            toast.cancel();
    }

    private View createItemView(){
        return layoutInflater.inflate(R.layout.layout_notification,null);
    }

    private void createToast(final String content){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                toast = new Toast(activity);
                toast.setView(createItemView());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP|Gravity.LEFT,xOffset,5);

                // This runs on the UI thread, where runOnUiThread executes at once, so the first
                // toast has its text before it is shown.
                initToastString(content);
            }
        });
    }

    private void initToastString(final String content){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView)toast.getView().findViewById(R.id.textview_content))
                        .setText(content);
            }
        });
    }

    private void showToast(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }

    private class IMMessageHandler extends MessageHandler{
        public IMMessageHandler(){
            // Registers the action this handler accepts; handlerMessage checks the same string
            // again.
            handleredAction.add("immsg");
        }

        @Override
        public boolean handlerMessage(HandlerMessage handlerMessage) {

            if(handlerMessage.action.equals("immsg")){
                // The payload is cast unchecked, and a sender entry, if present, must be a
                // fastjson JSONObject.
                Map<String,Object> imMessage = (Map<String,Object>)handlerMessage.data;

                // Example: sender name X and content hi give "X : hi"; without a sender only the
                // content is used, and with neither the text is empty.
                String message = "";

                if(imMessage.containsKey("sender")) {
                    JSONObject sender = (JSONObject) imMessage.get("sender");
                    message += sender.getString("name") + " : ";
                }

                if(imMessage.containsKey("content")) {
                    message += (String) imMessage.get("content");
                }

                if(toast == null){
                    createToast(message);
                }

                // Queued after the creation runnable, so the toast exists on the UI thread by the
                // time show runs.
                showToast();

                // Sets the new text on an existing toast, which each later message reuses instead
                // of building a new one.
                if(toast != null){
                    initToastString(message);
                }

            }

            // Returns true for every message, including actions other than immsg.
            return true;
        }
    }
}
