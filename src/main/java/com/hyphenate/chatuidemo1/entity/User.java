/*
 * Maps one user row through xUtils: each annotated field is a column, and the getters and setters
 * copy values in and out with no checks. The mix of types matters when filling it from server
 * data: isOnline is an int while male is a boolean, and money is a double.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A user account as the server sends it (UserJSON). Stored in the table user keyed by userid, which
 * Doctor.getDbUser looks up; the key is never generated.
 */
@Table(name = "user")
public class User extends BaseEntity {

    @Column(name = "userid", isId = true, autoGen = false)
    private int userId;
    /**
     * userType, status and bonus are plain ints; this class gives their values no meaning and
     * accepts any number, including negatives.
     */
    @Column(name = "usertype")
    private int userType;
    @Column(name = "status")
    private int status;
    @Column(name = "bonus")
    private int bonus;
    @Column(name = "age")
    private int age;
    @Column(name = "male")
    private boolean male;
    /**
     * isOnline is an int, unlike male, so code testing it must compare it with a number rather
     * than treat it as true or false.
     */
    @Column(name = "isonline")
    private int isOnline;
    /**
     * String fields are null until set, and every String getter then returns null; callers showing
     * name, image or address should guard for it.
     */
    @Column(name = "wxopen")
    private String wxOpen;
    @Column(name = "qqopen")
    private String qqOpen;
    /**
     * money is a double, so repeated additions can drift by tiny fractions; round before showing
     * or comparing amounts.
     */
    @Column(name = "money")
    private double money;
    @Column(name = "signature")
    private String signature;
    @Column(name = "image")
    private String image;
    @Column(name = "address")
    private String address;
    @Column(name = "email")
    private String email;
    @Column(name = "name")
    private String name;
    @Column(name = "userpassword")
    private String userPassword;
    /**
     * Kept as text; StringCheckUtils.isRightPhoneNumber can check it, trimming spaces and
     * requiring 11 digits that start with 1 and then 3 to 9.
     */
    @Column(name = "usermobile")
    private String userMobile;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean getMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getWxOpen() {
        return wxOpen;
    }

    public void setWxOpen(String wxOpen) {
        this.wxOpen = wxOpen;
    }

    public String getQqOpen() {
        return qqOpen;
    }

    public void setQqOpen(String qqOpen) {
        this.qqOpen = qqOpen;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
