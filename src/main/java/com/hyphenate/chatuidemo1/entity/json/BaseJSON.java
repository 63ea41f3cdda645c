/*
 * Base for the JSON converters: subclasses implement the four conversion methods and may use
 * getFieldsValue to read an object's field values by reflection.
 */
package com.hyphenate.chatuidemo1.entity.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体的Json操作
 */
public abstract class BaseJSON {

    // 获取本对象的所有属性域
    private Field[] getFields(Class<? extends Object> clazz) {
        // getDeclaredFields returns only the fields declared on this exact class, private and
        // static ones included but none inherited, in no guaranteed order.
        return clazz.getDeclaredFields();
    }

    // 获取属性域及对应的value
    protected List<Map<String,Object>> getFieldsValue(Object obj) throws Exception {
        List<Map<String,Object>> list = new ArrayList<>() ;
        for (Field field : getFields(obj.getClass())) {
            Map<String,Object> map = new HashMap<>();
            // Required to read private fields; without it, field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            Object value = field.get(obj) ;
            // The key is the Java field name, so subclasses must match on field names and not on
            // column names.
            map.put(field.getName() , value);
            list.add(map) ;
        }
        return list;
    }

    public abstract String bean2JSON(Object obj) throws JSONException ;

    public abstract Object JSON2Bean(String obj) throws JSONException ;

    public abstract Object JSON2Bean(JSONObject jsonObject) throws JSONException ;

    public abstract List<?> JSON2Beans(String jsonarray) throws JSONException ;

}
