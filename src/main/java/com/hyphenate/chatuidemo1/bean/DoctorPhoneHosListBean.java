/*
 * Parses one reply into a list of hospital entries: a numeric id and isonline, plus text name,
 * admin, image and description. All of them are read-only once Gson fills them.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class DoctorPhoneHosListBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int id;
        private String hosname;
        private String hosadmin;
        private String hosimage;
        /**
         * An int; a reply without this key reads as 0, the same as a sent 0.
         */
        private int isonline;
        private String hosdesc;

        public int getId() {
            return id;
        }

        public String getHosname() {
            return hosname;
        }

        public String getHosadmin() {
            return hosadmin;
        }

        public String getHosimage() {
            return hosimage;
        }

        public int getIsonline() {
            return isonline;
        }

        public String getHosdesc() {
            return hosdesc;
        }
    }
}
