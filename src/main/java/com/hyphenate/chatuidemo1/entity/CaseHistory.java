/*
 * Describes one visit record stored in the casehistory table through xUtils column annotations,
 * with an in-memory Role attached. isFull checks that the attached Role and the visit date have
 * been filled in. equals and hashCode use the stored roleId, ID, userId and visitDate columns
 * instead of the Role object. A visitDate of -1 acts as an unset marker that isFull rejects on
 * this object and equals rejects on its argument.
 */
package com.hyphenate.chatuidemo1.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "casehistory")
public class CaseHistory extends BaseEntity implements Serializable {

    /**
     * Primary key with autoGen false, so it must be assigned before saving.
     */
    @Column(name = "_id", isId = true, autoGen = false)
    private int ID;
    @Column(name = "doctornote")
    private String doctorNote;
    @Column(name = "visitdate")
    private long visitDate;
    @Column(name = "illname")
    private String illName;
    @Column(name = "symptom")
    private String symptom;
    @Column(name = "sectname")
    private String sectName;
    @Column(name = "hosname")
    private String hosName;
    @Column(name = "image")
    private String image;
    @Column(name = "other")
    private String other;
    @Column(name = "roleid")
    private int roleId;
    @Column(name = "userid")
    private int userId;

    public int getID() {
        return ID;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }


    public long getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(long visitDate) {
        this.visitDate = visitDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getDoctorNote() {
        return doctorNote;
    }

    public void setDoctorNote(String doctorNote) {
        this.doctorNote = doctorNote;
    }


    public String getIllName() {
        return illName;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    private Role role = new Role();

    public Role getRole() {
        return role;
    }

    /**
     * True only when the attached Role's id is not -1, visitDate is not -1 and the Role has a
     * non-null user name; for example, a visitDate of -1 makes it false whatever the Role holds.
     */
    public boolean isFull() {
        return getRole().getRoleId() != -1 && visitDate != -1 && getRole().getUserName() != null;
    }

    /**
     * Only the argument's visitDate is checked for -1, and such an argument is never equal;
     * otherwise visitDate, roleId, ID and userId must all match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        CaseHistory object = (CaseHistory) o;
        if(object.getVisitDate() == -1)
            return false;
        if(object.getVisitDate() == visitDate && object.getRoleId() == roleId
                && object.getID() == ID && object.getUserId() == userId)
         return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals; visitDate 0, roleId 1, ID 2 and userId 3 step
        // through 0, 1, 33 and end at 1026.
        int result = (int) (visitDate ^ (visitDate >>> 32));
        result = 31 * result + roleId;
        result = 31 * result + ID;
        result = 31 * result + userId;
        return result;
    }
}
