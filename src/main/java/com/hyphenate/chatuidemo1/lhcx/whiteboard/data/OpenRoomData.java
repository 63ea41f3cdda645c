/*
 * Describes the room a user has opened, including identity, role, tokens and device type, and
 * builds the websocket connect URL from them. Role strings are compared against the constants
 * declared here.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.data;

import android.net.Uri;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;

import java.io.Serializable;

public class OpenRoomData implements Serializable{

    /**
     * Role values a room member may hold; only admin is checked in this class.
     */
    public static final String admin = "admin";
    public static final String attendee = "attendee";
    public static final String attendee2 = "attendee2";
    public static final String attendee3 = "attendee3";
    public static final String viewer = "viewer";

    public String id;
    public String role;
    public String wsUrl;
    public String cid;
    public String nickName;
    public String roomCode;
    public String accessToken;
    public String recordToken;
    public String roomName;

    public boolean selfRoom = false;
    public boolean isCollected = false;
    public String fileServer;
    public String wbName;
    /**
     * Stays -1 until a value is assigned.
     */
    public int openedRecordId = -1;
    public PrivateRoomData privateRoomData;
    public String deviceType;

    public boolean isSelfRoom(){
        return selfRoom;
    }
    public boolean isCollectedRoom(){
        return isCollected;
    }

    /**
     * Needs a non-null role and matches only the exact lowercase admin string.
     */
    public boolean isAdmin(){
        if (role.equals(admin)){
            return true;
        }
        return false;
    }

    /**
     * Each field goes in as a query parameter percent-encoded by Uri.encode, so an id of a b is
     * sent as a%20b; the platform value is appended without encoding.
     */
    public String get2ConnectWsUrl(){
        return wsUrl+"?hub="+Uri.encode(id)+"&r="+Uri.encode(role)+"&cid="+Uri.encode(cid)+"&cname="+Uri.encode(nickName)
                +"&accessToken="+Uri.encode(accessToken)+"&p="+ API.PLATFORM+"&f=q";
    }

    public boolean isIwbConnect(){
        // The null check comes first, so an unset device type counts as not connected.
        if (deviceType!=null&&deviceType.equals("iwb")){
            return true;

        }
        return false;
    }


}
