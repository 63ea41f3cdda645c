/*
 * Converts Friend records to and from the JSON used by the server. bean2JSON walks the field maps
 * returned by the inherited getFieldsValue and copies the recognised fields into a JSONObject.
 * JSON2Bean(JSONObject) does the reverse, giving every missing key a default. The String overloads
 * unwrap a top-level data member and hand each object to JSON2Bean(JSONObject), once for a single
 * record or once per array element. One lazily created instance is shared through getInstance.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Friend;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendJSON extends BaseJSON {

    /**
     * Shared converter, created on the first getInstance call and reused after that; the class
     * holds no other state.
     */
    private static FriendJSON INSTANCE;

    public static FriendJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FriendJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);
            // An object with no reported fields yields an empty string rather than "{}". An object
            // whose fields match none of the keys below yields "{}", so callers must handle both
            // shapes.
            if (fieldsValue.size() == 0) return "";
            // Because of the else-if chain, only the first matching key in each map is copied. id,
            // times, userId, friendId and type keep their names, while the display fields go out
            // lowercased (friendName becomes friendname), which are the same keys JSON2Bean reads.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("id")) {
                    jsonObject.put("id", fieldsValue.get(i).get("id"));
                } else if (fieldsValue.get(i).containsKey("timeStart")) {
                    jsonObject.put("timeStart", fieldsValue.get(i).get("timeStart"));
                } else if (fieldsValue.get(i).containsKey("timeEnd")) {
                    jsonObject.put("timeEnd", fieldsValue.get(i).get("timeEnd"));
                } else if (fieldsValue.get(i).containsKey("userId")) {
                    jsonObject.put("userId", fieldsValue.get(i).get("userId"));
                } else if (fieldsValue.get(i).containsKey("friendId")) {
                    jsonObject.put("friendId", fieldsValue.get(i).get("friendId"));
                } else if (fieldsValue.get(i).containsKey("type")) {
                    jsonObject.put("type", fieldsValue.get(i).get("type"));
                } else if (fieldsValue.get(i).containsKey("friendImage")) {
                    jsonObject.put("friendimage", fieldsValue.get(i).get("friendImage"));
                } else if (fieldsValue.get(i).containsKey("friendName")) {
                    jsonObject.put("friendname", fieldsValue.get(i).get("friendName"));
                } else if (fieldsValue.get(i).containsKey("friendPosition")) {
                    jsonObject.put("friendposition", fieldsValue.get(i).get("friendPosition"));
                } else if (fieldsValue.get(i).containsKey("hosName")) {
                    jsonObject.put("hosname", fieldsValue.get(i).get("hosName"));
                } else if (fieldsValue.get(i).containsKey("sectName")) {
                    jsonObject.put("sectname", fieldsValue.get(i).get("sectName"));
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so whatever was put before it is still returned as a
            // partial JSON string.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Each absent or unconvertible key falls back to a default: -1 for ids, type and times, and
     * ValueHelper.DEFAULT_STRING for text. An input of {} therefore gives a Friend with id -1.
     */
    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Friend friend = new Friend();

        friend.setId(jsonObject.optInt("id", -1));
        friend.setUserId(jsonObject.optInt("userId", -1));
        friend.setFriendId(jsonObject.optInt("friendId", -1));
        friend.setTimeStart(jsonObject.optLong("timeStart", -1));
        friend.setTimeEnd(jsonObject.optLong("timeEnd", -1));
        friend.setType(jsonObject.optInt("type", -1));
        friend.setFriendName(jsonObject.optString("friendname", ValueHelper.DEFAULT_STRING));
        friend.setFriendImage(jsonObject.optString("friendimage", ValueHelper.DEFAULT_STRING));
        friend.setFriendPosition(jsonObject.optString("friendposition", ValueHelper.DEFAULT_STRING));
        friend.setHosName(jsonObject.optString("hosname", ValueHelper.DEFAULT_STRING));
        friend.setSectName(jsonObject.optString("sectname", ValueHelper.DEFAULT_STRING));

        return friend;
    }

    /**
     * Expects an envelope like {"data":{...}}; getJSONObject throws JSONException when data is
     * missing or is not an object.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    @Override
    public List<?> JSON2Beans(String jstr) throws JSONException {
        List<Friend> list = new ArrayList<>();
        // {"data":[{...},{...}]} yields two Friends in array order, and an empty array yields an
        // empty list. An element that is not an object fails the cast with ClassCastException.
        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((Friend) JSON2Bean((JSONObject) jsonArray.get(i)));
        }
        return list;
    }
}
