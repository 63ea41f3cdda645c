/*
 * Maps Hospital records to and from server JSON. bean2JSON reads the field maps from the inherited
 * getFieldsValue and writes each recognised field under its lowercase server key.
 * JSON2Bean(JSONObject) reads those keys back with defaults, plus three counters and a picture key
 * that are read but never written. The String overloads expect the payload under a top-level data
 * member, either as an object or as an array, and delegate per object. A single lazily created
 * instance is handed out by getInstance.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalJSON extends BaseJSON {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static HospitalJSON INSTANCE;

    public static HospitalJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HospitalJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);

            // No fields gives "" instead of a JSON object, while fields matching none of the keys
            // below give "{}".
            if (fieldsValue.size() == 0) return "";

            // Only the first key each map matches is written. hosId goes out as "id", and hosName,
            // hosDesc, hosLevel, isValid and hosImage are lowercased; nation, province, city, pym
            // and mark keep their names.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("hosId")) {
                    jsonObject.put("id", fieldsValue.get(i).get("hosId"));
                } else if (fieldsValue.get(i).containsKey("isValid")) {
                    jsonObject.put("isvalid", fieldsValue.get(i).get("isValid"));
                } else if (fieldsValue.get(i).containsKey("hosName")) {
                    jsonObject.put("hosname", fieldsValue.get(i).get("hosName"));
                } else if (fieldsValue.get(i).containsKey("hosDesc")) {
                    jsonObject.put("hosdesc", fieldsValue.get(i).get("hosDesc"));
                } else if (fieldsValue.get(i).containsKey("hosLevel")) {
                    jsonObject.put("hoslevel", fieldsValue.get(i).get("hosLevel"));
                } else if (fieldsValue.get(i).containsKey("nation")) {
                    jsonObject.put("nation", fieldsValue.get(i).get("nation"));
                } else if (fieldsValue.get(i).containsKey("province")) {
                    jsonObject.put("province", fieldsValue.get(i).get("province"));
                } else if (fieldsValue.get(i).containsKey("city")) {
                    jsonObject.put("city", fieldsValue.get(i).get("city"));
                } else if (fieldsValue.get(i).containsKey("pym")) {
                    jsonObject.put("pym", fieldsValue.get(i).get("pym"));
                } else if (fieldsValue.get(i).containsKey("hosImage")) {
                    jsonObject.put("hosimage", fieldsValue.get(i).get("hosImage"));
                } else if (fieldsValue.get(i).containsKey("mark")) {
                    jsonObject.put("mark", fieldsValue.get(i).get("mark"));
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a partly filled object can still be returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Hospital hospital = new Hospital();

        // The server "id" key fills hosId, mirroring bean2JSON's renaming. Missing numbers become
        // -1, a missing isvalid becomes false and missing text becomes ValueHelper.DEFAULT_STRING.
        hospital.setHosId(jsonObject.optInt("id", -1));
        hospital.setIsValid(jsonObject.optBoolean("isvalid", false));
        hospital.setHosName(jsonObject.optString("hosname", ValueHelper.DEFAULT_STRING));
        hospital.setHosDesc(jsonObject.optString("hosdesc", ValueHelper.DEFAULT_STRING));
        hospital.setHosLevel(jsonObject.optString("hoslevel", ValueHelper.DEFAULT_STRING));
        hospital.setNation(jsonObject.optString("nation", ValueHelper.DEFAULT_STRING));
        hospital.setProvince(jsonObject.optString("province", ValueHelper.DEFAULT_STRING));
        hospital.setCity(jsonObject.optString("city", ValueHelper.DEFAULT_STRING));
        hospital.setPym(jsonObject.optString("pym", ValueHelper.DEFAULT_STRING));
        hospital.setHosImage(jsonObject.optString("hosimage", ValueHelper.DEFAULT_STRING));
        // docnum, sectnum and hospicture are only read here; bean2JSON never writes them, so they
        // come back as -1, -1 and the default string when parsing its output.
        hospital.setDoctorCount(jsonObject.optInt("docnum", -1));
        hospital.setSectCount(jsonObject.optInt("sectnum", -1));
        hospital.setHospicture(jsonObject.optString("hospicture", ValueHelper.DEFAULT_STRING));
        hospital.setMark(jsonObject.optInt("mark", -1));

        return hospital;
    }

    /**
     * Needs {"data":{...}}; a missing or non-object data member throws JSONException.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    /**
     * Returns one Hospital per element of the data array, in order, and an empty list for []. A
     * non-object element throws ClassCastException at the cast.
     */
    @Override
    public List<Hospital> JSON2Beans(String jstr) throws JSONException {
        List<Hospital> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((Hospital) JSON2Bean((JSONObject) jsonArray.get(i)));
        }
        return list;
    }

}
