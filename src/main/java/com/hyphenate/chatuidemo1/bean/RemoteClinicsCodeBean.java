/*
 * Holds a message string and a list of ListBean records, each a flat set of fields read and
 * written through plain accessor pairs with no validation or derived values. Both classes
 * implement Serializable, so the two Object-typed fields in ListBean must hold serializable values
 * for a write to succeed.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and any field
 * change breaks reading back earlier serialized copies.
 */
public class RemoteClinicsCodeBean implements Serializable{

    private String message;
    /**
     * Null until setList runs, and stored as the same instance passed in, so callers must handle
     * null and empty separately, and changes made through getList affect this bean.
     */
    private List<ListBean> list;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable{

        /**
         * Primitive int, so an unset value reads as 0.
         */
        private int hospitalizationid;
        private String roundsspecialistid;
        private String pathogeny;
        private String doctorname;
        private String roundsspecialistname;
        private String conditiondescription;
        private String bedno;
        private String hospitalname;
        /**
         * Primitive boolean, so it reads false when never set. Its getter is isWhether, the
         * JavaBeans form for booleans, rather than getWhether.
         */
        private boolean whether;
        private String roundhospitalid;
        /**
         * Also defaults to 0, so 0 cannot be told apart from a missing id.
         */
        private int id;
        private String roundtime;
        /**
         * Object-typed: any value or null may be stored, readers must cast, and the value must be
         * Serializable for the bean to be written.
         */
        private Object leavehospitaltime;
        private String admissiontime;
        private String inpatientno;
        /**
         * A String here, while the record classes in RegistrationBean keep patientid as an int, so
         * matching records across the two needs a conversion.
         */
        private String patientid;
        private String departmentid;
        /**
         * Any int is stored with no range check.
         */
        private int sex;
        private String homeaddress;
        private String hospitalid;
        private String patientname;
        /**
         * Unlike doctorname, which is a String, this is an Object, so its runtime type must be
         * checked before use.
         */
        private Object doctorid;
        private String phone;
        private String departmentname;
        /**
         * Text, not a number; Integer.parseInt on it throws NumberFormatException when it is null
         * or non-numeric.
         */
        private String age;

        public int getHospitalizationid() {
            return hospitalizationid;
        }

        public void setHospitalizationid(int hospitalizationid) {
            this.hospitalizationid = hospitalizationid;
        }

        public String getRoundsspecialistid() {
            return roundsspecialistid;
        }

        public void setRoundsspecialistid(String roundsspecialistid) {
            this.roundsspecialistid = roundsspecialistid;
        }

        public String getPathogeny() {
            return pathogeny;
        }

        public void setPathogeny(String pathogeny) {
            this.pathogeny = pathogeny;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public String getRoundsspecialistname() {
            return roundsspecialistname;
        }

        public void setRoundsspecialistname(String roundsspecialistname) {
            this.roundsspecialistname = roundsspecialistname;
        }

        public String getConditiondescription() {
            return conditiondescription;
        }

        public void setConditiondescription(String conditiondescription) {
            this.conditiondescription = conditiondescription;
        }

        public String getBedno() {
            return bedno;
        }

        public void setBedno(String bedno) {
            this.bedno = bedno;
        }

        /**
         * Returns false for a record whose flag was never set, the same result as an explicit
         * false.
         */
        public boolean isWhether() {
            return whether;
        }

        public void setWhether(boolean whether) {
            this.whether = whether;
        }

        public String getHospitalname() {
            return hospitalname;
        }

        public void setHospitalname(String hospitalname) {
            this.hospitalname = hospitalname;
        }

        public String getRoundtime() {
            return roundtime;
        }

        public void setRoundtime(String roundtime) {
            this.roundtime = roundtime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getLeavehospitaltime() {
            return leavehospitaltime;
        }

        public void setLeavehospitaltime(Object leavehospitaltime) {
            this.leavehospitaltime = leavehospitaltime;
        }

        public String getAdmissiontime() {
            return admissiontime;
        }

        public void setAdmissiontime(String admissiontime) {
            this.admissiontime = admissiontime;
        }

        public String getInpatientno() {
            return inpatientno;
        }

        public void setInpatientno(String inpatientno) {
            this.inpatientno = inpatientno;
        }

        public String getPatientid() {
            return patientid;
        }

        public void setPatientid(String patientid) {
            this.patientid = patientid;
        }

        public String getDepartmentid() {
            return departmentid;
        }

        public void setDepartmentid(String departmentid) {
            this.departmentid = departmentid;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getHomeaddress() {
            return homeaddress;
        }

        public void setHomeaddress(String homeaddress) {
            this.homeaddress = homeaddress;
        }

        public String getRoundhospitalid() {
            return roundhospitalid;
        }

        public void setRoundhospitalid(String roundhospitalid) {
            this.roundhospitalid = roundhospitalid;
        }

        public String getPatientname() {
            return patientname;
        }

        public void setPatientname(String patientname) {
            this.patientname = patientname;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public Object getDoctorid() {
            return doctorid;
        }

        /**
         * Accepts any object, including null, without a type check.
         */
        public void setDoctorid(Object doctorid) {
            this.doctorid = doctorid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public String getAge() {
            return age;
        }

        /**
         * Last setter; like all the others it stores the value as given, so null and an empty
         * string stay distinct.
         */
        public void setAge(String age) {
            this.age = age;
        }
    }
}
