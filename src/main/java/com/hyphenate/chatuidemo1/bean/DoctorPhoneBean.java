/*
 * Parses one reply into a list of doctor entries with numeric ids, text details, a price and an
 * online value. Gson sets the private fields by name and the class has only getters, so entries
 * are read-only once parsed.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class DoctorPhoneBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private int hosId;
        private String name;
        private String image;
        private String position;
        private String tag;
        private String phone;
        private String specialtyDese;
        /**
         * Price is kept as a String, so any sum or comparison needs it parsed first.
         */
        private String price;
        /**
         * An int, not a boolean; a missing key reads as 0.
         */
        private int isOnline;

        public int getId() {
            return id;
        }

        public int getHosId() {
            return hosId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPosition() {
            return position;
        }

        public String getTag() {
            return tag;
        }

        public String getPhone() {
            return phone;
        }

        public String getSpecialtyDese() {
            return specialtyDese;
        }

        public String getPrice() {
            return price;
        }

        public int getIsOnline() {
            return isOnline;
        }
    }
}
