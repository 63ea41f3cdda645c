package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class BabySoundbBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String deviceid;
        private String measurementdata;

        public String getDeviceid() {
            return deviceid;
        }

        public String getMeasurementdata() {
            return measurementdata;
        }
    }
}
