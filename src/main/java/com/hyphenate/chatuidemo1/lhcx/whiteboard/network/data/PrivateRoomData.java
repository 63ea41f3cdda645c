/*
 * Describes a private room that a member can buy, together with expiry and usage state.
 * AddRoomRequest fills it from the server response. The expiry checks shift the server's
 * expireTime by serverDeltaTime so that it can be compared with the device clock. The set method
 * copies the server-side fields from another instance but leaves the local delta, the media flags,
 * the points and the price list unchanged.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateRoomData implements Serializable{
    public long serverDeltaTime=0;
    public String bgImage;
    public String id;

    public long createTime=0;
    public long expireTime=0;
    public boolean isOpen=false;
    public int onceCount=0;
    public String memberId;
    public String modelId;
    public String modelName;
    public String roomCode;
    public String roomName;

    public boolean isBuyed(){
        // A non-null, non-empty id marks the room as bought; isNeed2Buy returns exactly the
        // opposite.
        return id!=null&&!id.equals("");
    }
    public boolean isOutOfDate(){
        // Returns true once the device time passes expireTime+serverDeltaTime. For example, with
        // expireTime 1000 and delta 200, a time of 1201 is out of date but 1200 is not. With both
        // values at 0, any positive current time counts as expired.
        return ((System.currentTimeMillis()-expireTime-serverDeltaTime)>0);
    }
    public boolean isNeed2Buy(){
        return id==null || id.equals("");
    }
    public boolean isUsedByOnce() {
        return onceCount>0;
    }
    public boolean isRoomOpen(){
        return isOpen;
    }
    public long getMachineExpireTime(){
        // This is the same instant that isOutOfDate compares against.
        return expireTime+serverDeltaTime;
    }
    /**
     * serverDeltaTime, isSupportVideo, isSupportAudio, points and priceList are not copied, so
     * they keep their current values.
     */
    public void set(PrivateRoomData roomData){
        this.id=roomData.id;
        this.createTime=roomData.createTime;
        this.expireTime=roomData.expireTime;
        this.isOpen=roomData.isOpen;
        this.memberId=roomData.memberId;
        this.onceCount=roomData.onceCount;
        this.bgImage=roomData.bgImage;
        this.modelId=roomData.modelId;
        this.modelName=roomData.modelName;
        this.roomCode=roomData.roomCode;
        this.roomName=roomData.roomName;
    }
    public boolean isSupportVideo=false;
    public boolean isSupportAudio=false;
    /**
     * A value of -1 stays in place unless a roomParam object supplies points.
     */
    public int points=-1;
    public List<Price> priceList=new ArrayList<Price>();
    public static class Price{
        public int hours;
        public int price;
    }
}
