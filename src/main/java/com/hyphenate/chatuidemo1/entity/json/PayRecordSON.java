/*
 * Converts PayRecord objects to and from server JSON, prefixing most keys with "pay". bean2JSON
 * maps fields reported by the inherited getFieldsValue onto server keys, and JSON2Bean(JSONObject)
 * reads the same keys back with defaults. The String overloads unwrap a data member holding one
 * object or an array of them. The shared instance is created lazily by getInstance.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.PayRecord;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordSON extends BaseJSON {

    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static PayRecordSON INSTANCE;

    public static PayRecordSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PayRecordSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);
            // "" is returned when the object reports no fields, and "{}" when none of its fields
            // match.
            if (fieldsValue.size() == 0) return "";
            // Two separate if-chains run on each map, so one map can yield a key from each. For
            // example, a map holding both id and fee writes "id" and "payfee". time, type, info,
            // fee, payFrom and payTo go out as paytime, paytype, payinfor, payfee, payfrom and
            // payto.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("id")) {
                    jsonObject.put("id", fieldsValue.get(i).get("id"));
                } else if (fieldsValue.get(i).containsKey("time")) {
                    jsonObject.put("paytime", fieldsValue.get(i).get("time"));
                } else if (fieldsValue.get(i).containsKey("type")) {
                    jsonObject.put("paytype", fieldsValue.get(i).get("type"));
                }

                if (fieldsValue.get(i).containsKey("info")) {
                    jsonObject.put("payinfor", fieldsValue.get(i).get("info"));
                } else if (fieldsValue.get(i).containsKey("fee")) {
                    jsonObject.put("payfee", fieldsValue.get(i).get("fee"));
                } else if (fieldsValue.get(i).containsKey("payFrom")) {
                    jsonObject.put("payfrom", fieldsValue.get(i).get("payFrom"));
                } else if (fieldsValue.get(i).containsKey("payTo")) {
                    jsonObject.put("payto", fieldsValue.get(i).get("payTo"));
                }
            }
        } catch (Exception e) {
            // Exceptions are printed only, and the partial object is still serialised.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        PayRecord payRecord = new PayRecord();

        // Absent keys default to -1, or -1.0 for payfee through optDouble, and payinfor defaults
        // to ValueHelper.DEFAULT_STRING.
        payRecord.setId(jsonObject.optInt("id", -1));
        payRecord.setType(jsonObject.optInt("paytype", -1));
        payRecord.setFee(jsonObject.optDouble("payfee", -1));
        payRecord.setPayFrom(jsonObject.optInt("payfrom", -1));
        payRecord.setPayTo(jsonObject.optInt("payto", -1));
        payRecord.setInfo(jsonObject.optString("payinfor", ValueHelper.DEFAULT_STRING));
        payRecord.setTime(jsonObject.optLong("paytime", -1));

        return payRecord;
    }

    /**
     * Requires {"data":{...}}; otherwise a JSONException is thrown.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    /**
     * Produces one PayRecord per data array element in order; a non-object element fails the cast.
     */
    @Override
    public List<?> JSON2Beans(String jstr) throws JSONException {
        List<PayRecord> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((PayRecord) JSON2Bean((JSONObject) jsonArray.get(i)));
        }
        return list;
    }

}
