/*
 * Maps a department row of the xUtils table "sect", linked to a hospital through hospitalId.
 * Identity in equals rests on the pair of hospital id and sect id, so the same sect id under two
 * hospitals counts as two departments.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// 数据库科室表
@Table(name = "sect")
public class Sect extends BaseEntity {

    /**
     * 科室的ID
     */
    @Column(isId = true, autoGen = false, name = "sectId")
    private int id;

    /**
     * 科室的名称
     */
    @Column(name = "sectname")
    private String sectName;

    /**
     * 科室的描述
     */
    @Column(name = "sectdesc")
    private String sectDesc;

    /**
     * 科室下医生的数量
     */
    @Column(name = "doctorcount")
    private int doctorCount;

    /**
     * 科室对应的QQ
     */
    @Column(name = "sectqq")
    private String sectQQ;

    /**
     * 科室是否有效
     */
    @Column(name = "isvalid")
    private boolean isValid;

    /**
     * 所属医院的ID
     */
    @Column(name = "hospital_sectId")
    private int hospitalId;

    /**
     * This plain int column has no further use inside this class, and equals ignores it.
     */
    @Column(name = "mark")
    private int mark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }

    public String getSectDesc() {
        return sectDesc;
    }

    public void setSectDesc(String sectDesc) {
        this.sectDesc = sectDesc;
    }

    public String getSectQQ() {
        return sectQQ;
    }

    public void setSectQQ(String sectQQ) {
        this.sectQQ = sectQQ;
    }

    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getDoctorCount() {
        return doctorCount;
    }

    public void setDoctorCount(int doctorCount) {
        this.doctorCount = doctorCount;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Returns false for a null argument or when the other's hospitalId is -1. Otherwise only
     * hospitalId and id are compared, so a renamed or invalidated sect with the same pair still
     * equals the old one. Example: hospital 2 with sect 5 equals hospital 2 with sect 5 whatever
     * the sectName.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        Sect sect = (Sect) obj;

        if (sect.getHospitalId() == -1)
            return false;
        return sect.getHospitalId() == hospitalId
                && sect.getId() == id;
    }
}
