/*
 * Holds one appointment between a patient and a doctor, both as a database row and as a value
 * passed between Android components. The xUtils annotations map each field to a column of the
 * appointment table. The Parcelable implementation flattens the same sixteen fields into a Parcel
 * and rebuilds them through CREATOR. Identity rests on four fields only: appointId, availableTime,
 * doctorId and patientId. equals and hashCode both use these four, so equal appointments always
 * hash alike.
 */
package com.hyphenate.chatuidemo1.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "appointment")
public class Appointment extends BaseEntity implements Parcelable {

    /**
     * Primary key with autoGen false, so the database does not assign it and the caller must set
     * it before the row is saved.
     */
    @Column(name = "appointId", isId = true, autoGen = false)
    private int appointId;
    @Column(name = "information")
    private String information;
    /**
     * 预约方式
     */
    @Column(name = "type")
    private int type = 0;
    @Column(name = "availableAddress")
    private String availableAddress;
    /**
     * Start of the available window; unlike availableTimeEnd it is part of the appointment's
     * identity in equals and hashCode.
     */
    @Column(name = "availableTime")
    private long availableTime;
    @Column(name = "availableTimeEnd")
    private long availableTimeEnd;
    @Column(name = "patientId")
    private int patientId;
    @Column(name = "patientname")
    private String patientname;
    @Column(name = "patientimage")
    private String patientimage;
    @Column(name = "doctorId")
    private int doctorId;
    /**
     * The doctor and patient detail columns use underscore names such as _doctor_name that differ
     * from the field names, so raw queries must use the column names from the annotations.
     */
    @Column(name = "_doctor_name")
    private String doctorName;
    @Column(name = "_doctor_image")
    private String doctorImage;
    @Column(name = "_patient_mobile")
    private String patientMobile;
    @Column(name = "_medical_records")
    private String medicalRecords;
    /**
     * Fee held as a float; in the Parcel it travels between patientMobile and medicalRecords, not
     * in declaration order.
     */
    @Column(name = "chatFee")
    private float chatFee;
    @Column(name = "reply")
    private String reply;

    public int getAppointId() {
        return appointId;
    }

    public void setAppointId(int appointId) {
        this.appointId = appointId;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvailableAddress() {
        return availableAddress;
    }

    public void setAvailableAddress(String availableAddress) {
        this.availableAddress = availableAddress;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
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

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getMedicalRecords() {
        return medicalRecords;
    }

    public void setMedicalRecords(String medicalRecords) {
        this.medicalRecords = medicalRecords;
    }

    public long getAvailableTimeEnd() {
        return availableTimeEnd;
    }

    public void setAvailableTimeEnd(long availableTimeEnd) {
        this.availableTimeEnd = availableTimeEnd;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientimage() {
        return patientimage;
    }

    public void setPatientimage(String patientimage) {
        this.patientimage = patientimage;
    }

    public float getChatFee() {
        return chatFee;
    }

    public void setChatFee(float chatFee) {
        this.chatFee = chatFee;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Static accessor that returns the shared CREATOR instance rather than creating a new one.
     */
    public static Parcelable.Creator<Appointment> getCREATOR() {
        return CREATOR;
    }

    /**
     * Equality on appointId, availableTime, doctorId and patientId; details such as reply, chatFee
     * or the address never affect the result, and a null or non-Appointment argument gives false.
     */
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof Appointment))
            return false;
        Appointment object = (Appointment) o;
        // The same instance returns true before the fields are compared.
        if (object == this)
            return true;
        if (object.getAppointId() == appointId && object.getAvailableTime() == availableTime
                && object.getDoctorId() == doctorId && object.getPatientId() == patientId)
            return true;
        return false;
    }

    /**
     * Built from the same fields that equals compares.
     */
    public int hashCode() {
        // Worked example: appointId 1, availableTime 0, doctorId 2 and patientId 3 step through 1,
        // then 31, then 963, and end at 29856.
        int result = appointId;
        // Folds the 64-bit time into 32 bits by xoring its high and low halves, the same mixing
        // that Long.hashCode uses.
        result = 31 * result + (int) (availableTime ^ (availableTime >>> 32));
        result = 31 * result + doctorId;
        result = 31 * result + patientId;
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in a fixed positional order. createFromParcel must read them back
     * in exactly this order and with the same types, or each later field shifts and receives the
     * wrong value. A new field has to go in at the same position in both methods.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(appointId);
        parcel.writeString(information);
        parcel.writeInt(type);
        parcel.writeString(availableAddress);
        parcel.writeLong(availableTime);
        parcel.writeLong(availableTimeEnd);
        parcel.writeInt(patientId);
        parcel.writeString(patientname);
        parcel.writeString(patientimage);
        parcel.writeInt(doctorId);
        parcel.writeString(doctorName);
        parcel.writeString(doctorImage);
        parcel.writeString(patientMobile);
        parcel.writeFloat(chatFee);
        parcel.writeString(medicalRecords);
        parcel.writeString(reply);
    }

    /**
     * Android requires a public static final CREATOR on every Parcelable; the framework uses it to
     * rebuild Appointment objects from a Parcel.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {

        public Appointment createFromParcel(Parcel parcel) {
            // Built with the implicit no-argument constructor and then filled through setters, so
            // type takes the parcel value rather than keeping its default of 0.
            Appointment appointment = new Appointment();
            appointment.setAppointId(parcel.readInt());
            appointment.setInformation(parcel.readString());
            appointment.setType(parcel.readInt());
            appointment.setAvailableAddress(parcel.readString());
            appointment.setAvailableTime(parcel.readLong());
            appointment.setAvailableTimeEnd(parcel.readLong());
            appointment.setPatientId(parcel.readInt());
            appointment.setPatientname(parcel.readString());
            appointment.setPatientimage(parcel.readString());
            appointment.setDoctorId(parcel.readInt());
            appointment.setDoctorName(parcel.readString());
            appointment.setDoctorImage(parcel.readString());
            appointment.setPatientMobile(parcel.readString());
            appointment.setChatFee(parcel.readFloat());
            appointment.setMedicalRecords(parcel.readString());
            appointment.setReply(parcel.readString());
            return appointment;
        }

        // Returns an array of the requested length with every slot null.
        public Appointment[] newArray(int i) {
            return new Appointment[i];
        }
    };
}
