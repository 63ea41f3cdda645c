/*
 * Turns Message records into JSON and back. bean2JSON copies recognised entries from the inherited
 * getFieldsValue maps into a JSONObject under server key names. JSON2Bean(JSONObject) builds a
 * Message from a differently named set of keys, defaulting each absent value. The String overloads
 * pull the record or records out of a top-level data member and delegate each object to
 * JSON2Bean(JSONObject). getInstance lazily creates and then reuses one converter.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Message;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJSON extends BaseJSON {

    /**
     * Lazily created by getInstance and shared by all callers.
     */
    private static MessageJSON INSTANCE;

    public static MessageJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);
            // With no fields the result is "", not "{}"; fields that match no key below still give
            // "{}".
            if (fieldsValue.size() == 0) return "";
            // Each map contributes at most one key, the first that matches in this order. Several
            // keys are renamed: content becomes msg, userFrom becomes from, userTo becomes to,
            // isReveiced becomes received, and chatTime, mediaType, localUrl and userNameFrom are
            // lowercased.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("id")) {
                    jsonObject.put("id", fieldsValue.get(i).get("id"));
                } else if (fieldsValue.get(i).containsKey("chatId")) {
                    jsonObject.put("chatId", fieldsValue.get(i).get("chatId"));
                } else if (fieldsValue.get(i).containsKey("type")) {
                    jsonObject.put("type", fieldsValue.get(i).get("type"));
                } else if (fieldsValue.get(i).containsKey("content")) {
                    jsonObject.put("msg", fieldsValue.get(i).get("content"));
                } else if (fieldsValue.get(i).containsKey("userFrom")) {
                    jsonObject.put("from", fieldsValue.get(i).get("userFrom"));
                } else if (fieldsValue.get(i).containsKey("userTo")) {
                    jsonObject.put("to", fieldsValue.get(i).get("userTo"));
                } else if (fieldsValue.get(i).containsKey("mediaType")) {
                    jsonObject.put("mediatype", fieldsValue.get(i).get("mediaType"));
                } else if (fieldsValue.get(i).containsKey("chatTime")) {
                    jsonObject.put("chattime", fieldsValue.get(i).get("chatTime"));
                } else if (fieldsValue.get(i).containsKey("isReveiced")) {
                    jsonObject.put("received", fieldsValue.get(i).get("isReveiced"));
                } else if (fieldsValue.get(i).containsKey("localUrl")) {
                    jsonObject.put("localurl", fieldsValue.get(i).get("localUrl"));
                } else if (fieldsValue.get(i).containsKey("userNameFrom")) {
                    jsonObject.put("usernamefrom", fieldsValue.get(i).get("userNameFrom"));
                } else if (fieldsValue.get(i).containsKey("image")) {
                    jsonObject.put("image", fieldsValue.get(i).get("image"));
                }
            }
        } catch (Exception e) {
            // A failure here is logged only, and the JSON built so far is still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Missing numbers read as -1, missing received as false and missing text as
     * ValueHelper.DEFAULT_STRING.
     */
    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Message message = new Message();

        message.setId(jsonObject.optInt("id", -1));
        // The read keys are not all the ones bean2JSON writes: type comes from contenttype,
        // content from content, and the sender and receiver from userfrom and userto. Parsing
        // bean2JSON output therefore leaves these fields at their defaults.
        message.setType(jsonObject.optInt("contenttype", -1));
        message.setContent(jsonObject.optString("content", ValueHelper.DEFAULT_STRING));
        message.setUserFrom(jsonObject.optString("userfrom", ValueHelper.DEFAULT_STRING));
        message.setUserTo(jsonObject.optString("userto", ValueHelper.DEFAULT_STRING));
        message.setMediaType(jsonObject.optInt("mediatype", -1));
        message.setChatTime(jsonObject.optLong("chattime", -1));
        message.setIsReveiced(jsonObject.optBoolean("received", false));
        message.setLocalUrl(jsonObject.optString("localurl", ValueHelper.DEFAULT_STRING));
        message.setUserNameFrom(jsonObject.optString("usernamefrom", ValueHelper.DEFAULT_STRING));
        message.setImage(jsonObject.optString("image", ValueHelper.DEFAULT_STRING));
        message.setChatId(jsonObject.optInt("chatId", -1));

        return message;
    }

    /**
     * Input must look like {"data":{...}}; otherwise getJSONObject throws JSONException.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    /**
     * One Message per element of the data array, in array order; [] gives an empty list, and a
     * non-object element throws ClassCastException.
     */
    @Override
    public List<?> JSON2Beans(String jstr) throws JSONException {
        List<Message> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((Message) JSON2Bean((JSONObject) jsonArray.get(i)));
        }
        return list;
    }

}
