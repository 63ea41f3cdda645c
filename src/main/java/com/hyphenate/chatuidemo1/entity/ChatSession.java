/*
 * Stores one chat session row in the chatsesstion table. Each row holds the two participants'
 * mobile numbers, names and images, the start, effective and end times, and the chat type. It also
 * holds a summary of the latest message with its talker and time. Every field is a plain column
 * with a getter and setter. The id alone decides both equality and the hash code, so sessions with
 * the same id are treated as one whatever their other values.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chatsesstion")
public class ChatSession extends BaseEntity {

    /**
     * Primary key with autoGen false; the caller assigns the id, and it is the only basis of
     * equals and hashCode.
     */
    @Column(name = "_id", isId = true, autoGen = false)
    private int id;
    @Column(name = "_doctor_mobile")
    private String doctorMobile;
    @Column(name = "_patient_mobile")
    private String patientMobile;
    /**
     * 预约开始时间
     */
    @Column(name = "_start_time")
    private long startTime;
    /**
     * A third time value next to start and end; nothing in this class enforces any order among the
     * three.
     */
    @Column(name = "_effective_time")
    private long effectiveTime;
    @Column(name = "_end_time")
    private long endTime;
    /**
     * 聊天类型
     */
    @Column(name = "_chat_type")
    private int chatType;
    @Column(name = "_patient_name")
    private String patientName;
    @Column(name = "_patient_image")
    private String patientImage;
    @Column(name = "_doctor_name")
    private String doctorName;
    @Column(name = "_doctor_image")
    private String doctorImage;

    /**
     * 最新消息
     */
    @Column(name = "_last_message")
    private String lastMessage;
    /**
     * 最后说的人
     */
    @Column(name = "_last_talker")
    private int lastTalker;

    /**
     * Time of the latest message, stored next to lastMessage and lastTalker; each of the three
     * setters updates only its own field.
     */
    @Column(name = "_last_time")
    private long lastTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientImage() {
        return patientImage;
    }

    public void setPatientImage(String patientImage) {
        this.patientImage = patientImage;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getLastTalker() {
        return lastTalker;
    }

    public void setLastTalker(int lastTalker) {
        this.lastTalker = lastTalker;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Any non-null argument is cast to ChatSession, and a matching id returns true at once, so
     * equality is decided by id alone.
     */
    public boolean equals(Object o) {
        if (o == null)
            return false;
        ChatSession object = (ChatSession) o;
        if(object.getId() == getId())
            return true;

        if (object.getId() == getId() && object.getDoctorMobile().equals(getDoctorMobile()) &&
                object.getPatientMobile().equals(getPatientMobile())
                && object.getLastTime() == getLastTime())
            return true;
        return false;
    }

    /**
     * Returns the id, which matches equals: two sessions with id 7 but different lastMessage are
     * equal and both hash to 7, so a HashSet keeps only the first one.
     */
    public int hashCode() {
        return id;
    }
}
