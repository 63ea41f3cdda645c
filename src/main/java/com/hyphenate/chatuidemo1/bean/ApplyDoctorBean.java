/*
 * Holds a clinic server reply that Gson parses into a list of request entries. It is Serializable,
 * so entries can travel in intent extras.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class ApplyDoctorBean implements Serializable {
    /**
     * This is null when the reply has no "list" field.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Its fields are filled by Gson by field name, so renaming a field breaks parsing.
     */
    public static class ListBean implements Serializable {
        private int id;
        private int userid;
        private int qqid;
        private String qqname;
        private String createtime;
        /**
         * Stays false when the field is absent, so a missing sex reads as female.
         */
        private boolean male;
        /**
         * Numbers absent from the reply stay 0.
         */
        private int age;
        private String deviceid;
        private String type;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public int getQqid() {
            return qqid;
        }

        public String getQqname() {
            return qqname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public boolean isMale() {
            return male;
        }

        public int getAge() {
            return age;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getType() {
            return type;
        }
    }
}
