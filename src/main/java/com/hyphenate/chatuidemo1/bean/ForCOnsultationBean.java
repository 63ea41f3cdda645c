/*
 * Groups records of four kinds, each kind kept in its own list, plus a message string, into one
 * object that Java serialization can write as a whole. The four nested record classes declare the
 * same fields, except that TypecBean and TypebBean also carry note. They share no code and no
 * supertype beyond Serializable, so a field added to one must be added to the others by hand. The
 * accessors only hand fields in and out, with no copying or checks.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类
 */
public class ForCOnsultationBean implements Serializable {


    /**
     * Plain text kept beside the four record lists; like every reference field in this file it
     * starts as null and only its setter changes it.
     */
    private String message;
    /**
     * The list fields start as null, not as empty lists, so callers must check for null before
     * iterating; this class treats an absent list and an empty one as separate states and never
     * merges them.
     */
    private List<TypecBean> typec;
    private List<TypebBean> typeb;
    /**
     * Writing this object with ObjectOutputStream also writes every element of each list. That
     * works only because each nested record class implements Serializable and because the List
     * object passed in is itself serializable, as ArrayList is. An element type without
     * Serializable would make writeObject throw NotSerializableException.
     */
    private List<TypeaBean> typea;
    private List<TypedBean> typed;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through the
     * result changes this object's contents directly.
     */
    public List<TypecBean> getTypec() {
        return typec;
    }

    /**
     * Keeps the caller's list by reference. Later changes the caller makes to that list show
     * through here, and passing null puts the field back to its starting state.
     */
    public void setTypec(List<TypecBean> typec) {
        this.typec = typec;
    }

    public List<TypebBean> getTypeb() {
        return typeb;
    }

    public void setTypeb(List<TypebBean> typeb) {
        this.typeb = typeb;
    }

    public List<TypeaBean> getTypea() {
        return typea;
    }

    /**
     * Only a List of TypeaBean is accepted. Records of the other three kinds cannot be placed
     * here, even TypedBean with its identical fields, because the types are unrelated.
     */
    public void setTypea(List<TypeaBean> typea) {
        this.typea = typea;
    }

    public List<TypedBean> getTyped() {
        return typed;
    }

    public void setTyped(List<TypedBean> typed) {
        this.typed = typed;
    }



    /**
     * One of the two record kinds that carry a note field; apart from note, its fields match those
     * of the other three kinds by name and type.
     */
    public static class TypecBean  implements Serializable {

        /**
         * Every field except patientid and id is a String, so the identifiers launchdoctorid,
         * callingid, doctorid and wasid are text and are never checked as numbers.
         */
        private String launchdoctorid;
        private String launchdoctorname;
        private String instructions;
        private String callingaccount;
        /**
         * An int, so it reads 0 when never set, whereas the String fields read null; a value of 0
         * cannot be told apart from an unset one.
         */
        private int patientid;
        private String wasname;
        private String wasaccount;
        private String callingname;
        private String check;
        private String type;
        private String doctorname;
        private String callingid;
        /**
         * Stored as raw text with no parsing or format check, so sorting or comparing by time
         * needs the caller to parse it first; the same holds for creationtime.
         */
        private String calltime;
        private String patientname;
        private String initiate;
        private String doctorid;
        /**
         * Kept only as a name, with no department id field beside it, so grouping records by
         * department means comparing this text exactly.
         */
        private String departmentname;
        private int id;
        private String creationtime;
        private String wasid;
        /**
         * TypeaBean and TypedBean have no such field, so copying a TypecBean into either of those
         * kinds drops this value.
         */
        private String note;

        public String getLaunchdoctorid() {
            return launchdoctorid;
        }

        public void setLaunchdoctorid(String launchdoctorid) {
            this.launchdoctorid = launchdoctorid;
        }

        public String getLaunchdoctorname() {
            return launchdoctorname;
        }

        public void setLaunchdoctorname(String launchdoctorname) {
            this.launchdoctorname = launchdoctorname;
        }

        public String getInstructions() {
            return instructions;
        }

        /**
         * Like every setter in this file, it stores the value as given, with no trimming, length
         * limit or null check.
         */
        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getCallingaccount() {
            return callingaccount;
        }

        public void setCallingaccount(String callingaccount) {
            this.callingaccount = callingaccount;
        }

        public int getPatientid() {
            return patientid;
        }

        /**
         * Takes an int, so a caller holding this id as text must parse it first, unlike doctorid,
         * whose setter takes a String.
         */
        public void setPatientid(int patientid) {
            this.patientid = patientid;
        }

        public String getWasname() {
            return wasname;
        }

        public void setWasname(String wasname) {
            this.wasname = wasname;
        }

        public String getWasaccount() {
            return wasaccount;
        }

        public void setWasaccount(String wasaccount) {
            this.wasaccount = wasaccount;
        }

        public String getCallingname() {
            return callingname;
        }

        public void setCallingname(String callingname) {
            this.callingname = callingname;
        }

        public String getCheck() {
            return check;
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public String getCallingid() {
            return callingid;
        }

        public void setCallingid(String callingid) {
            this.callingid = callingid;
        }

        public String getCalltime() {
            return calltime;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }

        public String getPatientname() {
            return patientname;
        }

        /**
         * The name is kept apart from patientid with no lookup between them, so changing one
         * leaves the other as it was.
         */
        public void setPatientname(String patientname) {
            this.patientname = patientname;
        }

        public String getInitiate() {
            return initiate;
        }

        public void setInitiate(String initiate) {
            this.initiate = initiate;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public int getId() {
            return id;
        }

        /**
         * Any int is stored, including 0 and negatives; nothing checks that id values are unique
         * within a list.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getCreationtime() {
            return creationtime;
        }

        public void setCreationtime(String creationtime) {
            this.creationtime = creationtime;
        }

        public String getWasid() {
            return wasid;
        }

        public void setWasid(String wasid) {
            this.wasid = wasid;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    /**
     * Has the same 21 fields as TypecBean, note included; only the order of its accessor methods
     * differs, which changes nothing for callers. As in every class here, no serialVersionUID is
     * declared, so the default one is computed from the class's shape. Adding, removing or
     * retyping a field then makes previously serialized bytes fail to read back with
     * InvalidClassException.
     */
    public static class TypebBean  implements Serializable {

        private String launchdoctorid;
        private String launchdoctorname;
        private String instructions;
        private String callingaccount;
        private int patientid;
        private String wasname;
        private String wasaccount;
        private String callingname;
        private String check;
        private String type;
        private String doctorname;
        private String callingid;
        private String calltime;
        private String patientname;
        private String initiate;
        private String doctorid;
        private String departmentname;
        private int id;
        private String creationtime;
        private String wasid;
        /**
         * Declared last, but its getter and setter sit right after those for instructions; field
         * order has no effect on how the accessors behave.
         */
        private String note;

        public String getLaunchdoctorid() {
            return launchdoctorid;
        }

        public void setLaunchdoctorid(String launchdoctorid) {
            this.launchdoctorid = launchdoctorid;
        }

        public String getLaunchdoctorname() {
            return launchdoctorname;
        }

        public void setLaunchdoctorname(String launchdoctorname) {
            this.launchdoctorname = launchdoctorname;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCallingaccount() {
            return callingaccount;
        }

        public void setCallingaccount(String callingaccount) {
            this.callingaccount = callingaccount;
        }

        public int getPatientid() {
            return patientid;
        }

        public void setPatientid(int patientid) {
            this.patientid = patientid;
        }

        public String getWasname() {
            return wasname;
        }

        public void setWasname(String wasname) {
            this.wasname = wasname;
        }

        public String getWasaccount() {
            return wasaccount;
        }

        public void setWasaccount(String wasaccount) {
            this.wasaccount = wasaccount;
        }

        /**
         * callingid, callingname and callingaccount form one group of id, name and account text,
         * and wasid, wasname and wasaccount form another. Nothing here checks that the three
         * values in a group agree.
         */
        public String getCallingname() {
            return callingname;
        }

        public void setCallingname(String callingname) {
            this.callingname = callingname;
        }

        public String getCheck() {
            return check;
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public String getCallingid() {
            return callingid;
        }

        public void setCallingid(String callingid) {
            this.callingid = callingid;
        }

        public String getCalltime() {
            return calltime;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }

        public String getPatientname() {
            return patientname;
        }

        public void setPatientname(String patientname) {
            this.patientname = patientname;
        }

        public String getInitiate() {
            return initiate;
        }

        public void setInitiate(String initiate) {
            this.initiate = initiate;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        /**
         * Each kind has its own id field; nothing in this file relates a TypebBean id to an equal
         * id in another kind's list.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreationtime() {
            return creationtime;
        }

        public void setCreationtime(String creationtime) {
            this.creationtime = creationtime;
        }

        public String getWasid() {
            return wasid;
        }

        public void setWasid(String wasid) {
            this.wasid = wasid;
        }
    }

    /**
     * Carries 20 fields, every field of TypecBean except note, so any note text is lost when a
     * record is held in this form.
     */
    public static class TypeaBean implements Serializable {

        private String launchdoctorid;
        private String launchdoctorname;
        private String instructions;
        private String callingaccount;
        private int patientid;
        private String wasname;
        private String wasaccount;
        private String callingname;
        private String check;
        private String type;
        private String doctorname;
        private String callingid;
        private String calltime;
        private String patientname;
        private String initiate;
        private String doctorid;
        private String departmentname;
        private int id;
        private String creationtime;
        private String wasid;


        public String getLaunchdoctorid() {
            return launchdoctorid;
        }

        /**
         * launchdoctorid and doctorid are separate fields set independently; the class does not
         * require them to differ or to match.
         */
        public void setLaunchdoctorid(String launchdoctorid) {
            this.launchdoctorid = launchdoctorid;
        }

        public String getLaunchdoctorname() {
            return launchdoctorname;
        }

        public void setLaunchdoctorname(String launchdoctorname) {
            this.launchdoctorname = launchdoctorname;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }


        public String getCallingaccount() {
            return callingaccount;
        }

        public void setCallingaccount(String callingaccount) {
            this.callingaccount = callingaccount;
        }

        public int getPatientid() {
            return patientid;
        }

        public void setPatientid(int patientid) {
            this.patientid = patientid;
        }

        public String getWasname() {
            return wasname;
        }

        public void setWasname(String wasname) {
            this.wasname = wasname;
        }

        public String getWasaccount() {
            return wasaccount;
        }

        public void setWasaccount(String wasaccount) {
            this.wasaccount = wasaccount;
        }

        public String getCallingname() {
            return callingname;
        }

        public void setCallingname(String callingname) {
            this.callingname = callingname;
        }

        public String getCheck() {
            return check;
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public String getType() {
            return type;
        }

        /**
         * type is free text, set independently of which list holds the record, so a TypeaBean may
         * carry any type string.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public String getCallingid() {
            return callingid;
        }

        public void setCallingid(String callingid) {
            this.callingid = callingid;
        }

        public String getCalltime() {
            return calltime;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }

        public String getPatientname() {
            return patientname;
        }

        public void setPatientname(String patientname) {
            this.patientname = patientname;
        }

        public String getInitiate() {
            return initiate;
        }

        public void setInitiate(String initiate) {
            this.initiate = initiate;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreationtime() {
            return creationtime;
        }

        public void setCreationtime(String creationtime) {
            this.creationtime = creationtime;
        }

        public String getWasid() {
            return wasid;
        }

        public void setWasid(String wasid) {
            this.wasid = wasid;
        }


    }

    /**
     * Field for field the same as TypeaBean, yet a distinct type, so neither can be put in the
     * other's list. Moving a record between typea and typed means copying all 20 fields one by
     * one.
     */
    public static class TypedBean  implements Serializable{

        private String launchdoctorid;
        private String launchdoctorname;
        private String instructions;
        private String callingaccount;
        private int patientid;
        private String wasname;
        private String wasaccount;
        private String callingname;
        private String check;
        private String type;
        private String doctorname;
        private String callingid;
        private String calltime;
        private String patientname;
        private String initiate;
        private String doctorid;
        private String departmentname;
        private int id;
        private String creationtime;
        private String wasid;

        public String getLaunchdoctorid() {
            return launchdoctorid;
        }

        public void setLaunchdoctorid(String launchdoctorid) {
            this.launchdoctorid = launchdoctorid;
        }

        public String getLaunchdoctorname() {
            return launchdoctorname;
        }

        public void setLaunchdoctorname(String launchdoctorname) {
            this.launchdoctorname = launchdoctorname;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getCallingaccount() {
            return callingaccount;
        }

        public void setCallingaccount(String callingaccount) {
            this.callingaccount = callingaccount;
        }

        public int getPatientid() {
            return patientid;
        }

        public void setPatientid(int patientid) {
            this.patientid = patientid;
        }

        public String getWasname() {
            return wasname;
        }

        public void setWasname(String wasname) {
            this.wasname = wasname;
        }

        public String getWasaccount() {
            return wasaccount;
        }

        public void setWasaccount(String wasaccount) {
            this.wasaccount = wasaccount;
        }

        public String getCallingname() {
            return callingname;
        }

        public void setCallingname(String callingname) {
            this.callingname = callingname;
        }

        public String getCheck() {
            return check;
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDoctorname() {
            return doctorname;
        }

        /**
         * doctorname is set separately from doctorid, and launchdoctorname from launchdoctorid, so
         * updating an id does not update the matching name.
         */
        public void setDoctorname(String doctorname) {
            this.doctorname = doctorname;
        }

        public String getCallingid() {
            return callingid;
        }

        public void setCallingid(String callingid) {
            this.callingid = callingid;
        }

        public String getCalltime() {
            return calltime;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }

        public String getPatientname() {
            return patientname;
        }

        public void setPatientname(String patientname) {
            this.patientname = patientname;
        }

        public String getInitiate() {
            return initiate;
        }

        public void setInitiate(String initiate) {
            this.initiate = initiate;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreationtime() {
            return creationtime;
        }

        public void setCreationtime(String creationtime) {
            this.creationtime = creationtime;
        }

        /**
         * Returns null until setWasid is called. The class never fills a field on its own, so a
         * record built with new holds null in every String field and 0 in its two int fields.
         */
        public String getWasid() {
            return wasid;
        }

        public void setWasid(String wasid) {
            this.wasid = wasid;
        }
    }
}
