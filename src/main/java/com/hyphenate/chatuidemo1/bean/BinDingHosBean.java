/*
 * Data holder for a response carrying a message and a data block, which holds a list of hospitals
 * plus an untyped list named verlist. Each class is plain fields with getter and setter pairs and
 * no checks or logic, so values come out exactly as set. Fields typed as Object take any value,
 * and callers must check the type before casting.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Top-level wrapper. data may be null if it was never set.
 */
public class BinDingHosBean {


    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the hospital list and verlist. Either may be null if it was never set.
     */
    public static class DataBean {
        private List<HosBean> hos;
        /**
         * The wildcard leaves the element type open, so elements can only be read as Object.
         */
        private List<?> verlist;

        public List<HosBean> getHos() {
            return hos;
        }

        public void setHos(List<HosBean> hos) {
            this.hos = hos;
        }

        public List<?> getVerlist() {
            return verlist;
        }

        public void setVerlist(List<?> verlist) {
            this.verlist = verlist;
        }

        /**
         * One hospital entry. The String and Object fields default to null and the int fields to 0
         * when never set.
         */
        public static class HosBean {

            private String hosname;
            /**
             * Object-typed, like hoslevel, hosimage, mark, hosmoblie and address. Whatever was
             * stored comes back unchanged.
             */
            private Object hosdesc;
            private Object hoslevel;
            private String city;
            private Object hosimage;
            /**
             * An int, so an unset value reads as 0 rather than null.
             */
            private int isvalid;
            private Object mark;
            private String hosadmin;
            private String hospassword;
            private Object hosmoblie;
            private Object address;
            /**
             * An int: a missing value cannot be told apart from an id of 0.
             */
            private int id;

            public String getHosname() {
                return hosname;
            }

            public void setHosname(String hosname) {
                this.hosname = hosname;
            }

            public Object getHosdesc() {
                return hosdesc;
            }

            public void setHosdesc(Object hosdesc) {
                this.hosdesc = hosdesc;
            }

            public Object getHoslevel() {
                return hoslevel;
            }

            public void setHoslevel(Object hoslevel) {
                this.hoslevel = hoslevel;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public Object getHosimage() {
                return hosimage;
            }

            public void setHosimage(Object hosimage) {
                this.hosimage = hosimage;
            }

            public int getIsvalid() {
                return isvalid;
            }

            public void setIsvalid(int isvalid) {
                this.isvalid = isvalid;
            }

            public Object getMark() {
                return mark;
            }

            public void setMark(Object mark) {
                this.mark = mark;
            }

            public String getHosadmin() {
                return hosadmin;
            }

            public void setHosadmin(String hosadmin) {
                this.hosadmin = hosadmin;
            }

            public String getHospassword() {
                return hospassword;
            }

            public void setHospassword(String hospassword) {
                this.hospassword = hospassword;
            }

            public Object getHosmoblie() {
                return hosmoblie;
            }

            public void setHosmoblie(Object hosmoblie) {
                this.hosmoblie = hosmoblie;
            }

            public Object getAddress() {
                return address;
            }

            public void setAddress(Object address) {
                this.address = address;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
