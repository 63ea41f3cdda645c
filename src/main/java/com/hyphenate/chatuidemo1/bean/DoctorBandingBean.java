/*
 * Parses one reply into a list of doctor entries. Unlike most beans here, every field has a
 * setter, so entries can be filled or changed by hand after Gson builds them. Gson matches keys
 * against the field names as written, including the mixed case of userId, hosId, sectId and
 * specialtyDese, so renaming a field stops it being read. Both the outer class and its entry type
 * are Serializable, so the whole list can go through Java serialization.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class DoctorBandingBean implements Serializable {
    /**
     * Null when the reply has no list key; an empty JSON array gives an empty list instead.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding or
     * removing a field means copies serialized before the change no longer load.
     */
    public static class ListBean implements Serializable {
        private int id;
        private int userId;
        private int hosId;
        private int sectId;
        private String name;
        private String nickname;
        private String phone;
        private String usermobile;
        private String image;
        private String position;
        private String specialtyDese;
        private String tag;
        /**
         * These four flags are booleans, so Gson reads them as JSON true or false; a key left out
         * reads as false, the same as a sent false.
         */
        private boolean male;
        private boolean famous;
        private boolean isvalid;
        private boolean isreservation;
        /**
         * Unlike the flags above, ischat is an int, so its key is read as a number; mark, money
         * and status below work the same way and read as 0 when missing.
         */
        private int ischat;
        private int mark;
        private int money;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsermobile() {
            return usermobile;
        }

        public void setUsermobile(String usermobile) {
            this.usermobile = usermobile;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSpecialtyDese() {
            return specialtyDese;
        }

        public void setSpecialtyDese(String specialtyDese) {
            this.specialtyDese = specialtyDese;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isMale() {
            return male;
        }

        public void setMale(boolean male) {
            this.male = male;
        }

        public boolean isFamous() {
            return famous;
        }

        public void setFamous(boolean famous) {
            this.famous = famous;
        }

        /**
         * The getter adds an is prefix to a field whose name already starts with is. Gson reads
         * fields, not these methods, so the getter names play no part in parsing.
         */
        public boolean isIsvalid() {
            return isvalid;
        }

        public void setIsvalid(boolean isvalid) {
            this.isvalid = isvalid;
        }

        public boolean isIsreservation() {
            return isreservation;
        }

        public void setIsreservation(boolean isreservation) {
            this.isreservation = isreservation;
        }

        public int getIschat() {
            return ischat;
        }

        public void setIschat(int ischat) {
            this.ischat = ischat;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
