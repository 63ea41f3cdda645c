/*
 * Holds a response with a message string and a list of DataBean entries. Each entry is a flat set
 * of identity, contact, profile, fee and status fields, and each field has its own getter and
 * setter. Nothing here computes, validates or links values. Every setter stores its argument as
 * given, and every getter returns the stored value, or the Java default (null, 0 or false) if the
 * setter was never called.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

/**
 * Mutable holder with only the implicit no-argument constructor, so a new instance starts with
 * message and data both null. Readers must allow for that until both setters have run.
 */
public class SeacherDoctorBean {

    private String message;
    /**
     * An empty list and an unset (null) list are different states, and only the empty one can be
     * iterated without a null check.
     */
    private List<DataBean> data;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same list object that was stored, so adding to or removing from it changes this
     * bean's contents for everyone else holding a reference to it.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's reference, not a copy, so later edits to that list show through getData;
     * passing null drops all entries.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of data. No getter or setter here reads or updates any other field, so related
     * slots, such as the three phone-like fields or the id-like ints, never stay in step on their
     * own.
     */
    public static class DataBean {

        private int hosId;
        /**
         * Fields typed Object accept any value, so their getters have no fixed result type. A
         * reader must check with instanceof or cast, and a wrong cast fails with
         * ClassCastException at the reader, not in this class.
         */
        private Object qqid;
        private int ischat;
        private Object wxid;
        private Object qqopen;
        private Object csum;
        private Object asum;
        private Object isShow;
        private boolean famous;
        private int money;
        private String token;
        private Object price;
        private int usertype;
        /**
         * id, userId and hosId are independent ints that each read 0 until set, so an explicit 0
         * cannot be told apart from an unset value.
         */
        private int userId;
        /**
         * mobile (Object), phone and usermobile (both String) are separate slots, and setting one
         * leaves the other two unchanged.
         */
        private Object mobile;
        private int mark;
        private Object bossId;
        private String certificate;
        private Object bossName;
        private int id;
        private Object address;
        private String nickname;
        private int sectId;
        private Object age;
        private String phone;
        private String name;
        private String usermobile;
        private String position;
        private boolean male;
        private String tag;
        private Object assistantMobile;
        private Object effectiveTime;
        private String hosname;
        private Object wxopen;
        private String image;
        private Object signature;
        private String userpassword;
        private Object bonus;
        private String hossectname;
        /**
         * isOnline and ischat are ints while famous, male, isreservation and isvalid are booleans,
         * so the flag-like fields are not read the same way. An int flag can hold any value, not
         * just 0 and 1.
         */
        private int isOnline;
        private boolean isreservation;
        private Object consultfee;
        private Object email;
        private boolean isvalid;
        private Object reservationfee;
        private String specialtyDese;
        private int status;

        public String getHosname() {
            return hosname;
        }

        public void setHosname(String hosname) {
            this.hosname = hosname;
        }

        public String getHossectname() {
            return hossectname;
        }

        public void setHossectname(String hossectname) {
            this.hossectname = hossectname;
        }

        /**
         * The accessor name doubles the is prefix because the field itself begins with is, so
         * JavaBeans-style introspection derives the property name isreservation from it.
         */
        public boolean isIsreservation() {
            return isreservation;
        }

        public void setIsreservation(boolean isreservation) {
            this.isreservation = isreservation;
        }

        public String getSpecialtyDese() {
            return specialtyDese;
        }

        public void setSpecialtyDese(String specialtyDese) {
            this.specialtyDese = specialtyDese;
        }

        public int getSectId() {
            return sectId;
        }

        public void setSectId(int sectId) {
            this.sectId = sectId;
        }

        public Object getSignature() {
            return signature;
        }

        public void setSignature(Object signature) {
            this.signature = signature;
        }

        public Object getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(Object effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public Object getBonus() {
            return bonus;
        }

        public void setBonus(Object bonus) {
            this.bonus = bonus;
        }

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public boolean isIsvalid() {
            return isvalid;
        }

        public void setIsvalid(boolean isvalid) {
            this.isvalid = isvalid;
        }

        public int getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(int isOnline) {
            this.isOnline = isOnline;
        }

        public Object getWxid() {
            return wxid;
        }

        public void setWxid(Object wxid) {
            this.wxid = wxid;
        }

        public Object getQqid() {
            return qqid;
        }

        public void setQqid(Object qqid) {
            this.qqid = qqid;
        }

        public String getUserpassword() {
            return userpassword;
        }

        public void setUserpassword(String userpassword) {
            this.userpassword = userpassword;
        }

        public Object getAssistantMobile() {
            return assistantMobile;
        }

        public void setAssistantMobile(Object assistantMobile) {
            this.assistantMobile = assistantMobile;
        }

        public Object getConsultfee() {
            return consultfee;
        }

        public void setConsultfee(Object consultfee) {
            this.consultfee = consultfee;
        }

        public Object getPrice() {
            return price;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsermobile() {
            return usermobile;
        }

        public void setUsermobile(String usermobile) {
            this.usermobile = usermobile;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isFamous() {
            return famous;
        }

        public void setFamous(boolean famous) {
            this.famous = famous;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getReservationfee() {
            return reservationfee;
        }

        public void setReservationfee(Object reservationfee) {
            this.reservationfee = reservationfee;
        }

        public Object getBossName() {
            return bossName;
        }

        public void setBossName(Object bossName) {
            this.bossName = bossName;
        }

        public Object getBossId() {
            return bossId;
        }

        public void setBossId(Object bossId) {
            this.bossId = bossId;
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

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public int getUsertype() {
            return usertype;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public int getHosId() {
            return hosId;
        }

        public void setHosId(int hosId) {
            this.hosId = hosId;
        }

        public Object getQqopen() {
            return qqopen;
        }

        public void setQqopen(Object qqopen) {
            this.qqopen = qqopen;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getIschat() {
            return ischat;
        }

        public void setIschat(int ischat) {
            this.ischat = ischat;
        }

        public Object getIsShow() {
            return isShow;
        }

        public void setIsShow(Object isShow) {
            this.isShow = isShow;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Object getWxopen() {
            return wxopen;
        }

        public void setWxopen(Object wxopen) {
            this.wxopen = wxopen;
        }

        /**
         * money is an int while price, consultfee, reservationfee and bonus are Object, so the
         * amount-like values in one entry do not share a type.
         */
        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        /**
         * Exposes the boolean male with a get prefix, unlike isFamous and isIsvalid; it returns
         * the stored flag, which is false until setMale runs.
         */
        public boolean getMale() {
            return male;
        }

        public void setMale(boolean male) {
            this.male = male;
        }

        public Object getAge() {
            return age;
        }

        public void setAge(Object age) {
            this.age = age;
        }

        /**
         * Like mark and usertype, status is a plain int with no range check, so any value passed
         * to setStatus comes back unchanged.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
