/*
 * Parses one reply into a list of patient entries with a numeric id and age, and text name, sex
 * and createtime, read-only once Gson fills them.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class PatientManageSerachBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private String name;
        /**
         * Sex is a String here, while CHeckRoomVideoBean carries it as an int.
         */
        private String sex;
        private int age;
        private String createtime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
