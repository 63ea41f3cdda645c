/*
 * Serialises Bill objects to JSON and parses lists of them through one shared instance. bean2JSON
 * reads the bill's declared fields by reflection and copies a fixed set of them under the same key
 * names. JSON2Beans expects a response whose "data" holds an array and passes each element to
 * JSON2Bean(JSONObject).
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Bill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillJSON extends BaseJSON {

    /**
     * Created on the first call to getInstance and reused by every later call.
     */
    private static BillJSON INSTANCE;

    public static BillJSON getInstance() {
        if (INSTANCE == null)
            INSTANCE = new BillJSON();
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object obj) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Each element maps one field name to its value, so only fields whose names appear in
            // the chain below are written. Example: a field payto holding "x" becomes "payto":
            // "x", and any field named elsewhere is dropped.
            List<Map<String,Object>> list = getFieldsValue(obj) ;
            if (list.size() == 0)
                return "" ;

            for (int i = 0; i < list.size(); i ++) {
                if (list.get(i).containsKey("payto")) {
                    jsonObject.put("payto" , list.get(i).get("payto")) ;
                } else if (list.get(i).containsKey("payfrom")) {
                    jsonObject.put("payfrom" , list.get(i).get("payfrom")) ;
                } else if (list.get(i).containsKey("payfee")) {
                    jsonObject.put("payfee" , list.get(i).get("payfee")) ;
                } else if (list.get(i).containsKey("payinfor")) {
                    jsonObject.put("payinfor" , list.get(i).get("payinfor")) ;
                } else if (list.get(i).containsKey("paytype")) {
                    jsonObject.put("paytype" , list.get(i).get("paytype")) ;
                } else if (list.get(i).containsKey("paytime")) {
                    jsonObject.put("paytime" , list.get(i).get("paytime")) ;
                }  else if (list.get(i).containsKey("patientName")) {
                    jsonObject.put("patientName" , list.get(i).get("patientName")) ;
                }  else if (list.get(i).containsKey("patientImage")) {
                    jsonObject.put("patientImage" , list.get(i).get("patientImage")) ;
                }  else if (list.get(i).containsKey("patientAge")) {
                    jsonObject.put("patientAge" , list.get(i).get("patientAge")) ;
                }  else if (list.get(i).containsKey("doctorName")) {
                    jsonObject.put("doctorName" , list.get(i).get("doctorName")) ;
                }  else if (list.get(i).containsKey("doctorImage")) {
                    jsonObject.put("doctorImage" , list.get(i).get("doctorImage")) ;
                }  else if (list.get(i).containsKey("hosname")) {
                    jsonObject.put("hosname" , list.get(i).get("hosname")) ;
                }  else if (list.get(i).containsKey("sectname")) {
                    jsonObject.put("sectname" , list.get(i).get("sectname")) ;
                }  else if (list.get(i).containsKey("position")) {
                    jsonObject.put("position" , list.get(i).get("position")) ;
                }
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so the returned text holds whatever keys were set
            // before the failure.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    public Object JSON2Bean(String obj) throws JSONException {
        return null;
    }

    @Override
    public List<?> JSON2Beans(String jsonarray) throws JSONException {
        List<Bill> billList = new ArrayList<>();

        // Throws JSONException when the text is not a JSON object or has no array under "data".
        JSONArray array = new JSONObject(jsonarray).getJSONArray("data") ;

        for (int i = 0; i < array.length(); i ++) {
            // The list gets one entry per array element, each being whatever JSON2Bean(JSONObject)
            // returns for that element.
            billList.add((Bill) JSON2Bean((JSONObject) array.get(i))) ;
        }


        return billList;
    }
}
