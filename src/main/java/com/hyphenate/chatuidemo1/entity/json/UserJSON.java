/*
 * Translates User objects to and from server JSON. bean2JSON maps each field name to its wire key,
 * mostly by lowercasing: userId becomes "id", while isOnline keeps its casing. JSON2Bean reads the
 * same keys back, with defaults for anything missing. The string overloads expect a response whose
 * "data" holds either one user object or an array of them, and all callers share the object that
 * getInstance creates lazily.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.User;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User's JSON Tool
 *
 */
public class UserJSON extends BaseJSON{
    private static UserJSON INSTANCE;

    /**
     * The instance is built on the first call and returned unchanged afterwards.
     */
    public static UserJSON getInstance() {
        if (INSTANCE == null)
            INSTANCE = new UserJSON();
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object obj) {
        JSONObject json = new JSONObject();
        try {
            List<Map<String,Object>> list = getFieldsValue(obj);
            // An empty field list from getFieldsValue short-circuits to an empty string.
            if(list.size() == 0)
                return "";
            // Keys are matched in this fixed order, and each map contributes at most one entry,
            // the first one matched; fields absent from this chain never reach the JSON.
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).containsKey("userId")){
                    // userId is written under "id", the same key JSON2Bean reads it from, so a
                    // round trip keeps the identifier.
                    json.put("id",list.get(i).get("userId"));
                }else if (list.get(i).containsKey("isOnline")){
                    json.put("isOnline",list.get(i).get("isOnline"));
                }else if (list.get(i).containsKey("userType")){
                    json.put("usertype",list.get(i).get("userType"));
                }else if (list.get(i).containsKey("status")){
                    json.put("status",list.get(i).get("status"));
                }else if (list.get(i).containsKey("bonus")){
                    json.put("bonus",list.get(i).get("bonus"));
                }else if (list.get(i).containsKey("age")){
                    json.put("age",list.get(i).get("age"));
                }else if (list.get(i).containsKey("male")){
                    json.put("male",list.get(i).get("male"));
                }else if (list.get(i).containsKey("wxOpen")){
                    json.put("wxopen",list.get(i).get("wxOpen"));
                }else if (list.get(i).containsKey("qqOpen")){
                    json.put("qqopen",list.get(i).get("qqOpen"));
                }else if (list.get(i).containsKey("money")){
                    json.put("money",list.get(i).get("money"));
                }else if (list.get(i).containsKey("signature")){
                    json.put("signature",list.get(i).get("signature"));
                }else if (list.get(i).containsKey("image")){
                    json.put("image",list.get(i).get("image"));
                }else if (list.get(i).containsKey("address")){
                    json.put("address",list.get(i).get("address"));
                }else if (list.get(i).containsKey("email")){
                    json.put("email",list.get(i).get("email"));
                }else if (list.get(i).containsKey("name")){
                    json.put("name",list.get(i).get("name"));
                }else if (list.get(i).containsKey("userPassword")){
                    json.put("userpassword",list.get(i).get("userPassword"));
                }else if (list.get(i).containsKey("userMobile")){
                    json.put("usermobile",list.get(i).get("userMobile"));
                }
            }
        } catch (Exception e) {
            // A failure only prints its stack trace; the method still returns the keys already
            // put.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        User user = new User();
        // Every read uses an opt* accessor, so missing keys yield -1, false, -1.0 or
        // ValueHelper.DEFAULT_STRING instead of an exception.
        user.setUserId(json.optInt("id", -1));
        user.setUserType(json.optInt("usertype", -1));
        user.setStatus(json.optInt("status", -1));
        user.setBonus(json.optInt("bonus", -1));
        user.setAge(json.optInt("age", -1));
        user.setMale(json.optBoolean("male", false));
        // isOnline is read as an int, not a boolean, under the same camelCase key that bean2JSON
        // writes.
        user.setIsOnline(json.optInt("isOnline", -1));
        user.setWxOpen(json.optString("wxopen", ValueHelper.DEFAULT_STRING));
        user.setQqOpen(json.optString("qqopen",ValueHelper.DEFAULT_STRING));
        user.setMoney(json.optDouble("money", -1));
        user.setSignature(json.optString("signature", ValueHelper.DEFAULT_STRING));
        user.setImage(json.optString("image", ValueHelper.DEFAULT_STRING));
        user.setAddress(json.optString("address", ValueHelper.DEFAULT_STRING));
        user.setEmail(json.optString("email", ValueHelper.DEFAULT_STRING));
        user.setName(json.optString("name", ValueHelper.DEFAULT_STRING));
        user.setUserPassword(json.optString("userpassword", ValueHelper.DEFAULT_STRING));
        user.setUserMobile(json.optString("usermobile", ValueHelper.DEFAULT_STRING));
        return user;
    }

    @Override
    public Object JSON2Bean(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);
        // A response without a "data" object throws JSONException from getJSONObject before any
        // User is built.
        return JSON2Bean(obj.getJSONObject("data"));
    }

    @Override
    public List<?> JSON2Beans(String str) throws JSONException {
        List<User> list = new ArrayList<>();
        JSONObject obj = new JSONObject(str);
        // getJSONArray throws if "data" is missing or not an array; an empty array gives an empty
        // list.
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); ++i) {
            list.add((User) JSON2Bean((JSONObject) array.get(i)));
        }
        return list;
    }
}
