/*
 * Maps Role objects to and from server JSON. bean2JSON reads the inherited getFieldsValue maps and
 * writes roleId as "id" and userName as "username", leaving the other keys unchanged.
 * JSON2Bean(JSONObject) reads those keys back with defaults. The String overloads unwrap the data
 * member and delegate each object to JSON2Bean(JSONObject). One converter is created lazily and
 * shared through getInstance.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleJSON extends BaseJSON {

    /**
     * Set on the first getInstance call and returned from then on.
     */
    private static RoleJSON INSTANCE;

    public static RoleJSON getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoleJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object object) {
        JSONObject jsonObject = new JSONObject();

        try {
            List<Map<String, Object>> fieldsValue = getFieldsValue(object);
            // "" when no fields are reported, "{}" when none match.
            if (fieldsValue.size() == 0) return "";
            // At most one key per map is written, the first match in the order roleId, userName,
            // male, age, type, userId.
            for (int i = 0; i < fieldsValue.size(); i++) {
                if (fieldsValue.get(i).containsKey("roleId")) {
                    jsonObject.put("id", fieldsValue.get(i).get("roleId"));
                } else if (fieldsValue.get(i).containsKey("userName")) {
                    jsonObject.put("username", fieldsValue.get(i).get("userName"));
                } else if (fieldsValue.get(i).containsKey("male")) {
                    jsonObject.put("male", fieldsValue.get(i).get("male"));
                } else if (fieldsValue.get(i).containsKey("age")) {
                    jsonObject.put("age", fieldsValue.get(i).get("age"));
                } else if (fieldsValue.get(i).containsKey("type")) {
                    jsonObject.put("type", fieldsValue.get(i).get("type"));
                } else if (fieldsValue.get(i).containsKey("userId")) {
                    jsonObject.put("userId", fieldsValue.get(i).get("userId"));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the partial JSON is still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject jsonObject) throws JSONException {
        Role role = new Role();

        // Missing numbers become -1, a missing male becomes false and a missing username becomes
        // ValueHelper.DEFAULT_STRING.
        role.setRoleId(jsonObject.optInt("id", -1));
        role.setMale(jsonObject.optBoolean("male", false));
        role.setAge(jsonObject.optInt("age", -1));
        role.setType(jsonObject.optInt("type", -1));
        role.setUserId(jsonObject.optInt("userId", -1));
        role.setUserName(jsonObject.optString("username", ValueHelper.DEFAULT_STRING));

        return role;
    }

    /**
     * Requires {"data":{...}}, or a JSONException is thrown.
     */
    @Override
    public Object JSON2Bean(String jstr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jstr).getJSONObject("data");
        return JSON2Bean(jsonObject);
    }

    /**
     * Returns one Role per data array element in order, and an empty list for []. A non-object
     * element fails the cast.
     */
    @Override
    public List<Role> JSON2Beans(String jstr) throws JSONException {
        List<Role> list = new ArrayList<>();

        JSONArray jsonArray = new JSONObject(jstr).getJSONArray("data");

        for (int i = 0; i < jsonArray.length(); i++) {
            list.add((Role) JSON2Bean((JSONObject) jsonArray.get(i)));
        }

        return list;
    }

}
