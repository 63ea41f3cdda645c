/*
 * Handles the business websocket by decoding text frames and turning a few known addresses into
 * messages for registered receivers. An /error message with action 403 becomes an author_failed
 * notice. A /roomOrder message is rebuilt with its room object converted to a PrivateRoomData.
 * repIwb and /asyncIwbRoom messages are passed on unchanged, while other decoded frames are
 * dropped but still reported as handled. requestSyncCloudWB asks the server for whiteboard data
 * over the same socket.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.communicator.Communicator;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;

import java.util.HashMap;

/**
 * 业务ws
 */
public class BusinessWSProxy extends WSProxy{
    private static final String TAG="BusinessWSProxy";
    /**
     * Apart from author_failed, each constant is both the inbound address matched below and the
     * address of the message forwarded to receivers.
     */
    public static final String WSMSG_ONAUTHORFAILED="author_failed";
    public static final String WSMSG_ONREPIWB="repIwb";
    public static final String WSMSG_ONBUYSUCCESS="/roomOrder";
    public static final String WSMSG_ONASYNCIWBROOM="/asyncIwbRoom";
    public BusinessWSProxy(Context context) {
        super(context);
    }

    @Override
    public boolean onReceiveData(int flag, byte[] body) {
        if(flag!=Communicator.DATA_TYPE_DATA){
            return false;
        }
        // An exception while decoding or converting, such as malformed JSON or a room field of the
        // wrong type, is printed and the frame is reported as not handled.
        try{
            String msg=new String(body);
            Log.d(TAG,"data:::::"+msg);
            WSMessage wsMessage= JSON.parseObject(msg,WSMessage.class);
            // An /error message with any other action falls through to return true without being
            // dispatched.
            if(wsMessage.address.equals("/error")){
                if(wsMessage.action.equals("403")){
                    WSMessage failedMessage=new WSMessage();
                    failedMessage.address=WSMSG_ONAUTHORFAILED;
                    // This notice has no body, so receivers only learn that authorisation failed.
                    this.dispatchMessage2Receiver(failedMessage);

                    return true;
                }
            }
            else if(wsMessage.address.equals(WSMSG_ONBUYSUCCESS)){
                WSMessage replyMessage=new WSMessage();
                replyMessage.address=WSMSG_ONBUYSUCCESS;
                replyMessage.body=new HashMap<String, Object>();
                // Without a room key the reply is still dispatched, carrying an empty body.
                if(wsMessage.body.containsKey("room")){
                    PrivateRoomData privateRoomData=new PrivateRoomData();
                    JSONObject jsonObject=(JSONObject)wsMessage.body.get("room");
                    if(jsonObject.containsKey("createTime")){
                        // Each room field is copied only when present, so absent keys leave
                        // PrivateRoomData's own defaults.
                        privateRoomData.createTime=jsonObject.getLong("createTime");
                    }
                    if(jsonObject.containsKey("expireTime")){
                        privateRoomData.expireTime=jsonObject.getLong("expireTime");
                    }
                    if(jsonObject.containsKey("id")){
                        privateRoomData.id=jsonObject.getString("id");
                    }
                    if(jsonObject.containsKey("img")){
                        privateRoomData.bgImage=jsonObject.getString("img");
                    }
                    if(jsonObject.containsKey("memberId")){
                        privateRoomData.memberId=jsonObject.getString("memberId");
                    }
                    if(jsonObject.containsKey("modelId")){
                        // modelId is read as an integer and turned into text, so 7 becomes "7".
                        privateRoomData.modelId=""+jsonObject.getInteger("modelId");
                    }
                    if(jsonObject.containsKey("roomCode")){
                        privateRoomData.roomCode=jsonObject.getString("roomCode");
                    }
                    if(jsonObject.containsKey("roomName")){
                        privateRoomData.roomName=jsonObject.getString("roomName");
                    }
                    if(jsonObject.containsKey("modelName")){
                        privateRoomData.modelName=jsonObject.getString("modelName");
                    }
                    else{
                        // When modelName is absent the room name stands in for it.
                        privateRoomData.modelName=privateRoomData.roomName;
                    }
                    if(jsonObject.containsKey("onceCount")){
                        privateRoomData.onceCount=jsonObject.getInteger("onceCount");
                    }

                    replyMessage.body.put("room",privateRoomData);
                }
                this.dispatchMessage2Receiver(replyMessage);
            }
            else if(wsMessage.address.equals(WSMSG_ONREPIWB)){
                this.dispatchMessage2Receiver(wsMessage);
            }
            else if(wsMessage.address.equals(WSMSG_ONASYNCIWBROOM)){
                this.dispatchMessage2Receiver(wsMessage);
            }

            // Reached for every decoded frame, including unlisted addresses, whatever the
            // receivers returned from dispatch.
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求同步云白板数据
     */
    public void requestSyncCloudWB(){
        WSMessage wsMessage=new WSMessage();
        // Only the reqIwb address is sent; action keeps its empty default and body stays unset.
        wsMessage.address="reqIwb";
        this.sendMessage(wsMessage);
    }
}
