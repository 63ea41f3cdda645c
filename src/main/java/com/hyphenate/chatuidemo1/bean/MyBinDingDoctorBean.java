/*
 * Parses one reply into a list of entries that pair a doctor (docterid, doctername, hosname,
 * sectname) with a userid and a qqid/qqname pair, plus a text type and createtime. All of them are
 * read-only once Gson fills them.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class MyBinDingDoctorBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String createtime;
        /**
         * Gson matches the spellings docterid and doctername against the keys, so correcting them
         * would leave both fields unfilled unless the keys change too.
         */
        private int docterid;
        private String doctername;
        private String hosname;
        private int qqid;
        private String qqname;
        private String sectname;
        private String type;
        private int userid;

        public String getCreatetime() {
            return createtime;
        }

        public int getDocterid() {
            return docterid;
        }

        public String getDoctername() {
            return doctername;
        }

        public String getHosname() {
            return hosname;
        }

        public int getQqid() {
            return qqid;
        }

        public String getQqname() {
            return qqname;
        }

        public String getSectname() {
            return sectname;
        }

        public String getType() {
            return type;
        }

        public int getUserid() {
            return userid;
        }
    }
}
