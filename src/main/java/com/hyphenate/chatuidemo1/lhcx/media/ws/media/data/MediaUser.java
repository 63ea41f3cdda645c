/*
 * Holds one media user's connId, uuId and name, and builds one from a fastjson object whose keys
 * id, uid and uname fill those three fields.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media.data;

import com.alibaba.fastjson.JSONObject;

public class MediaUser {
    public String connId;
    public String uuId;
    public String name;
    public MediaUser() {}
    public MediaUser(String connId, String uuId, String name) {
        this.connId = connId;
        this.uuId = uuId;
        this.name = name;
    }

    /**
     * Any of the three keys missing from the object leaves the matching field null.
     */
    public static MediaUser jsonObject2MediaUser(JSONObject object) {
        MediaUser user = new MediaUser();
        user.connId = object.getString("id");
        user.uuId = object.getString("uid");
        user.name = object.getString("uname");
        return user;
    }
}
