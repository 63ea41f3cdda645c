/*
 * Describes a conference room model with per-type price lists. The two status checks are fixed to
 * report no payment needed and no expiry.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.util.List;
import java.util.Map;

public class ConferenceRoomModel {
    public String config;
    /**
     * Maps a type key to that type's name and its price options.
     */
    public Map<String, Good> goods;
    public int id;
    public String name;
    public String roomCode;
    public boolean isNeed2Pay(){
        return false;
    }
    public boolean isOutOfDate(){
        return false;
    }
    public static class Good {
        public List<Price> priceList;
        public String typeName;
    }
    public static class Price {
        public int hours;
        public int price;
    }
}
