/*
 * Maps chat messages between ChatRecord objects and the server's JSON. Field names are renamed on
 * the way: chatId becomes id, chatTime becomes chattime, userFrom and userTo become useridfrom and
 * useridto, and contentType becomes contenttype. bean2JSON builds a flat object from the inherited
 * getFieldsValue maps. The String parsers unwrap "data" and pass each object to
 * JSON2Bean(JSONObject).
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.ChatRecord;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析器
 * 完成java类 <--> json 的相互转换
 */
public class ChatRecordJSON extends BaseJSON{

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ChatRecordJSON INSTANCE = null;

    public static ChatRecordJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatRecordJSON();
        }
        return INSTANCE;
    }

    /**
     * Only the first recognised name in each map is written, and other names are ignored. An empty
     * field list returns an empty string, not "{}"; an exception is printed and the keys already
     * put are still returned.
     */
    @Override
    public String bean2JSON(Object object) {
        JSONObject json = new JSONObject();
        try {
            List<Map<String, Object>> nameList = getFieldsValue(object);
            if (nameList.size() == 0) {
                return "";
            }
            for (int j = 0; j < nameList.size(); j++) {
                if (nameList.get(j).containsKey("chatId")) {
                    json.put("id", nameList.get(j).get("chatId"));
                } else if(nameList.get(j).containsKey("chatTime")) {
                    json.put("chattime", nameList.get(j).get("chatTime"));
                } else if(nameList.get(j).containsKey("content")) {
                    json.put("content", nameList.get(j).get("content"));
                } else if(nameList.get(j).containsKey("contentType")) {
                    json.put("contenttype", nameList.get(j).get("contentType"));
                } else if(nameList.get(j).containsKey("userFrom")) {
                    json.put("useridfrom", nameList.get(j).get("userFrom"));
                } else if(nameList.get(j).containsKey("userTo")) {
                    json.put("useridto", nameList.get(j).get("userTo"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Every key is optional. Absent or unconvertible numbers become -1, so -1 marks an unknown id,
     * type, sender, receiver or time, and absent content becomes ValueHelper.DEFAULT_STRING.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.setChatId(json.optInt("id", -1));
        chatRecord.setContent(json.optString("content", ValueHelper.DEFAULT_STRING));
        chatRecord.setContentType(json.optInt("contenttype", -1));
        chatRecord.setUserFrom(json.optInt("useridfrom", -1));
        chatRecord.setUserTo(json.optInt("useridto", -1));
        chatRecord.setChatTime(json.optLong("chattime", -1));
        return chatRecord;
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Reads one record from the "data" object of the response; throws JSONException if that
        // member is absent or is not an object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Parses each element of the "data" array in order; each element must be a JSON object, or the
     * cast throws.
     */
    @Override
    public List<?> JSON2Beans(String json) throws JSONException {
        List<ChatRecord> chatRecordList = new ArrayList<ChatRecord>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            chatRecordList.add((ChatRecord) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return chatRecordList;
    }
}
