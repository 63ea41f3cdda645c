/*
 * Converts user feedback between Feedback objects and JSON. Bean fields time and context travel as
 * feedbacktime and feedbacktext, while id keeps its name. bean2JSON builds the object from the
 * inherited getFieldsValue maps, and the String parsers unwrap "data" before calling
 * JSON2Bean(JSONObject).
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Feedback;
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
public class FeedbackJSON extends BaseJSON{

    /**
     * Holds the one converter that getInstance creates on first use.
     */
    private static FeedbackJSON INSTANCE = null;

    /**
     * 单例模式
     */
    public static FeedbackJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FeedbackJSON();
        }
        return INSTANCE;
    }

    /**
     * Only the first of id, time or context found in each map is written. An empty field list
     * returns "" rather than "{}", and an exception still returns the keys already put.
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
                } else if(nameList.get(j).containsKey("time")) {
                    json.put("feedbacktime", nameList.get(j).get("time"));
                } else if(nameList.get(j).containsKey("context")) {
                    json.put("feedbacktext", nameList.get(j).get("context"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A missing id or time becomes -1, and missing text becomes ValueHelper.DEFAULT_STRING.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        Feedback feedback = new Feedback();
        feedback.setId(json.optInt("id", -1));
        feedback.setContext(json.optString("feedbacktext", ValueHelper.DEFAULT_STRING));
        feedback.setTime(json.optLong("feedbacktime", -1));
        return feedback;
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Throws JSONException when the response has no "data" object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Each "data" element must be a JSON object; an empty array gives an empty list.
     */
    @Override
    public List<?> JSON2Beans(String json) throws JSONException {
        List<Feedback> feedbackList = new ArrayList<Feedback>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            feedbackList.add((Feedback) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return feedbackList;
    }
}
