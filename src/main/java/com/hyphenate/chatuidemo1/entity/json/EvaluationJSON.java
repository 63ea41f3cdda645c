/*
 * Converts evaluations between Evaluation objects and the server's JSON. bean2JSON reads
 * name/value maps from the inherited getFieldsValue and writes the eight recognised fields,
 * lower-casing userFrom and userTo and renaming createAt to createdAt. JSON2Bean(JSONObject) reads
 * the same eight keys back with defaults. The String overloads unwrap the response's "data" member
 * as one object or as an array.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Evaluation;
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
public class EvaluationJSON extends BaseJSON{

    /**
     * Shared converter, built on the first getInstance call and kept for later calls.
     */
    private static EvaluationJSON INSTANCE = null;

    public static EvaluationJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EvaluationJSON();
        }
        return INSTANCE;
    }

    /**
     * Only the first recognised name in each map is written, and unrecognised names are ignored.
     * An empty field list returns "" rather than "{}"; an exception is printed and the keys put so
     * far are returned.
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
                } else if(nameList.get(j).containsKey("createAt")) {
                    // The bean field is createAt but the wire key is createdAt; JSON2Bean reads
                    // createdAt, so both directions agree.
                    json.put("createdAt", nameList.get(j).get("createAt"));
                } else if(nameList.get(j).containsKey("other")) {
                    json.put("other", nameList.get(j).get("other"));
                } else if (nameList.get(j).containsKey("itemone")) {
                    json.put("itemone", nameList.get(j).get("itemone"));
                } else if (nameList.get(j).containsKey("itemtwo")) {
                    json.put("itemtwo", nameList.get(j).get("itemtwo"));
                } else if (nameList.get(j).containsKey("itemthree")) {
                    json.put("itemthree", nameList.get(j).get("itemthree"));
                } else if (nameList.get(j).containsKey("userFrom")) {
                    json.put("userfrom", nameList.get(j).get("userFrom"));
                } else if (nameList.get(j).containsKey("userTo")) {
                    json.put("userto", nameList.get(j).get("userTo"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * userfrom and userto are ints that default to -1. itemone, itemtwo, itemthree and other are
     * text that defaults to ValueHelper.DEFAULT_STRING, and createdAt is a long that defaults to
     * -1.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        Evaluation evaluation = new Evaluation();
        evaluation.setId(json.optInt("id", -1));
        evaluation.setUserFrom(json.optInt("userfrom", -1));
        evaluation.setUserTo(json.optInt("userto", -1));
        evaluation.setItemone(json.optString("itemone", ValueHelper.DEFAULT_STRING));
        evaluation.setItemtwo(json.optString("itemtwo", ValueHelper.DEFAULT_STRING));
        evaluation.setItemthree(json.optString("itemthree", ValueHelper.DEFAULT_STRING));
        evaluation.setOther(json.optString("other", ValueHelper.DEFAULT_STRING));
        evaluation.setCreateAt(json.optLong("createdAt", -1));
        return evaluation;
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Expects {"data": {...}}; throws JSONException when data is missing or is not an object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Parses the "data" array in order. Each element must be a JSON object or the cast throws, and
     * an empty array gives an empty list.
     */
    @Override
    public List<?> JSON2Beans(String json) throws JSONException {
        List<Evaluation> evaluationList = new ArrayList<Evaluation>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            evaluationList.add((Evaluation) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return evaluationList;
    }
}
