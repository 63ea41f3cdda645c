package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class UserQqlyTrajectoryBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
