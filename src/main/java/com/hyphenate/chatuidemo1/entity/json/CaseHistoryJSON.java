/*
 * Converts case-history records between CaseHistory objects and the server's JSON, renaming fields
 * on the way (roleId becomes family_recordId, sectName becomes descname, most others are
 * lower-cased). bean2JSON walks the name/value maps from the inherited getFieldsValue and writes
 * one JSON key for each recognised field. Parsing runs the other way: the String overloads unwrap
 * a top-level "data" member and pass each object to JSON2Bean(JSONObject), which gives every
 * property a default when its key is absent. Callers share one converter obtained from
 * getInstance.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
public class CaseHistoryJSON extends BaseJSON{

    /**
     * Shared converter, created on the first getInstance call and reused after that; it holds no
     * other state.
     */
    private static CaseHistoryJSON INSTANCE = null;

    public static CaseHistoryJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CaseHistoryJSON();
        }
        return INSTANCE;
    }

    /**
     * Each map is checked against the known names in order and only the first match is written, so
     * a map holding both ID and roleId yields just "id"; unknown names are dropped. A later map
     * with an already-written key replaces the earlier value. An empty field list returns an empty
     * string rather than "{}", and an exception ends the loop but still returns the keys put so
     * far.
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
                if (nameList.get(j).containsKey("ID")) {
                    json.put("id", nameList.get(j).get("ID"));
                } else if (nameList.get(j).containsKey("roleId")) {
                    json.put("family_recordId", nameList.get(j).get("roleId"));
                } else if(nameList.get(j).containsKey("visitDate")) {
                    json.put("visitdate", nameList.get(j).get("visitDate"));
                } else if (nameList.get(j).containsKey("image")) {
                    json.put("image", nameList.get(j).get("image"));
                } else if (nameList.get(j).containsKey("other")) {
                    json.put("other", nameList.get(j).get("other"));
                } else if (nameList.get(j).containsKey("doctorNote")) {
                    json.put("doctornote", nameList.get(j).get("doctorNote"));
                } else if (nameList.get(j).containsKey("illName")) {
                    json.put("illname", nameList.get(j).get("illName"));
                } else if (nameList.get(j).containsKey("symptom")) {
                    json.put("symptom", nameList.get(j).get("symptom"));
                } else if (nameList.get(j).containsKey("sectName")) {
                    json.put("descname", nameList.get(j).get("sectName"));
                } else if (nameList.get(j).containsKey("hosName")) {
                    json.put("hosname", nameList.get(j).get("hosName"));
                } else if (nameList.get(j).containsKey("userId")) {
                    json.put("userId", nameList.get(j).get("userId"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Absent or non-numeric numbers become -1 and absent text becomes ValueHelper.DEFAULT_STRING.
     * The familyname, male and age keys fill the nested object from getRole(), which bean2JSON
     * never writes back.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        CaseHistory caseHistory = new CaseHistory();
        caseHistory.setID(json.optInt("id", -1));
        caseHistory.setRoleId(json.optInt("family_recordId", -1));
        caseHistory.setImage(json.optString("image", ValueHelper.DEFAULT_STRING));
        caseHistory.setOther(json.optString("other", ValueHelper.DEFAULT_STRING));
        caseHistory.setDoctorNote(json.optString("doctornote", ValueHelper.DEFAULT_STRING));
        caseHistory.setIllName(json.optString("illname", ValueHelper.DEFAULT_STRING));
        caseHistory.setSymptom(json.optString("symptom", ValueHelper.DEFAULT_STRING));
        caseHistory.setSectName(json.optString("descname", ValueHelper.DEFAULT_STRING));
        caseHistory.setHosName(json.optString("hosname", ValueHelper.DEFAULT_STRING));
        // visitdate may arrive as epoch milliseconds or as form text. optLong returns the number
        // when it is one, and otherwise the fallback, which is the text parsed with VISIT_DATE.
        // The fallback is computed on every call; a missing key gives an empty string, whose parse
        // fails and yields -1.
        caseHistory.setVisitDate(json.optLong("visitdate", visitDate(json.optString("visitdate"))));
        caseHistory.setUserId(json.optInt("userId", -1));
        caseHistory.getRole().setUserName(json.optString("familyname", ValueHelper.DEFAULT_STRING));
        caseHistory.getRole().setMale(json.optBoolean("male", false));
        caseHistory.getRole().setAge(json.optInt("age", -1));
        return caseHistory;
    }

    /** How NewCaseHistoryActivity's form writes a visit date, e.g. 2025-11-3. */
    public static final String VISIT_DATE = "yyyy-M-d";

    /** The form sends its date as text (VISIT_DATE); -1 when there is none. */
    private static long visitDate(String text) {
        try {
            // SimpleDateFormat parses in the device's default time zone, so a date-only pattern
            // gives that day's local midnight in milliseconds.
            return new SimpleDateFormat(VISIT_DATE).parse(text).getTime();
        } catch (ParseException e) {
            // Only ParseException is handled here; text that does not match the pattern lands here
            // as -1.
            return -1;
        }
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Expects an envelope of the form {"data": {...}}; getJSONObject throws JSONException when
        // data is missing or is not an object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Expects {"data": [...]} and keeps the array order. An empty array gives an empty list, and
     * an element that is not a JSON object fails the cast with ClassCastException.
     */
    @Override
    public List<?> JSON2Beans(String json) throws JSONException {
        List<CaseHistory> caseHistoryList = new ArrayList<CaseHistory>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            caseHistoryList.add((CaseHistory) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return caseHistoryList;
    }
}
