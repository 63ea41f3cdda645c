/*
 * Holds a two-part result as plain value objects. The outer bean keeps one CallmapBean and one
 * WasmapBean, and each of those carries a message string and two lists, typec and typea, of record
 * beans. All four record classes declare the same twenty-five fields with the same types, yet each
 * is a separate nested type. Every method only reads or assigns its field, with no validation,
 * copying or derived values, so callers get back exactly what was stored, including null. Every
 * class in the tree implements Serializable, so a RegistrationBean can be serialized whole as long
 * as the values in its Object-typed fields are serializable too.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so Java derives one from each
 * class's structure. Adding, removing or retyping a field changes that derived value, and
 * previously serialized copies of that class will then fail to read back.
 */
public class RegistrationBean implements Serializable{

    /**
     * Starts null and stays null until setCallmap runs, so readers must null-check it before
     * reaching into its message or lists.
     */
    private CallmapBean callmap;
    /**
     * Independent of callmap: either, both or neither may be set, and nothing here keeps the two
     * in step.
     */
    private WasmapBean wasmap;

    /**
     * Returns the stored reference, not a copy, so changes made through the returned object are
     * visible through this bean too.
     */
    public CallmapBean getCallmap() {
        return callmap;
    }

    /**
     * Accepts null and simply replaces any earlier value; the previous CallmapBean is no longer
     * reachable from this bean.
     */
    public void setCallmap(CallmapBean callmap) {
        this.callmap = callmap;
    }

    /**
     * Same as getCallmap: the live WasmapBean is returned, or null if none was set.
     */
    public WasmapBean getWasmap() {
        return wasmap;
    }

    /**
     * Overwrites without checks, so passing null clears the wasmap part.
     */
    public void setWasmap(WasmapBean wasmap) {
        this.wasmap = wasmap;
    }

    /**
     * Same shape as CallmapBean below: a message plus two lists. Its nested TypecBean and
     * TypeaBean are distinct from CallmapBean's classes with the same simple names, so code that
     * uses both must qualify them, for example RegistrationBean.WasmapBean.TypecBean.
     */
    public static class WasmapBean implements Serializable{

        /**
         * Plain text with no checks; it is independent of the two lists, so a message may be
         * present while both lists are still null.
         */
        private String message;
        /**
         * Kept as the very List instance passed to setTypec, so adding to the list returned by
         * getTypec changes this bean. It is null, not empty, until set, and callers must handle
         * both cases.
         */
        private List<TypecBean> typec;
        /**
         * Follows the same rules as typec: shared reference, null until set, and no check on the
         * elements, so null entries are kept as given.
         */
        private List<TypeaBean> typea;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<TypecBean> getTypec() {
            return typec;
        }

        /**
         * Any List implementation is accepted. If an unmodifiable list is passed, later callers of
         * getTypec cannot add to or remove from it.
         */
        public void setTypec(List<TypecBean> typec) {
            this.typec = typec;
        }

        public List<TypeaBean> getTypea() {
            return typea;
        }

        /**
         * Replaces the typea reference only; the typec list is left untouched.
         */
        public void setTypea(List<TypeaBean> typea) {
            this.typea = typea;
        }

        /**
         * One record of the typec list. Its field list matches TypeaBean and both CallmapBean
         * record classes exactly, but a field added or renamed here is not added or renamed in the
         * other three.
         */
        public static class TypecBean implements Serializable{

            private String instructions;
            private String note;
            private String launchdoctorid;
            private String launchdoctorname;
            /**
             * Typed as Object, so it can hold a value of any type, and readers must check the
             * runtime type before casting. For the enclosing bean to serialize, whatever is stored
             * here must itself be Serializable, or writing throws NotSerializableException.
             */
            private Object registrationtype;
            /**
             * Primitive int, so an id that was never set reads as 0 rather than null. A stored 0
             * therefore cannot be told apart from a missing one.
             */
            private int id;
            private String callingaccount;
            private String wasname;
            /**
             * Kept as a plain int with no range check; whatever value the setter receives is
             * stored unchanged, and an unset value reads as 0.
             */
            private int sex;
            private String wasaccount;
            private String patientname;
            /**
             * patientid is an int while doctorid, launchdoctorid, callingid and wasid are Strings,
             * so comparing identifiers across these fields needs a conversion first.
             */
            private int patientid;
            private String doctorname;
            /**
             * Another Object-typed field with the same rules as registrationtype: no type check on
             * write, a cast needed on read, and a Serializable value needed for serialization.
             */
            private Object userid;
            private String initiate;
            private String callingname;
            private String check;
            private String callingid;
            /**
             * Held as text, not a number. Arithmetic on it needs parsing, for example
             * Integer.parseInt, which throws NumberFormatException on null or non-numeric content.
             */
            private String age;
            private String doctorid;
            private String departmentname;
            /**
             * creationtime and calltime are raw strings with no enforced format. Sorting them as
             * strings orders by characters, which matches time order only if every value uses the
             * same fixed-width format.
             */
            private String creationtime;
            private String type;
            private String calltime;
            private String wasid;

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

            public Object getRegistrationtype() {
                return registrationtype;
            }

            public void setRegistrationtype(Object registrationtype) {
                this.registrationtype = registrationtype;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCallingaccount() {
                return callingaccount;
            }

            public void setCallingaccount(String callingaccount) {
                this.callingaccount = callingaccount;
            }

            public String getWasname() {
                return wasname;
            }

            public void setWasname(String wasname) {
                this.wasname = wasname;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getWasaccount() {
                return wasaccount;
            }

            public void setWasaccount(String wasaccount) {
                this.wasaccount = wasaccount;
            }

            public String getPatientname() {
                return patientname;
            }

            public void setPatientname(String patientname) {
                this.patientname = patientname;
            }

            public int getPatientid() {
                return patientid;
            }

            public void setPatientid(int patientid) {
                this.patientid = patientid;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public void setDoctorname(String doctorname) {
                this.doctorname = doctorname;
            }

            public Object getUserid() {
                return userid;
            }

            /**
             * Accepts any object, or null, with no type check, so the value read back by getUserid
             * may be of any class.
             */
            public void setUserid(Object userid) {
                this.userid = userid;
            }

            public String getInitiate() {
                return initiate;
            }

            public void setInitiate(String initiate) {
                this.initiate = initiate;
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

            public String getCallingid() {
                return callingid;
            }

            public void setCallingid(String callingid) {
                this.callingid = callingid;
            }

            public String getAge() {
                return age;
            }

            /**
             * Stores the text as given; an empty string and null are both kept and are different
             * values.
             */
            public void setAge(String age) {
                this.age = age;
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

            public String getCreationtime() {
                return creationtime;
            }

            public void setCreationtime(String creationtime) {
                this.creationtime = creationtime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCalltime() {
                return calltime;
            }

            public void setCalltime(String calltime) {
                this.calltime = calltime;
            }

            public String getWasid() {
                return wasid;
            }

            public void setWasid(String wasid) {
                this.wasid = wasid;
            }
        }

        /**
         * Same twenty-five fields and accessors as TypecBean, but a separate type. An instance of
         * one cannot be assigned to the other, so moving a record between the typec and typea
         * lists means copying each field across.
         */
        public static class TypeaBean implements Serializable{

            private String instructions;
            private String note;
            private String launchdoctorid;
            private String launchdoctorname;
            /**
             * Object-typed like its TypecBean counterpart: callers cast on read, and the stored
             * value must be Serializable for the bean to be written.
             */
            private Object registrationtype;
            /**
             * Defaults to 0 when unset, as in TypecBean.
             */
            private int id;
            private String callingaccount;
            private String wasname;
            private int sex;
            private String wasaccount;
            private String patientname;
            private int patientid;
            private String doctorname;
            /**
             * Holds any object or null; serializing the enclosing bean fails if the held value is
             * not Serializable.
             */
            private Object userid;
            private String initiate;
            private String callingname;
            private String check;
            private String callingid;
            /**
             * Text rather than a number, so it needs parsing before any numeric use.
             */
            private String age;
            private String doctorid;
            private String departmentname;
            private String creationtime;
            private String type;
            private String calltime;
            private String wasid;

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

            public Object getRegistrationtype() {
                return registrationtype;
            }

            public void setRegistrationtype(Object registrationtype) {
                this.registrationtype = registrationtype;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCallingaccount() {
                return callingaccount;
            }

            public void setCallingaccount(String callingaccount) {
                this.callingaccount = callingaccount;
            }

            public String getWasname() {
                return wasname;
            }

            public void setWasname(String wasname) {
                this.wasname = wasname;
            }

            public int getSex() {
                return sex;
            }

            /**
             * No range check; any int is stored as passed.
             */
            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getWasaccount() {
                return wasaccount;
            }

            public void setWasaccount(String wasaccount) {
                this.wasaccount = wasaccount;
            }

            public String getPatientname() {
                return patientname;
            }

            public void setPatientname(String patientname) {
                this.patientname = patientname;
            }

            public int getPatientid() {
                return patientid;
            }

            public void setPatientid(int patientid) {
                this.patientid = patientid;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public void setDoctorname(String doctorname) {
                this.doctorname = doctorname;
            }

            public Object getUserid() {
                return userid;
            }

            /**
             * No type check on the value; whatever is passed, including null, becomes the result
             * of getUserid.
             */
            public void setUserid(Object userid) {
                this.userid = userid;
            }

            public String getInitiate() {
                return initiate;
            }

            public void setInitiate(String initiate) {
                this.initiate = initiate;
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

            public String getCallingid() {
                return callingid;
            }

            public void setCallingid(String callingid) {
                this.callingid = callingid;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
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

            public String getCreationtime() {
                return creationtime;
            }

            public void setCreationtime(String creationtime) {
                this.creationtime = creationtime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCalltime() {
                return calltime;
            }

            public void setCalltime(String calltime) {
                this.calltime = calltime;
            }

            public String getWasid() {
                return wasid;
            }

            public void setWasid(String wasid) {
                this.wasid = wasid;
            }
        }
    }

    /**
     * Mirror of WasmapBean with its own nested record types. Both maps may be set on one
     * RegistrationBean at the same time, and nothing links their lists or checks that they agree.
     */
    public static class CallmapBean implements Serializable{

        /**
         * Free text independent of the lists; null until setMessage runs.
         */
        private String message;
        /**
         * Same reference rules as WasmapBean's typec: the List passed in is stored as is, the
         * getter returns that same instance, and the field stays null until set.
         */
        private List<TypecBean> typec;
        /**
         * Null until setTypea runs; its elements are CallmapBean.TypeaBean, not
         * WasmapBean.TypeaBean.
         */
        private List<TypeaBean> typea;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<TypecBean> getTypec() {
            return typec;
        }

        public void setTypec(List<TypecBean> typec) {
            this.typec = typec;
        }

        public List<TypeaBean> getTypea() {
            return typea;
        }

        /**
         * Replaces the whole list reference. Later changes to the list the caller passed in stay
         * visible here, since no copy is made.
         */
        public void setTypea(List<TypeaBean> typea) {
            this.typea = typea;
        }

        /**
         * Record type for CallmapBean's typec list, with the same fields as the WasmapBean record
         * classes. Because it is a separate class, a list of it cannot be handed to
         * WasmapBean.setTypec.
         */
        public static class TypecBean implements Serializable{

            private String instructions;
            private String note;
            private String launchdoctorid;
            private String launchdoctorname;
            /**
             * Any type may be stored; read it back with an instanceof check before casting, and
             * store only serializable values if the tree is to be serialized.
             */
            private Object registrationtype;
            /**
             * Primitive, so an unset id is 0.
             */
            private int id;
            private String callingaccount;
            private String wasname;
            private int sex;
            private String wasaccount;
            private String patientname;
            /**
             * An int here, while the other identifiers in this record are Strings.
             */
            private int patientid;
            private String doctorname;
            /**
             * Object-typed, with the same casting and serialization rules as registrationtype.
             */
            private Object userid;
            private String initiate;
            private String callingname;
            private String check;
            private String callingid;
            /**
             * Stored as text; parse it before treating it as a number.
             */
            private String age;
            private String doctorid;
            private String departmentname;
            private String creationtime;
            private String type;
            private String calltime;
            private String wasid;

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

            public Object getRegistrationtype() {
                return registrationtype;
            }

            public void setRegistrationtype(Object registrationtype) {
                this.registrationtype = registrationtype;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCallingaccount() {
                return callingaccount;
            }

            public void setCallingaccount(String callingaccount) {
                this.callingaccount = callingaccount;
            }

            public String getWasname() {
                return wasname;
            }

            public void setWasname(String wasname) {
                this.wasname = wasname;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getWasaccount() {
                return wasaccount;
            }

            public void setWasaccount(String wasaccount) {
                this.wasaccount = wasaccount;
            }

            public String getPatientname() {
                return patientname;
            }

            public void setPatientname(String patientname) {
                this.patientname = patientname;
            }

            public int getPatientid() {
                return patientid;
            }

            public void setPatientid(int patientid) {
                this.patientid = patientid;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public void setDoctorname(String doctorname) {
                this.doctorname = doctorname;
            }

            public Object getUserid() {
                return userid;
            }

            public void setUserid(Object userid) {
                this.userid = userid;
            }

            public String getInitiate() {
                return initiate;
            }

            public void setInitiate(String initiate) {
                this.initiate = initiate;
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

            public String getCallingid() {
                return callingid;
            }

            public void setCallingid(String callingid) {
                this.callingid = callingid;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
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

            public String getCreationtime() {
                return creationtime;
            }

            public void setCreationtime(String creationtime) {
                this.creationtime = creationtime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCalltime() {
                return calltime;
            }

            public void setCalltime(String calltime) {
                this.calltime = calltime;
            }

            public String getWasid() {
                return wasid;
            }

            public void setWasid(String wasid) {
                this.wasid = wasid;
            }

        }

        /**
         * Record type for CallmapBean's typea list, field for field the same as
         * CallmapBean.TypecBean, yet not assignable to it.
         */
        public static class TypeaBean implements Serializable{

            private String instructions;
            private String note;
            private String launchdoctorid;
            private String launchdoctorname;
            /**
             * Any value or null may be stored; it must be Serializable for the bean to be written.
             */
            private Object registrationtype;
            /**
             * Reads as 0 if never set.
             */
            private int id;
            private String callingaccount;
            private String wasname;
            private int sex;
            private String wasaccount;
            private String patientname;
            private int patientid;
            private String doctorname;
            /**
             * No type check on write; a cast is needed on read.
             */
            private Object userid;
            private String initiate;
            private String callingname;
            private String check;
            private String callingid;
            private String age;
            private String doctorid;
            private String departmentname;
            /**
             * Raw string with no format check, like calltime below.
             */
            private String creationtime;
            private String type;
            private String calltime;
            private String wasid;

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

            public Object getRegistrationtype() {
                return registrationtype;
            }

            public void setRegistrationtype(Object registrationtype) {
                this.registrationtype = registrationtype;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCallingaccount() {
                return callingaccount;
            }

            public void setCallingaccount(String callingaccount) {
                this.callingaccount = callingaccount;
            }

            public String getWasname() {
                return wasname;
            }

            public void setWasname(String wasname) {
                this.wasname = wasname;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getWasaccount() {
                return wasaccount;
            }

            public void setWasaccount(String wasaccount) {
                this.wasaccount = wasaccount;
            }

            public String getPatientname() {
                return patientname;
            }

            public void setPatientname(String patientname) {
                this.patientname = patientname;
            }

            public int getPatientid() {
                return patientid;
            }

            public void setPatientid(int patientid) {
                this.patientid = patientid;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public void setDoctorname(String doctorname) {
                this.doctorname = doctorname;
            }

            public Object getUserid() {
                return userid;
            }

            public void setUserid(Object userid) {
                this.userid = userid;
            }

            public String getInitiate() {
                return initiate;
            }

            public void setInitiate(String initiate) {
                this.initiate = initiate;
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

            public String getCallingid() {
                return callingid;
            }

            public void setCallingid(String callingid) {
                this.callingid = callingid;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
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

            public String getCreationtime() {
                return creationtime;
            }

            public void setCreationtime(String creationtime) {
                this.creationtime = creationtime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCalltime() {
                return calltime;
            }

            public void setCalltime(String calltime) {
                this.calltime = calltime;
            }

            public String getWasid() {
                return wasid;
            }

            /**
             * Like every setter in this file, it overwrites without checking, so passing null
             * replaces any earlier value.
             */
            public void setWasid(String wasid) {
                this.wasid = wasid;
            }

        }
    }

}
