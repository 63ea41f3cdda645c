/*
 * Maps one row of the xUtils table "hospital" to a Java object, each field bound to a column by
 * its @Column name. The private fields are reached only through plain getters and setters, and
 * equals decides identity from the hospital name together with hosId.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hospital")
public class Hospital extends BaseEntity {
    @Column(name = "hosname")
    private String hosName;
    @Column(name = "hosdesc")
    private String hosDesc;
    @Column(name = "hoslevel")
    private String hosLevel;
    @Column(name = "nation")
    private String nation;
    @Column(name = "province")
    private String province;
    @Column(name = "city")
    private String city;
    @Column(name = "mark")
    private int mark;

    @Column(name = "pym")
    private String pym;
    @Column(name = "hosimage")
    private String hosImage;
    @Column(name = "isvalid")
    private boolean isValid;
    /**
     * This is the primary key with autoGen set to false, so xUtils does not generate it. The
     * caller must set hosId before the row is saved, and that value alone identifies the row.
     */
    @Column(isId = true, autoGen = false, name = "hosId")
    private int hosId;
    @Column(name = "doctorcount")
    private int doctorCount;
    @Column(name = "sectCount")
    private int sectCount;
    @Column(name = "hospicture")
    private String hospicture;

    public int getSectCount() {
        return sectCount;
    }

    public void setSectCount(int sectCount) {
        this.sectCount = sectCount;
    }

    public int getHosId() {
        return hosId;
    }

    public void setHosId(int hosId) {
        this.hosId = hosId;
    }

    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosDesc() {
        return hosDesc;
    }

    public void setHosDesc(String hosDesc) {
        this.hosDesc = hosDesc;
    }

    public String getHosLevel() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPym() {
        return pym;
    }

    public void setPym(String pym) {
        this.pym = pym;
    }

    public String getHosImage() {
        return hosImage;
    }

    public void setHosImage(String hosImage) {
        this.hosImage = hosImage;
    }

    public int getDoctorCount() {
        return doctorCount;
    }

    public void setDoctorCount(int doctorCount) {
        this.doctorCount = doctorCount;
    }

    public String getHospicture() {
        return hospicture;
    }

    public void setHospicture(String hospicture) {
        this.hospicture = hospicture;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Two hospitals are equal when the argument's name is non-null and equal to this name, and
     * their hosId values match. A null argument gives false. All other fields, including isValid
     * and mark, are ignored. Example: names "A" and "A" with hosId 3 and 3 give true, while hosId
     * 3 and 4 give false.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        Hospital hospital = (Hospital) obj;
        // Only the argument's name is checked here. When this object's name is null and the
        // other's is not, the equals call below returns false rather than throwing.
        if (hospital.getHosName() == null)
            return false;
        return hospital.getHosName().equals(hosName)
                && hospital.getHosId() == hosId;
    }
}
