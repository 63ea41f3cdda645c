/*
 * Holds a response made of a message string and a list of entries, each entry being one record
 * with text, count, flag and untyped fields. No field has a SerializedName, so a Gson-style parse
 * matches JSON keys to the field names exactly, spelling included. The code only stores and
 * returns values.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

public class HospitalBean {

    /**
     * Returned unchanged; nothing here inspects it to decide success or failure.
     */
    private String message;
    /**
     * Stays null, not empty, when no list has been set or the JSON lacks "data", so loop over it
     * only after a null check. setData stores the reference it is given and getData returns that
     * same reference, so a change made through one holder is seen by all.
     */
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String hosname;
        private String hosdesc;
        private String hoslevel;
        /**
         * Fields typed Object accept any JSON value. Under Gson's default handling a string
         * becomes a String, a number a Double (so 5 arrives as 5.0), an object a map and an array
         * a list. Callers must check the runtime type before casting.
         */
        private Object nation;
        private Object province;
        private Object city;
        private Object pym;
        private String hosimage;
        private int docnum;
        private Object hospicture;
        private int sectnum;
        /**
         * Primitive fields default to 0 or false when their key is absent, so a missing "isvalid"
         * cannot be told apart from false, nor a missing "docnum" from 0.
         */
        private boolean isvalid;
        private int mark;
        private String hosadmin;
        private Object addressimage;
        /**
         * The key is matched with this exact spelling, so renaming the field changes which JSON
         * key fills it unless a SerializedName is added.
         */
        private Object hosmoblie;
        private Object address;
        private Object money;

        public String getHosname() {
            return hosname;
        }

        public void setHosname(String hosname) {
            this.hosname = hosname;
        }

        public String getHosdesc() {
            return hosdesc;
        }

        public void setHosdesc(String hosdesc) {
            this.hosdesc = hosdesc;
        }

        public String getHoslevel() {
            return hoslevel;
        }

        public void setHoslevel(String hoslevel) {
            this.hoslevel = hoslevel;
        }

        public Object getNation() {
            return nation;
        }

        public void setNation(Object nation) {
            this.nation = nation;
        }

        public Object getProvince() {
            return province;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public Object getPym() {
            return pym;
        }

        public void setPym(Object pym) {
            this.pym = pym;
        }

        public String getHosimage() {
            return hosimage;
        }

        public void setHosimage(String hosimage) {
            this.hosimage = hosimage;
        }

        public int getDocnum() {
            return docnum;
        }

        public void setDocnum(int docnum) {
            this.docnum = docnum;
        }

        public Object getHospicture() {
            return hospicture;
        }

        public void setHospicture(Object hospicture) {
            this.hospicture = hospicture;
        }

        public int getSectnum() {
            return sectnum;
        }

        public void setSectnum(int sectnum) {
            this.sectnum = sectnum;
        }

        /**
         * The getter follows the boolean convention of prefixing "is" to the field name. Gson
         * reads the field directly, so this method name has no effect on parsing.
         */
        public boolean isIsvalid() {
            return isvalid;
        }

        public void setIsvalid(boolean isvalid) {
            this.isvalid = isvalid;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getHosadmin() {
            return hosadmin;
        }

        public void setHosadmin(String hosadmin) {
            this.hosadmin = hosadmin;
        }

        public Object getAddressimage() {
            return addressimage;
        }

        public void setAddressimage(Object addressimage) {
            this.addressimage = addressimage;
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

        public Object getMoney() {
            return money;
        }

        public void setMoney(Object money) {
            this.money = money;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
