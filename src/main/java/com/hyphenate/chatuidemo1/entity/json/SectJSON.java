/*
 * Converts Sect objects to and from the JSON the server uses, renaming camelCase fields to
 * lowercase or snake_case keys. bean2JSON walks the field maps returned by BaseJSON's
 * getFieldsValue. The JSON2Bean overloads and JSON2Beans unwrap a "data" envelope and build each
 * Sect from one JSON object, using defaults for missing keys. Callers share the lazily created
 * getInstance object.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Sect;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sect's JSON Tool
 *
 */
public class SectJSON extends BaseJSON{

    private static SectJSON INSTANCE;

    public static SectJSON getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SectJSON();
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object obj) {
        JSONObject json = new JSONObject();
        try {
            List<Map<String,Object>> list = getFieldsValue(obj);
            // When getFieldsValue returns no entries, the result is an empty string, not "{}".
            if(list.size() == 0)
                return "";
            // Each map is tested against the keys in this order, and only its first match is
            // copied; field names not listed here are dropped.
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).containsKey("id")){
                    json.put("id",list.get(i).get("id"));
                }
                else if (list.get(i).containsKey("sectName")) {
                    json.put("sectname", list.get(i).get("sectName"));
                }
                else if (list.get(i).containsKey("sectDesc")) {
                    json.put("sectdesc", list.get(i).get("sectDesc"));
                }
                else if (list.get(i).containsKey("sectQQ")) {
                    json.put("sectqq", list.get(i).get("sectQQ"));
                }
                else if (list.get(i).containsKey("isValid")) {
                    json.put("isvalid", list.get(i).get("isValid"));
                }
                else if (list.get(i).containsKey("hospitalId")) {
                    json.put("hospital_id", list.get(i).get("hospitalId"));
                }
                else if (list.get(i).containsKey("mark")) {
                    json.put("mark", list.get(i).get("mark"));
                }
            }
        } catch (Exception e) {
            // A failure is only printed, and the keys already put are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        Sect sect = new Sect();
        // The opt* calls return -1, false or ValueHelper.DEFAULT_STRING for absent keys instead of
        // throwing.
        sect.setId(json.optInt("id", -1));
        sect.setIsValid(json.optBoolean("isvalid", false));
        sect.setHospitalId(json.optInt("hospital_id", -1));
        sect.setSectName(json.optString("sectname", ValueHelper.DEFAULT_STRING));
        sect.setSectDesc(json.optString("sectdesc", ValueHelper.DEFAULT_STRING));
        sect.setSectQQ(json.optString("sectqq", ValueHelper.DEFAULT_STRING));
        // docnum is only read; bean2JSON writes no key for it, so serialising a Sect and reading
        // it back sets doctorCount to -1.
        sect.setDoctorCount(json.optInt("docnum",-1));
        sect.setMark(json.optInt("mark",-1));
        return sect;
    }

    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject obj = new JSONObject(jstr);
        // Expects {"data":{...}}; getJSONObject throws JSONException when "data" is absent or not
        // an object.
        return JSON2Bean(obj.getJSONObject("data"));
    }

    @Override
    public List<Sect> JSON2Beans(String jstr) throws JSONException {
        List<Sect> list = new ArrayList<>();
        JSONObject obj = new JSONObject(jstr);
        // Here "data" must be an array, and each element is cast to JSONObject.
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); ++i) {
            list.add((Sect) JSON2Bean((JSONObject) array.get(i)));
        }
        return list;
    }
}
