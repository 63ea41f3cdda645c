package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class UserTrajectoryBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
