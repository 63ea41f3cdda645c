/*
 * Maps one role row through xUtils; the getters and setters copy values with no checks, and the
 * boolean male and the int age and type are stored as set.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A family member (role) of a patient account (RoleJSON). Stored in the table role keyed by roleid,
 * which the server assigns; the key is never generated.
 */
@Table(name = "role")
public class Role extends BaseEntity {

    /**
     * Copy the server's roleid here before saving; an unset value is 0 and would clash between new
     * roles.
     */
    @Column(name = "roleid", isId = true, autoGen = false)
    private int roleId;
    @Column(name = "username")
    private String userName;
    @Column(name = "male")
    private boolean male;
    @Column(name = "age")
    private int age;
    @Column(name = "type")
    private int type;
    /**
     * userId links the role to its account; nothing here limits how many roles share one userId.
     */
    @Column(name = "userid")
    private int userId;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
