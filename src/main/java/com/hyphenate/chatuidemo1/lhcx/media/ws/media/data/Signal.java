/*
 * Describes one media signal and builds it from a fastjson object, either directly or from the
 * signal entry of a message map.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media.data;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Signal {
    public String id; public String name; public boolean aEnable; public boolean vEnable; public String address;
    public boolean hasAudio; public boolean hasVideo; public String type; public String connId;

    public static Signal jsonObject2Signal(JSONObject object) {
        Signal signal = new Signal();
        signal.address = object.getString("address");
        // The two enable flags, the two has flags, type and connId are read only when their key is
        // present, so a missing key keeps false or null. Address, id and name are read
        // unconditionally and come back null when absent.
        if(object.containsKey("aEnable")) {
            signal.aEnable = object.getBoolean("aEnable");
        }
        if(object.containsKey("vEnable")) {
            signal.vEnable = object.getBoolean("vEnable");
        }
        signal.id = object.getString("id");
        signal.name = object.getString("name");
        if(object.containsKey("hasAudio")) {
            signal.hasAudio = object.getBoolean("hasAudio");
        }
        if(object.containsKey("hasVideo")) {
            signal.hasVideo = object.getBoolean("hasVideo");
        }
        if(object.containsKey("type")) {
            signal.type = object.getString("type");
        }
        if(object.containsKey("connId")) {
            signal.connId = object.getString("connId");
        }
        return signal;
    }

    public static Signal map2Signal(Map<String, Object> map) {
        // The signal value must already be a JSONObject or the cast throws; a missing key passes
        // null, which jsonObject2Signal then dereferences.
        return Signal.jsonObject2Signal((JSONObject) map.get("signal"));
    }
}
