/*
 * Converts appointments between Appointment objects and JSON text through one shared instance.
 * bean2JSON reads the object's declared fields by reflection via getFieldsValue and writes each
 * one under the server's key name. The two JSON2Bean methods and JSON2Beans work in the reverse
 * direction, reading a response whose payload sits under "data" and filling absent keys with -1 or
 * ValueHelper.DEFAULT_STRING.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约json操作
 */
public class AppointmentJSON extends BaseJSON {

    private static AppointmentJSON INSTANCE;

    /**
     * Created on the first call and reused afterwards. The class keeps no per-call state, so the
     * single instance serves every caller.
     */
    public static AppointmentJSON getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AppointmentJSON();

        return INSTANCE;
    }


    public String bean2JSON(Object obj) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each list element is a single-entry map for one declared field, so the else-if chain
            // below picks at most one branch per element. The order of the branches therefore does
            // not change the result.
            List<Map<String,Object>> list = getFieldsValue(obj) ;
            // A class with no declared fields yields an empty string, not "{}".
            if (list.size() == 0)
                return "" ;

            for (int i = 0; i < list.size(); i ++) {
                if (list.get(i).containsKey("appointId")) {
                    // Field names are renamed to server keys: appointId 12 becomes "id": 12, and
                    // doctorId becomes userDoctor. Fields not named in this chain, such as type,
                    // are not written at all. Passing a null value to put removes the key, so null
                    // fields are absent from the output.
                    jsonObject.put("id" , list.get(i).get("appointId")) ;
                } else if (list.get(i).containsKey("doctorId")) {
                    jsonObject.put("userDoctor" , list.get(i).get("doctorId")) ;
                } else if (list.get(i).containsKey("patientId")) {
                    jsonObject.put("userPatient" , list.get(i).get("patientId")) ;
                } else if (list.get(i).containsKey("availableTime")) {
                    jsonObject.put("availableTime" , list.get(i).get("availableTime")) ;
                } else if (list.get(i).containsKey("availableAddress")) {
                    jsonObject.put("availableAddress", list.get(i).get("availableAddress"));
                } else if (list.get(i).containsKey("doctorName")) {
                    jsonObject.put("doctorname", list.get(i).get("doctorName"));
                } else if (list.get(i).containsKey("doctorImage")) {
                    jsonObject.put("doctorimage" , list.get(i).get("doctorImage")) ;
                } else if (list.get(i).containsKey("patientMobile")) {
                    jsonObject.put("patientmobile", list.get(i).get("patientMobile"));
                } else if(list.get(i).containsKey("medicalRecords")) {
                    jsonObject.put("medicalnum" , list.get(i).get("medicalRecords")) ;
                } else if(list.get(i).containsKey("information")) {
                    jsonObject.put("information" , list.get(i).get("information")) ;
                } else if (list.get(i).containsKey("availableTimeEnd")) {
                    jsonObject.put("availableTimeEnd" , list.get(i).get("availableTimeEnd")) ;
                } else if (list.get(i).containsKey("patientname")) {
                    jsonObject.put("patientname" , list.get(i).get("patientname")) ;
                } else if (list.get(i).containsKey("patientimage")) {
                    jsonObject.put("patientimage" , list.get(i).get("patientimage")) ;
                } else if (list.get(i).containsKey("chatFee")) {
                    jsonObject.put("chatFee" , list.get(i).get("chatFee")) ;
                } else if (list.get(i).containsKey("reply")) {
                    jsonObject.put("reply" , list.get(i).get("reply")) ;
                }
            }

        } catch (Exception e) {
            // Any reflection or JSON failure is only printed. The method still returns the keys
            // written before the failure.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Appointment app = new Appointment() ;
        // Every key is optional. A missing int or long becomes -1 and a missing string becomes
        // ValueHelper.DEFAULT_STRING, so {"id":7} gives appointId 7, doctorId -1 and patientId -1.
        app.setAppointId(jsonObject.optInt("id", -1));
        app.setInformation(jsonObject.optString("information" , ValueHelper.DEFAULT_STRING));
        // type is read here although bean2JSON never writes it, so a round trip through both
        // methods yields type -1.
        app.setType(jsonObject.optInt("type" , -1));
        app.setAvailableAddress(jsonObject.optString("availableAddress", ValueHelper.DEFAULT_STRING));
        app.setAvailableTime(jsonObject.optLong("availableTime", -1));
        app.setAvailableTimeEnd(jsonObject.optLong("availableTimeEnd", -1));
        app.setDoctorId(jsonObject.optInt("userDoctor" , -1));
        app.setPatientId(jsonObject.optInt("userPatient" , -1)) ;
        app.setPatientname(jsonObject.optString("patientname" , ValueHelper.DEFAULT_STRING));
        app.setPatientimage(jsonObject.optString("patientimage" , ValueHelper.DEFAULT_STRING));
        app.setDoctorName(jsonObject.optString("doctorname", ValueHelper.DEFAULT_STRING));
        app.setDoctorImage(jsonObject.optString("doctorimage" , ValueHelper.DEFAULT_STRING)) ;
        app.setPatientMobile(jsonObject.optString("patientmobile", ValueHelper.DEFAULT_STRING));
        // optDouble returns a double that is narrowed to float here. A missing chatFee becomes
        // -1.0f.
        app.setChatFee((float) jsonObject.optDouble("chatFee" , -1));
        app.setMedicalRecords(jsonObject.optString("medicalnum" , ValueHelper.DEFAULT_STRING));
        app.setReply(jsonObject.optString("reply", ValueHelper.DEFAULT_STRING));
        return app;
    }

    @Override
    public Object JSON2Bean(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        // The appointment must be nested under "data". getJSONObject throws JSONException when
        // that key is missing or does not hold an object.
        jsonObject = jsonObject.getJSONObject("data");

        return JSON2Bean(jsonObject) ;
    }

    @Override
    public List<Appointment> JSON2Beans(String info) throws JSONException {
        List<Appointment> appointList = new ArrayList<>() ;

        JSONObject jsonObject = new JSONObject(info) ;
        // Uses the same envelope as JSON2Bean(String), but "data" must be an array. Each element
        // is cast to JSONObject, so a non-object element throws ClassCastException. An empty array
        // gives an empty list.
        JSONArray array = jsonObject.getJSONArray("data") ;
        for (int i = 0; i < array.length(); i ++) {
            appointList.add((Appointment) JSON2Bean((JSONObject) array.get(i)));
        }
        return appointList;
    }
}
