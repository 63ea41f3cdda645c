/*
 * Data holder for a response whose data field is a list of doctor entries directly, not an object
 * wrapping a list. Each entry mixes Strings, ints, booleans and Object fields. Fields are plain
 * values with getters and setters and no logic, so what is set is what is returned. Object fields
 * hold any value, and callers must check the type before casting.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Top-level wrapper. data is null until set.
 */
public class DoctorVideoInfoBean {


    private String message;
    /**
     * A list straight under data, so callers index it directly without an inner wrapper.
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

    /**
     * One doctor entry. Reference fields default to null, ints to 0 and booleans to false.
     */
    public static class DataBean {

        private String name;
        /**
         * Object-typed, as are age, email, qqid, wxid, isShow, effectiveTime, csum and asum, so
         * any value type is kept as given.
         */
        private Object image;
        private Object age;
        private String position;
        private String hosname;
        private String sectname;
        private Object email;
        private String specialtyDese;
        /**
         * Both fee fields are Object, not a numeric type, so nothing here does arithmetic or
         * formatting on them.
         */
        private Object consultfee;
        private Object reservationfee;
        /**
         * A primitive boolean, so an unset value reads as false rather than null.
         */
        private boolean isreservation;
        private String tag;
        /**
         * hosId and sectId are ints, so 0 is both the default and a possible id.
         */
        private int hosId;
        private int sectId;
        private int id;
        private Object qqid;
        private Object wxid;
        /**
         * Object, while famous is a boolean: the two flags need different handling by callers.
         */
        private Object isShow;
        private boolean famous;
        private Object effectiveTime;
        private Object csum;
        private Object asum;
        private String usermobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getImage() {
            return image;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public Object getAge() {
            return age;
        }

        public void setAge(Object age) {
            this.age = age;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getHosname() {
            return hosname;
        }

        public void setHosname(String hosname) {
            this.hosname = hosname;
        }

        public String getSectname() {
            return sectname;
        }

        public void setSectname(String sectname) {
            this.sectname = sectname;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public String getSpecialtyDese() {
            return specialtyDese;
        }

        public void setSpecialtyDese(String specialtyDese) {
            this.specialtyDese = specialtyDese;
        }

        public Object getConsultfee() {
            return consultfee;
        }

        public void setConsultfee(Object consultfee) {
            this.consultfee = consultfee;
        }

        public Object getReservationfee() {
            return reservationfee;
        }

        public void setReservationfee(Object reservationfee) {
            this.reservationfee = reservationfee;
        }

        /**
         * The boolean getter adds the "is" prefix to a field that already starts with "is", so the
         * accessor reads isIsreservation.
         */
        public boolean isIsreservation() {
            return isreservation;
        }

        public void setIsreservation(boolean isreservation) {
            this.isreservation = isreservation;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getHosId() {
            return hosId;
        }

        public void setHosId(int hosId) {
            this.hosId = hosId;
        }

        public int getSectId() {
            return sectId;
        }

        public void setSectId(int sectId) {
            this.sectId = sectId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getQqid() {
            return qqid;
        }

        public void setQqid(Object qqid) {
            this.qqid = qqid;
        }

        public Object getWxid() {
            return wxid;
        }

        public void setWxid(Object wxid) {
            this.wxid = wxid;
        }

        public Object getIsShow() {
            return isShow;
        }

        public void setIsShow(Object isShow) {
            this.isShow = isShow;
        }

        /**
         * Returns false when famous was never set.
         */
        public boolean isFamous() {
            return famous;
        }

        public void setFamous(boolean famous) {
            this.famous = famous;
        }

        public Object getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(Object effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public Object getCsum() {
            return csum;
        }

        public void setCsum(Object csum) {
            this.csum = csum;
        }

        public Object getAsum() {
            return asum;
        }

        public void setAsum(Object asum) {
            this.asum = asum;
        }

        /**
         * Plain text with no format check.
         */
        public String getUsermobile() {
            return usermobile;
        }

        public void setUsermobile(String usermobile) {
            this.usermobile = usermobile;
        }
    }
}
