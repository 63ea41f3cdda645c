/*
 * Converts chat-session summaries between ChatSession objects and JSON whose keys match the bean's
 * field names, so neither direction renames anything. bean2JSON gathers name/value maps through
 * the inherited getFieldsValue and copies the fourteen recognised fields. JSON2Bean(JSONObject)
 * reads the same fourteen keys back and gives each a default when it is missing. The String
 * overloads take a response envelope and read its "data" member as one object or as an array of
 * them.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.ChatSession;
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
public class ChatSessionJSON extends BaseJSON{

    /**
     * Shared converter, created on the first getInstance call and then returned to every later
     * caller.
     */
    private static ChatSessionJSON INSTANCE = null;

    public static ChatSessionJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatSessionJSON();
        }
        return INSTANCE;
    }

    /**
     * Only the first recognised name in each map is copied, and unrecognised names are skipped.
     * Because JSONObject.put replaces an existing key, a later map carrying the same name wins. An
     * empty field list gives "" instead of "{}", and an exception stops the loop but still returns
     * what was written.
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
                if (nameList.get(j).containsKey("id")) {
                    json.put("id", nameList.get(j).get("id"));
                } else if(nameList.get(j).containsKey("doctorMobile")) {
                    json.put("doctorMobile", nameList.get(j).get("doctorMobile"));
                } else if(nameList.get(j).containsKey("patientMobile")) {
                    json.put("patientMobile", nameList.get(j).get("patientMobile"));
                } else if(nameList.get(j).containsKey("startTime")) {
                    json.put("startTime", nameList.get(j).get("startTime"));
                } else if(nameList.get(j).containsKey("effectiveTime")) {
                    json.put("effectiveTime", nameList.get(j).get("effectiveTime"));
                } else if(nameList.get(j).containsKey("endTime")) {
                    json.put("endTime", nameList.get(j).get("endTime"));
                } else if(nameList.get(j).containsKey("chatType")) {
                    json.put("chatType", nameList.get(j).get("chatType"));
                } else if(nameList.get(j).containsKey("patientName")) {
                    json.put("patientName", nameList.get(j).get("patientName"));
                } else if(nameList.get(j).containsKey("patientImage")) {
                    json.put("patientImage", nameList.get(j).get("patientImage"));
                } else if(nameList.get(j).containsKey("doctorName")) {
                    json.put("doctorName", nameList.get(j).get("doctorName"));
                } else if(nameList.get(j).containsKey("doctorImage")) {
                    json.put("doctorImage", nameList.get(j).get("doctorImage"));
                } else if(nameList.get(j).containsKey("lastMessage")) {
                    json.put("lastMessage", nameList.get(j).get("lastMessage"));
                } else if(nameList.get(j).containsKey("lastTalker")) {
                    json.put("lastTalker", nameList.get(j).get("lastTalker"));
                } else if(nameList.get(j).containsKey("lastTime")) {
                    json.put("lastTime", nameList.get(j).get("lastTime"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Numbers that are absent or cannot be converted fall back to -1, and text falls back to
     * ValueHelper.DEFAULT_STRING, so a partial object still yields a complete ChatSession.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        ChatSession session = new ChatSession();
        session.setId(json.optInt("id", -1));
        session.setDoctorMobile(json.optString("doctorMobile", ValueHelper.DEFAULT_STRING));
        session.setPatientMobile(json.optString("patientMobile", ValueHelper.DEFAULT_STRING));
        // startTime, effectiveTime, endTime and lastTime are longs that default to -1, so a
        // session without an endTime key reads as -1 rather than 0.
        session.setStartTime(json.optLong("startTime", -1));
        session.setEffectiveTime(json.optLong("effectiveTime", -1));
        session.setEndTime(json.optLong("endTime", -1));
        session.setChatType(json.optInt("chatType", -1));
        session.setPatientName(json.optString("patientName", ValueHelper.DEFAULT_STRING));
        session.setPatientImage(json.optString("patientImage", ValueHelper.DEFAULT_STRING));
        session.setDoctorName(json.optString("doctorName", ValueHelper.DEFAULT_STRING));
        session.setDoctorImage(json.optString("doctorImage", ValueHelper.DEFAULT_STRING));
        session.setLastMessage(json.optString("lastMessage", ValueHelper.DEFAULT_STRING));
        // lastTalker is read as an int, -1 when absent, unlike lastMessage just above, which is
        // text.
        session.setLastTalker(json.optInt("lastTalker", -1));
        session.setLastTime(json.optLong("lastTime", -1));
        return session;
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Expects {"data": {...}}; getJSONObject throws JSONException if data is missing or is not
        // an object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Returns List<ChatSession>, narrowing the base signature, so callers need no cast. Each
     * "data" element must be a JSON object, and an empty array yields an empty list.
     */
    @Override
    public List<ChatSession> JSON2Beans(String json) throws JSONException {
        List<ChatSession> sessionList = new ArrayList<ChatSession>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            sessionList.add((ChatSession) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return sessionList;
    }
}
