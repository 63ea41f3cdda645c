/*
 * Converts doctor profiles between Doctor objects and JSON. bean2JSON emits the doctor's own
 * fields (ids, position, specialty, charge, flags) from the inherited getFieldsValue maps,
 * renaming doctorId to id and isValid to isvalid. JSON2Bean(JSONObject) reads a wider payload that
 * also carries hospital and section names, fees, reservation status and user details. It stores
 * the user details on the nested object from getUser(). The String overloads unwrap the response's
 * "data" member before parsing.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Doctor;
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
public class DoctorJSON extends BaseJSON{

    /**
     * Created lazily on the first getInstance call and then reused for every caller.
     */
    private static DoctorJSON INSTANCE = null;

    public static DoctorJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DoctorJSON();
        }
        return INSTANCE;
    }

    /**
     * Each map contributes only its first recognised name, and unknown names are dropped. An empty
     * field list returns "" rather than "{}", and an exception is printed while the keys already
     * put are returned. The charge key is written here but is not read back by JSON2Bean, which
     * reads consultfee and reservationfee instead.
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
                if (nameList.get(j).containsKey("doctorId")) {
                    json.put("id", nameList.get(j).get("doctorId"));
                } else if(nameList.get(j).containsKey("userId")) {
                    json.put("userId", nameList.get(j).get("userId"));
                } else if(nameList.get(j).containsKey("bossId")) {
                    json.put("bossId", nameList.get(j).get("bossId"));
                } else if (nameList.get(j).containsKey("assistantId")) {
                    json.put("assistantId", nameList.get(j).get("assistantId"));
                } else if (nameList.get(j).containsKey("hosId")) {
                    json.put("hosId", nameList.get(j).get("hosId"));
                } else if (nameList.get(j).containsKey("sectId")) {
                    json.put("sectId", nameList.get(j).get("sectId"));
                } else if (nameList.get(j).containsKey("position")) {
                    json.put("position", nameList.get(j).get("position"));
                } else if (nameList.get(j).containsKey("specialtyDese")) {
                    json.put("specialtyDese", nameList.get(j).get("specialtyDese"));
                } else if (nameList.get(j).containsKey("charge")) {
                    json.put("charge", nameList.get(j).get("charge"));
                } else if (nameList.get(j).containsKey("isValid")) {
                    json.put("isvalid", nameList.get(j).get("isValid"));
                } else if (nameList.get(j).containsKey("tag")) {
                    json.put("tag", nameList.get(j).get("tag"));
                } else if (nameList.get(j).containsKey("mark")) {
                    json.put("mark", nameList.get(j).get("mark"));
                }else if (nameList.get(j).containsKey("famous")) {
                    json.put("famous", nameList.get(j).get("famous"));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Integer ids default to -1, text to ValueHelper.DEFAULT_STRING, fees to 0 and flags to false.
     * An object missing every key therefore still produces a Doctor, with those defaults
     * throughout.
     */
    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        Doctor doctor = new Doctor();
        doctor.setDoctorId(json.optInt("id", -1));
        doctor.setUserId(json.optInt("id", -1));
        doctor.setBossId(json.optInt("bossId", -1));
        doctor.setAssistantId(json.optInt("assistantId", -1));
        doctor.setHosId(json.optInt("hosId", -1));
        doctor.setSectId(json.optInt("sectId", -1));
        doctor.setHosName(json.optString("hosname", ValueHelper.DEFAULT_STRING));
        doctor.setSectName(json.optString("sectname", ValueHelper.DEFAULT_STRING));
        doctor.setPosition(json.optString("position", ValueHelper.DEFAULT_STRING));
        doctor.setSpecialtyDese(json.optString("specialtyDese", ValueHelper.DEFAULT_STRING));
        // Fees are read as doubles and narrowed to float. For example, 12.5 stays 12.5, while a
        // value needing more digits than float holds is rounded.
        doctor.setConsultfee((float) json.optDouble("consultfee", 0));
        doctor.setReservationfee((float) json.optDouble("reservationfee", 0));
        // isvalid, famous and isreservation default to false when absent; optBoolean also accepts
        // the strings "true" and "false".
        doctor.setIsValid(json.optBoolean("isvalid", false));
        doctor.setTag(json.optString("tag", ValueHelper.DEFAULT_STRING));
        doctor.setMark(json.optString("mark", ValueHelper.DEFAULT_STRING));
        doctor.setFamous(json.optBoolean("famous", false));
        doctor.setIsreservation(json.optBoolean("isreservation", false));
        // name, usermobile and image are stored on the User returned by getUser(), not on Doctor
        // itself.
        doctor.getUser().setName(json.optString("name", ValueHelper.DEFAULT_STRING));
        doctor.getUser().setUserId(json.optInt("id", -1));
        doctor.getUser().setUserMobile(json.optString("usermobile", ValueHelper.DEFAULT_STRING));
        doctor.getUser().setImage(json.optString("image", ValueHelper.DEFAULT_STRING));
        return doctor;
    }

    @Override
    public Object JSON2Bean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Expects {"data": {...}}; throws JSONException if data is missing or is not an object.
        return JSON2Bean(jsonObject.getJSONObject("data"));
    }

    /**
     * Returns List<Doctor>, so callers need no cast. Each element of the "data" array must be a
     * JSON object, and the list keeps the array order.
     */
    @Override
    public List<Doctor> JSON2Beans(String json) throws JSONException {
        List<Doctor> doctorList = new ArrayList<Doctor>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int k = 0; k < jsonArray.length(); k++) {
            doctorList.add((Doctor) JSON2Bean((JSONObject)jsonArray.get(k)));
        }
        return doctorList;
    }
}
