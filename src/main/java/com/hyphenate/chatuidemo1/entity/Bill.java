/*
 * Plain mutable record of one payment: the paying and receiving ids, payment type, fee, time and a
 * text note. It also carries names, images and other display text for the patient and doctor. It
 * has no database annotations and does not override equals, so two Bill objects are equal only
 * when they are the same instance.
 */
package com.hyphenate.chatuidemo1.entity;

public class Bill {

    /**
     * Ids of the receiving and paying sides, held as plain ints that stay 0 until set.
     */
    private int payto;
    private int payfrom;
    private int paytype;
    /**
     * Fee stored as a float, so amounts are binary approximations; for example, 0.1 is held as
     * about 0.1000000015.
     */
    private float payfee;
    /**
     * Payment time stored as a long; it stays 0 until set.
     */
    private long paytime;
    private String payinfor;
    private String patientName;
    private String patientImage;
    /**
     * Age is kept as a String rather than a number, so it is shown as given and needs parsing
     * before any numeric comparison.
     */
    private String patientAge;
    private String doctorName;
    private String doctorImage;
    /**
     * Hospital name, sectname and position are plain display strings with no ids behind them.
     */
    private String hosname;
    private String sectname;
    private String position;

    public int getPayto() {
        return payto;
    }

    public void setPayto(int payto) {
        this.payto = payto;
    }

    public int getPayfrom() {
        return payfrom;
    }

    public void setPayfrom(int payfrom) {
        this.payfrom = payfrom;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getPayinfor() {
        return payinfor;
    }

    public void setPayinfor(String payinfor) {
        this.payinfor = payinfor;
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

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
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


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public float getPayfee() {
        return payfee;
    }

    public void setPayfee(float payfee) {
        this.payfee = payfee;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }
}
