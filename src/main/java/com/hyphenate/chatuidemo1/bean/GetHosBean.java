/*
 * Wraps one list of records, each entry a flat ListBean with fields such as hosname, hosimage and
 * isvalid. The outer object only holds that list. Each ListBean only stores what its setters
 * receive, with no parsing, checks or defaults beyond Java's own.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * 医院 bean
 */
public class GetHosBean {
    /**
     * docnum : null
     * address : null
     * nation : null
     * city : null
     * pym : null
     * hosdesc :
     * mixername : null
     * hosimage :
     * isvalid : true
     * hospicture : null
     * sectnum : null
     * hosname : 合肥市第一人民医院
     * addressimage :
     * hosadmin : 10001
     * hosmoblie : null
     * hoslevel : null
     * province : null
     * money : null
     * id : 14
     * mark : 1
     */

    private List<ListBean> list;

    /**
     * Returns the stored list itself, or null when none was set; null and an empty list are
     * separate states here.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list appear through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Twelve fields are typed Object, so their getters give no compile-time type. Callers must
     * test with instanceof before casting, since a wrong cast throws ClassCastException at run
     * time.
     */
    public static class ListBean {
        private Object docnum;
        private Object address;
        private Object nation;
        private Object city;
        private Object pym;
        private String hosdesc;
        private String mixername;
        private String hosimage;
        /**
         * Its getter is isIsvalid, following the JavaBeans is-prefix rule for booleans, so bean
         * tools see a property named isvalid; it reads false when never set.
         */
        private boolean isvalid;
        private Object hospicture;
        private Object sectnum;
        private String hosname;
        private Object addressimage;
        /**
         * A String, so the sample value 10001 shown above is held as text, and comparisons must
         * use equals on the text rather than numeric equality.
         */
        private String hosadmin;
        private Object hosmoblie;
        private Object hoslevel;
        private Object province;
        private Object money;
        /**
         * id and mark are the only int fields and read 0 when never set, so 0 cannot mark an
         * absent value.
         */
        private int id;
        private int mark;

        public Object getDocnum() {
            return docnum;
        }

        public void setDocnum(Object docnum) {
            this.docnum = docnum;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getNation() {
            return nation;
        }

        public void setNation(Object nation) {
            this.nation = nation;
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

        public String getHosdesc() {
            return hosdesc;
        }

        public void setHosdesc(String hosdesc) {
            this.hosdesc = hosdesc;
        }

        public String getMixername() {
            return mixername;
        }

        public void setMixername(String mixername) {
            this.mixername = mixername;
        }

        public String getHosimage() {
            return hosimage;
        }

        public void setHosimage(String hosimage) {
            this.hosimage = hosimage;
        }

        public boolean isIsvalid() {
            return isvalid;
        }

        public void setIsvalid(boolean isvalid) {
            this.isvalid = isvalid;
        }

        public Object getHospicture() {
            return hospicture;
        }

        public void setHospicture(Object hospicture) {
            this.hospicture = hospicture;
        }

        public Object getSectnum() {
            return sectnum;
        }

        public void setSectnum(Object sectnum) {
            this.sectnum = sectnum;
        }

        public String getHosname() {
            return hosname;
        }

        public void setHosname(String hosname) {
            this.hosname = hosname;
        }

        public Object getAddressimage() {
            return addressimage;
        }

        public void setAddressimage(Object addressimage) {
            this.addressimage = addressimage;
        }

        public String getHosadmin() {
            return hosadmin;
        }

        public void setHosadmin(String hosadmin) {
            this.hosadmin = hosadmin;
        }

        public Object getHosmoblie() {
            return hosmoblie;
        }

        public void setHosmoblie(Object hosmoblie) {
            this.hosmoblie = hosmoblie;
        }

        public Object getHoslevel() {
            return hoslevel;
        }

        public void setHoslevel(Object hoslevel) {
            this.hoslevel = hoslevel;
        }

        public Object getProvince() {
            return province;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        /**
         * Returns whatever object was stored, unchanged; no number conversion, rounding or
         * currency handling happens here.
         */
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

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }
    }
}
