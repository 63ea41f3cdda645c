/*
 * Represents a row in the doctor table, mapped by xUtils column annotations. It also holds
 * in-memory User, Hospital and Sect objects that are not columns. getUser returns the attached
 * in-memory User, while getDbUser looks up the stored User by this doctor's userId through the
 * EntityDao singleton. equals treats two doctors as the same when doctorId, userId, hosId and
 * sectId all match, and rejects any argument whose doctorId is -1.
 */
package com.hyphenate.chatuidemo1.entity;

import com.hyphenate.chatuidemo1.db.EntityDao;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "doctor")
public class Doctor extends BaseEntity {

    /**
     * Primary key with autoGen false, so callers assign the id before saving.
     */
    @Column(name = "doctorid", isId = true, autoGen = false)
    private int doctorId;
    /**
     * Links to the User table; getDbUser searches the userid column with this value.
     */
    @Column(name = "userid")
    private int userId;
    @Column(name = "bossId")
    private int bossId;
    //医生助理id
    @Column(name = "assistantId")
    private int assistantId;
    //预约费用
    @Column(name = "reservationfee")
    private float reservationfee;
    //医院id
    @Column(name = "hosId")
    private int hosId;
    //科室id
    @Column(name = "sectId")
    private int sectId;
    //职位
    @Column(name = "position")
    private String position;
    @Column(name = "specialtyDese")
    private String specialtyDese;
    //咨询费用
    @Column(name = "consultfee")
    private float consultfee;
    /**
     * Starts false; its getter is named getIsValid, and famous and isreservation follow the same
     * get-prefixed pattern.
     */
    @Column(name = "isvalid")
    private boolean isValid;
    @Column(name = "tag")
    private String tag;
    @Column(name = "mark")
    private String mark;
    @Column(name = "famous")
    private boolean famous;
    /**
     * A boxed Long, so it stays null until set and getEffectiveTime can return null; unboxing that
     * result into a long throws NullPointerException.
     */
    @Column(name = "effectiveTime")
    private Long effectiveTime;
    /**
     * Defaults to true, unlike the other boolean columns, which start false.
     */
    @Column(name = "isreservation")
    private boolean isreservation = true;
    @Column(name = "hosName")
    private String hosName;
    @Column(name = "sectName")
    private String sectName;

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }

    public boolean getIsreservation() {
        return isreservation;
    }

    public void setIsreservation(boolean isreservation) {
        this.isreservation = isreservation;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public int getBossId() {
        return bossId;
    }

    public void setBossId(int bossId) {
        this.bossId = bossId;
    }

    public int getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(int assistantId) {
        this.assistantId = assistantId;
    }

    public float getReservationfee() {
        return reservationfee;
    }

    public void setReservationfee(float reservationfee) {
        this.reservationfee = reservationfee;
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

    public float getConsultfee() {
        return consultfee;
    }

    public void setConsultfee(float consultfee) {
        this.consultfee = consultfee;
    }

    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean getFamous() {
        return famous;
    }

    public void setFamous(boolean famous) {
        this.famous = famous;
    }

    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    private User user = new User();

    public User getUser() {
        return user;
    }

    private Hospital hospital = new Hospital();

    public Hospital getHospital(){
        return hospital;
    }

    private Sect sect = new Sect();

    public  Sect getSect(){
        return  sect;
    }

    /**
     * Queries the User table for rows whose userid column equals this doctor's userId passed as
     * text; for example, 42 becomes "42". It returns the first match, or null when the result is
     * null or empty. A DbException from the query propagates to the caller.
     */
    public User getDbUser() throws DbException {

         List<User> users = EntityDao.getInstance().findByTag(User.class, "userid", "=", userId + "");
        if(users != null && users.size() != 0)
            return users.get(0);

        return null;
    }

    /**
     * Any non-null argument is cast to Doctor; fees, names and flags play no part, and an argument
     * with doctorId -1 is never equal.
     */
    public boolean equals(Object o){
        if(o == null)
            return  false;
        Doctor object = (Doctor) o;
        if(object.getDoctorId() == -1)
            return false;
        if(object.getDoctorId() == doctorId && object.getUserId() == userId && object.getHosId() == hosId
                && object.getSectId() == sectId)
            return  true;
        return  false;
    }
}
