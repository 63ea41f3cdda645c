/*
 * Holds one reply as a single list of entries whose fields are all text. Gson fills the private
 * fields from keys with the same names, and the class has only getters, so nothing changes an
 * entry after parsing.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class BinDingDoctorListBean implements Serializable {
    /**
     * Stays null when the reply has no list key, so test it before iterating; an empty JSON array
     * gives an empty list instead.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        /**
         * A key missing from an entry leaves its field null, and its getter then returns null.
         */
        private String name;
        private String hospital;
        private String position;
        private String sect;
        private String useraccount;
        private String specialtydese;
        private String image;
        private String tag;

        public String getName() {
            return name;
        }

        public String getHospital() {
            return hospital;
        }

        public String getPosition() {
            return position;
        }

        public String getSect() {
            return sect;
        }

        public String getUseraccount() {
            return useraccount;
        }

        public String getSpecialtydese() {
            return specialtydese;
        }

        public String getImage() {
            return image;
        }

        public String getTag() {
            return tag;
        }
    }
}
