/*
 * Converts Reservation records to and from JSON that uses the same key names as the Java fields.
 * bean2JSON copies each recognised field found in the inherited getFieldsValue maps into a
 * JSONObject. JSON2Bean(JSONObject) reads the same keys back with defaults. The String overloads
 * unwrap the top-level data member, which must hold a single object or an array of objects, and
 * pass each object to JSON2Bean(JSONObject). getInstance lazily creates one shared converter.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Reservation;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationJSON extends BaseJSON {

    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static ReservationJSON INSTANCE;

    public static ReservationJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReservationJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);
            // No fields gives ""; fields matching none of the keys below give "{}".
            if (fieldsValue.size() == 0) return "";
            // The else-if chain copies only the first matching key per map, in the order id,
            // charge, availableAddress, availableTime, availableTimeEnd, userId, and the key names
            // are unchanged.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("id")) {
                    jsonObject.put("id", fieldsValue.get(i).get("id"));
                } else if (fieldsValue.get(i).containsKey("charge")) {
                    jsonObject.put("charge", fieldsValue.get(i).get("charge"));
                } else if (fieldsValue.get(i).containsKey("availableAddress")) {
                    jsonObject.put("availableAddress", fieldsValue.get(i).get("availableAddress"));
                } else if (fieldsValue.get(i).containsKey("availableTime")) {
                    jsonObject.put("availableTime", fieldsValue.get(i).get("availableTime"));
                } else if (fieldsValue.get(i).containsKey("availableTimeEnd")) {
                    jsonObject.put("availableTimeEnd", fieldsValue.get(i).get("availableTimeEnd"));
                } else if (fieldsValue.get(i).containsKey("userId")) {
                    jsonObject.put("userId", fieldsValue.get(i).get("userId"));
                }
            }
        } catch (Exception e) {
            // A failure is logged and the JSON collected so far is returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Reservation reservation = new Reservation();

        // id, charge and userId default to -1 and the address to ValueHelper.DEFAULT_STRING.
        // Charge is read as an int.
        reservation.setId(jsonObject.optInt("id", -1));
        reservation.setCharge(jsonObject.optInt("charge", -1));
        reservation.setUserId(jsonObject.optInt("userId", -1));
        reservation.setAvailableAddress(jsonObject.optString("availableAddress", ValueHelper.DEFAULT_STRING));
        reservation.setAvailableTime(jsonObject.optLong("availableTime", -1));
        // availableTimeEnd reads as -1 when the key is absent.
        reservation.setAvailableTimeEnd(jsonObject.optLong("availableTimeEnd", -1));

        return reservation;
    }

    /**
     * Expects {"data":{...}}; anything else throws JSONException.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    /**
     * For {"data":[a,b]} this returns two Reservations in order, and an empty list for []. A
     * non-object element throws ClassCastException.
     */
    @Override
    public List<?> JSON2Beans(String jstr) throws JSONException {

        List<Reservation> list = new ArrayList<>();

        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");

        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((Reservation) JSON2Bean((JSONObject) jsonArray.get(i)));
        }

        return list;
    }

}
