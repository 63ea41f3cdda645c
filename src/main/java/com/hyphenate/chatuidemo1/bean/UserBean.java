/*
 * Keeps the signed-in account's ids, hospital and department, name, token and image. Only the
 * image can be changed after parsing.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;

/**
 * The reply of app/doctorLogin.action, read with Gson: {"result":"success","data":{...}}, data
 * being the signed-in doctor.
 */
public class UserBean implements Serializable {

    /**
     * Null when the reply has no data object, so check it before reading the account.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int doctorid;
        private String usermobile;
        private String userpassword;
        private String token;
        /**
         * Hospital and department each come as a numeric id with its text name beside it.
         */
        private int hosId;
        private String hosname;
        private int sectId;
        private String sectname;
        private String name;
        /** 0 for a patient's account, else a doctor's. */
        private int usertype;
        private String image;

        public int getDoctorid() {
            return doctorid;
        }

        public String getUsermobile() {
            return usermobile;
        }

        public String getUserpassword() {
            return userpassword;
        }

        public String getToken() {
            return token;
        }

        public int getHosId() {
            return hosId;
        }

        public String getHosname() {
            return hosname;
        }

        public int getSectId() {
            return sectId;
        }

        public String getSectname() {
            return sectname;
        }

        public String getName() {
            return name;
        }

        public int getUsertype() {
            return usertype;
        }

        public String getImage() {
            return image;
        }

        /**
         * The only setter, so image is the one field that can change after parsing.
         */
        public void setImage(String image) {
            this.image = image;
        }
    }
}
