/*
 * Parses one reply into a list of patient entries with a numeric id, sex and age, and text for the
 * other fields; only getters exist, so entries are read-only once Gson fills them.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class CHeckRoomVideoBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private String inpatientno;
        private String patientname;
        /**
         * Sex is an int here, while PatientManageSerachBean carries it as text; a missing key
         * reads as 0, the same as a sent 0.
         */
        private int sex;
        private int age;
        private String pathogeny;

        public int getId() {
            return id;
        }

        public String getInpatientno() {
            return inpatientno;
        }

        public String getPatientname() {
            return patientname;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getPathogeny() {
            return pathogeny;
        }
    }
}
