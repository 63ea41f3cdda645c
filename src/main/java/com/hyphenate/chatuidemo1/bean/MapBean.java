/*
 * Parses one reply into a list of devices. Each has name, imei and address as text, a lat/lon
 * position, and step and watchType as ints, filled by Gson and read-only afterwards.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class MapBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private String imei;
        private String address;
        /**
         * A missing lat or lon reads as 0.0, which is a real coordinate, so these fields alone
         * can't tell an absent position from one at 0,0.
         */
        private double lat;
        private double lon;
        private int step;
        private int watchType;

        public String getName() {
            return name;
        }

        public String getImei() {
            return imei;
        }

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public int getStep() {
            return step;
        }

        public int getWatchType() {
            return watchType;
        }
    }
}
