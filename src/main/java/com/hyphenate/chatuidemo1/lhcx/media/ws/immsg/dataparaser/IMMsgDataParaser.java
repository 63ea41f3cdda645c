/*
 * Turns an instant-message payload, given as a fastjson JSONObject or a Map, into IMMsgData,
 * filling the sender only when a sender key exists.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.dataparaser;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.data.IMMsgData;

import java.util.Map;

public class IMMsgDataParaser {
    public IMMsgData paraseJSONObject(JSONObject jsonObject) {
        IMMsgData imMsgData = new IMMsgData();
        imMsgData.content = jsonObject.getString("content");
        // getInteger and getLong return boxed values, so a missing msgSource or sendTime unboxes
        // null and throws a NullPointerException.
        imMsgData.msgSource = jsonObject.getInteger("msgSource");
        imMsgData.sendTime = jsonObject.getLong("sendTime");
        imMsgData.serviceCode = jsonObject.getString("serviceCode");
        imMsgData.serviceType = jsonObject.getString("serviceType");
        // When the key is absent sender stays null, so callers must check it before reading id or
        // name.
        if (jsonObject.containsKey("sender")) {
            imMsgData.sender = new IMMsgData.Sender();
            JSONObject o = jsonObject.getJSONObject("sender");
            imMsgData.sender.id = o.getString("id");
            imMsgData.sender.name = o.getString("name");
        }
        return imMsgData;
    }

    /**
     * msgSource must be an Integer and sender a fastjson JSONObject, or a ClassCastException is
     * thrown. sendTime may be any Number, as fastjson hands small numbers as Integer.
     */
    public IMMsgData paraseMapObject(Map<String, Object> map) {
        IMMsgData imMsgData = new IMMsgData();
        imMsgData.content = (String) map.get("content");
        imMsgData.msgSource = (int) map.get("msgSource");
        imMsgData.sendTime = ((Number) map.get("sendTime")).longValue();
        imMsgData.serviceCode = (String) map.get("serviceCode");
        imMsgData.serviceType = (String) map.get("serviceType");
        // As in the JSONObject form, sender stays null without the key; a key mapped to null
        // passes this check and then fails on getString.
        if (map.containsKey("sender")) {
            imMsgData.sender = new IMMsgData.Sender();
            JSONObject object = (JSONObject) map.get("sender");
            imMsgData.sender.id = object.getString("id");
            imMsgData.sender.name = object.getString("name");
        }
        return imMsgData;
    }
}
