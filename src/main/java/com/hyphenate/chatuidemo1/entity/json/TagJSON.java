/*
 * Maps Tag objects to and from JSON, writing the tagName field under the "tagname" key while id
 * and mark keep their names. Parsing unwraps a "data" object or array and fills each Tag with -1
 * or ValueHelper.DEFAULT_STRING for absent keys. Serialising reads field maps from BaseJSON's
 * getFieldsValue.
 */
package com.hyphenate.chatuidemo1.entity.json;

import com.hyphenate.chatuidemo1.entity.Tag;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag's JSON Tool
 *
 */
public class TagJSON extends BaseJSON {
    private static TagJSON INSTANCE;
    public  static TagJSON getInstance(){
        if (INSTANCE==null){
            INSTANCE=new TagJSON();
        }
        return INSTANCE;
    }

    @Override
    public String bean2JSON(Object obj) {
        JSONObject json = new JSONObject();
        try {
            List<Map<String,Object>> list = getFieldsValue(obj);
            if(list.size() == 0)
                return "";
            // Only the first matching key of each map is copied, checked in the order id, mark,
            // tagName; other fields are left out.
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).containsKey("id")){
                    json.put("id",list.get(i).get("id"));
                }else if (list.get(i).containsKey("mark")){
                    json.put("mark",list.get(i).get("mark"));
                }else  if (list.get(i).containsKey("tagName")){
                    json.put("tagname",list.get(i).get("tagName"));
                }

            }
        } catch (Exception e) {
            // The exception is only printed; the keys written before it are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public Object JSON2Bean(JSONObject json) throws JSONException {
        Tag tag  = new Tag();

        tag.setId(json.optInt("id",-1));
        tag.setMark(json.optInt("mark",-1));
        tag.setTagName(json.optString("tagname", ValueHelper.DEFAULT_STRING));
        return tag;
    }

    @Override
    public Object JSON2Bean(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);
        // Parses a single Tag from the object under "data"; a missing "data" raises JSONException.
        return JSON2Bean(obj.getJSONObject("data"));
    }

    @Override
    public List<?> JSON2Beans(String str) throws JSONException {
        List<Tag> list = new ArrayList<>();
        JSONObject obj = new JSONObject(str);
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); ++i) {
            // Each array element must be a JSON object, or the cast fails.
            list.add((Tag) JSON2Bean((JSONObject) array.get(i)));
        }
        return list;
    }
}
