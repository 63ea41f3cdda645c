/*
 * Holds server address sets and saves them as JSON in the package-named preferences file under
 * "addresses". StatciAddress builds one fixed set from ServerHosts.WHITEBOARD on port 8800, and a
 * single instance of it is made when the class loads. saveAddressArray writes an AddressArray with
 * fastjson. loadAddressArray reads the same field names back into a fresh object.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.util.ServerHosts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存和读取地址
 */
public class RequestAddressUtils {

    /**
     * One full set of endpoints; the field names are also the JSON keys that save and load rely
     * on.
     */
    public static class Address{
        public String host;
        public String apiAddress;
        public String authAddress;
        public String wsAddress;
        public String localFileServerAddress;
        public String webAddress;
        public String bbsAddress;
    }

    /**
     * The list is persisted together with the isUseDefine flag and the usedIndex number.
     */
    public static class AddressArray implements Serializable {
        public List<Address> addressList;
        public boolean isUseDefine;
        public int usedIndex;
    }

    /**
     * Everything except localFileServerAddress is built from ServerHosts.WHITEBOARD with port 8800
     * and the http or ws scheme; host carries no scheme.
     */
    public static class StatciAddress extends Address{
        public StatciAddress(){
            host = ServerHosts.WHITEBOARD + ":8800";
            apiAddress = "http://" + ServerHosts.WHITEBOARD + ":8800/api";
            authAddress = "http://" + ServerHosts.WHITEBOARD + ":8800/auth";
            wsAddress = "ws://" + ServerHosts.WHITEBOARD + ":8800/whiteboard/websocket";
            localFileServerAddress = "http://convert.whiteboard.example";
            webAddress = "http://" + ServerHosts.WHITEBOARD + ":8800";
            bbsAddress = "http://" + ServerHosts.WHITEBOARD + ":8800";
        }
    }
    public static StatciAddress statciAddress = new StatciAddress();

    public static AddressArray loadAddressArray(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String addressJsonString = sp.getString("addresses", "");
        // Nothing saved yet, or a value cleared to empty, gives null.
        if(addressJsonString == null || addressJsonString.equals(""))
            return null;
        JSONObject jsonObject = JSON.parseObject(addressJsonString);
        if(jsonObject == null)
            return null;
        AddressArray addressArray = new AddressArray();
        addressArray.addressList = new ArrayList<>();
        // getBoolean returns a Boolean that is unboxed here, so the saved JSON must contain this
        // key.
        addressArray.isUseDefine = jsonObject.getBoolean("isUseDefine");
        // A missing usedIndex reads as 0.
        addressArray.usedIndex = jsonObject.getIntValue("usedIndex");

        JSONArray list = jsonObject.getJSONArray("addressList");
        // Entries are rebuilt in saved order, so positions in the list match the saved ones.
        for(int i=0;i<list.size();i++){
            JSONObject data = list.getJSONObject(i);
            Address address = new Address();
            address.host = data.getString("host");
            address.apiAddress = data.getString("apiAddress");
            address.authAddress = data.getString("authAddress");
            address.localFileServerAddress = data.getString("localFileServerAddress");
            address.wsAddress = data.getString("wsAddress");
            address.webAddress = data.getString("webAddress");
            address.bbsAddress = data.getString("bbsAddress");
            addressArray.addressList.add(address);
        }
        return addressArray;
    }


    public static void saveAddressArray(Context context,AddressArray addressArray){
        // Null is ignored and leaves the earlier saved value in place.
        if(addressArray == null || addressArray.equals("")){
            return ;
        }
        else{
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // fastjson writes the public fields, which gives the same keys that loadAddressArray
            // reads.
            editor.putString("addresses", JSON.toJSONString(addressArray));
            editor.commit();
        }
    }

}
