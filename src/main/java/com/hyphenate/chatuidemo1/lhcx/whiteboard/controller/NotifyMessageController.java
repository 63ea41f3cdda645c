/*
 * Shows short notices for chat messages and for members joining or leaving the meeting, in a popup
 * that takes neither focus nor touches. NotifyMessageHandler is registered with the conference's
 * MediaMessageReceiverManager in the constructor. It turns each supported action into a Message
 * carrying a type and text and sends it to handler. handler adds each notice at the top of the
 * popup's content and schedules its removal after 2000 ms. While five lines are shown, further
 * notices are parked in messageList; each removal drops the bottom (oldest) line and resends one
 * parked notice.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotifyMessageController {
    private static final String TAG = "NotifyMessageController";
    /**
     * "what" codes for handler: ONNEWNOTIFY adds a line and ONREMOVENOTIFY removes the oldest one.
     */
    private static final int HANDLERMSG_ONNEWMSG = 1;
    private static final int HANDLERMSG_ONNEWNOTIFY = 2;
    private static final int HANDLERMSG_ONREMOVENOTIFY = 3;

    /**
     * Notices waiting for room while five lines are showing, oldest first. hide empties it.
     */
    private List<Message> messageList = new ArrayList<Message>();
    private PopupWindow popupWindowNotify;
    private LayoutInflater layoutInflater;
    private ViewGroup viewContent;

    private Activity activity;
    private NotifyMessageHandler notifyMessageHandler;
    private MediaMessageReceiverManager mediaMessageReceiver;

    public NotifyMessageController(Activity activity){
        this.activity = activity;
        layoutInflater = this.activity.getLayoutInflater();
        notifyMessageHandler = new NotifyMessageHandler();
        // GlobalDatas must already hold a conference with a wsProxy when the controller is built.
        mediaMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
        mediaMessageReceiver.addMessageHandler(notifyMessageHandler);

        int popupWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.inner_notifywindow_width);
        viewContent = (ViewGroup)layoutInflater.inflate(R.layout.popuwindow_notify, null);
        popupWindowNotify = new PopupWindow(viewContent, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowNotify.setFocusable(false);
        popupWindowNotify.setTouchable(false);
    }

    public void show(){
        // The room info view only supplies the window token. With NO_GRAVITY the popup is placed
        // at x = marginLeft and y = 10 pixels in window coordinates.
        int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.notifycate_popwindow_marginleft);
        View infoView = activity.findViewById(R.id.layout_roominfo);
        popupWindowNotify.showAtLocation(infoView, Gravity.NO_GRAVITY, marginLeft, 10);
    }

    public void hide(){
        popupWindowNotify.dismiss();
        messageList.clear();
        // Cancels queued adds and scheduled removals, so nothing already pending runs against the
        // emptied content after hide.
        handler.removeMessages(HANDLERMSG_ONNEWMSG);
        handler.removeMessages(HANDLERMSG_ONNEWNOTIFY);
        handler.removeMessages(HANDLERMSG_ONREMOVENOTIFY);
        viewContent.removeAllViews();
    }

    private void addMessage(Message message){
        // Sending through handler runs the view work on handler's looper instead of on the
        // caller's thread.
        handler.sendMessage(message);
    }

    private View createNewView(int type, String content){
        View view = layoutInflater.inflate(R.layout.layout_notification, null);
        View typeView = view.findViewById(R.id.view_notifycatetype);
        // Type 1 is a chat message and gets the IM icon. Join and leave notices use type 2 and get
        // the notice icon.
        if(type == 1){
            typeView.setBackgroundResource(R.drawable.im_icon);
        }else{
            typeView.setBackgroundResource(R.drawable.notic_icon);
        }
        TextView textView = (TextView)view.findViewById(R.id.textview_content);
        textView.setText(content);
        return view;
    }

    private void addNewView(View view){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 10;
        // Index 0 puts the newest line on top, so the last child is always the oldest line, which
        // removeOldView takes.
        viewContent.addView(view, 0, params);
    }

    private void removeOldView(){
        if(viewContent.getChildCount() > 0){
            viewContent.removeView(viewContent.getChildAt(viewContent.getChildCount() - 1));
        }
    }

    /**
     * Created during field initialization with no looper argument, so it is bound to the looper of
     * the thread that constructs the controller.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handler message:::::::" + msg.what);
            if(msg.what == HANDLERMSG_ONNEWNOTIFY){
                // With five lines already showing, the message is stored in messageList and shown
                // once an old line is removed.
                if(viewContent.getChildCount() >= 5){
                    // A copy is stored because the Looper recycles msg once handleMessage returns.
                    messageList.add(Message.obtain(msg));
                    return;
                }
                int type = msg.getData().getInt("type");
                String content = msg.getData().getString("content");
                addNewView(createNewView(type, content));
                // Each shown line schedules exactly one removal, so shown lines and removals stay
                // one-to-one. Three notices arriving together are all removed about 2 s later,
                // oldest first.
                handler.sendEmptyMessageDelayed(HANDLERMSG_ONREMOVENOTIFY, 2000);
            }else if(msg.what == HANDLERMSG_ONREMOVENOTIFY){
                removeOldView();
                if(!messageList.isEmpty()){
                    // The parked notice goes through the ONNEWNOTIFY branch again, now with one
                    // line fewer on screen.
                    handler.sendMessage(messageList.remove(0));
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Listens for "immsg", "onIWBIn" and "onIWBOut" and turns each into an ONNEWNOTIFY Message.
     * Every path returns false.
     */
    private class NotifyMessageHandler extends MessageHandler{
        public NotifyMessageHandler(){
           handleredAction.add("immsg");
           handleredAction.add("onIWBIn");
           handleredAction.add("onIWBOut");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {
            if(message.action.equals("immsg")){
                // Builds "name : content" from the fastjson sender object and the content string.
                // Either part is skipped when its key is absent, so with neither key the line is
                // empty.
                Map data = (Map)message.data;
                String text = "";
                if (data.containsKey("sender")) {
                    JSONObject sender = (JSONObject) data.get("sender");
                    text = sender.getString("name") + " : ";
                }
                if (data.containsKey("content")) {
                    text += (String) data.get("content");
                }
                Message msg = new Message();
                msg.what = HANDLERMSG_ONNEWNOTIFY;
                Bundle bundle = new Bundle();
                bundle.putString("content", text);
                bundle.putInt("type", 1);
                msg.setData(bundle);
                addMessage(msg);
            }else if(message.action.equals("onIWBOut")){
                Map data = (Map)message.data;
                // Leave and join events without data produce no notice. Otherwise the text is the
                // member name followed by a fixed suffix.
                if(data == null){
                    return false;
                }
                String text = (String) data.get("name") + "离开会议";
                Message msg = new Message();
                msg.what = HANDLERMSG_ONNEWNOTIFY;
                Bundle bundle = new Bundle();
                bundle.putString("content", text);
                bundle.putInt("type", 2);
                msg.setData(bundle);
                addMessage(msg);
            }else if(message.action.equals("onIWBIn")){
                Map data = (Map)message.data;
                if(data == null){
                    return false;
                }
                String text = (String) data.get("name") + "加入会议";
                Message msg = new Message();
                msg.what = HANDLERMSG_ONNEWNOTIFY;
                Bundle bundle = new Bundle();
                bundle.putString("content", text);
                bundle.putInt("type", 2);
                msg.setData(bundle);
                addMessage(msg);
            }
            return false;
        }
    }
}
