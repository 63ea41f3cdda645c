/*
 * Parses one reply holding three collections: a top-level list of entries and two wrapper objects,
 * mapj and mapw, each wrapping one list. All three entry types share id, patientname and
 * clinictime. ListyesBean under mapj carries the unsuffixed doctor, department and hospitalnamew
 * fields, ListallBean under mapw carries the j-suffixed ones, and ListsBean carries both sets.
 * Only agreest has a setter, so it is the one field a caller can change after parsing.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class LongCheckBean implements Serializable {
    /**
     * Null when the key is absent, whatever mapj and mapw hold.
     */
    private List<ListsBean> lists;
    /**
     * Here mapj and mapw are objects, not lists. When either key is missing its getter returns
     * null, so reaching listyes or listall needs a null check at both levels.
     */
    private MapjBean mapj;
    private MapwBean mapw;

    public List<ListsBean> getLists() {
        return lists;
    }

    public MapjBean getMapj() {
        return mapj;
    }

    public MapwBean getMapw() {
        return mapw;
    }

    public static class ListsBean implements Serializable {
        private int id;
        /**
         * Doctorid is text here while id is an int, so comparing it with a numeric id needs a
         * conversion first.
         */
        private String doctorid;
        private String agreest;
        private String clinictime;
        private String patientname;
        private String doctorname;
        private String doctornamej;
        private String departmentname;
        private String departmentnamej;
        private String hospitalnamew;
        private String hospitalnamej;

        public int getId() {
            return id;
        }

        public String getDoctorid() {
            return doctorid;
        }

        public String getAgreest() {
            return agreest;
        }

        /**
         * The only setter in the file; it overwrites agreest on an entry already parsed, so a list
         * held in memory can take a new value without parsing the reply again.
         */
        public void setAgreest(String agreest) {
            this.agreest = agreest;
        }

        public String getClinictime() {
            return clinictime;
        }

        public String getPatientname() {
            return patientname;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public String getDoctornamej() {
            return doctornamej;
        }

        public String getDepartmentname() {
            return departmentname;
        }

        public String getDepartmentnamej() {
            return departmentnamej;
        }

        public String getHospitalnamew() {
            return hospitalnamew;
        }

        public String getHospitalnamej() {
            return hospitalnamej;
        }
    }

    public static class MapjBean implements Serializable {
        private List<ListyesBean> listyes;

        public List<ListyesBean> getListyes() {
            return listyes;
        }

        /**
         * Has pathogeny and whether, which ListsBean lacks.
         */
        public static class ListyesBean implements Serializable {
            private int id;
            private String patientname;
            private String pathogeny;
            private String clinictime;
            private String doctorname;
            private String doctormobile;
            private String departmentname;
            private String hospitalnamew;
            /**
             * A missing whether key reads as false, the same as a sent false.
             */
            private boolean whether;

            public int getId() {
                return id;
            }

            public String getPatientname() {
                return patientname;
            }

            public String getPathogeny() {
                return pathogeny;
            }

            public String getClinictime() {
                return clinictime;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public String getDoctormobile() {
                return doctormobile;
            }

            public String getDepartmentname() {
                return departmentname;
            }

            public String getHospitalnamew() {
                return hospitalnamew;
            }

            public boolean isWhether() {
                return whether;
            }
        }
    }

    public static class MapwBean implements Serializable {
        private List<ListallBean> listall;

        public List<ListallBean> getListall() {
            return listall;
        }

        /**
         * Same shape as ListyesBean except for the j-suffixed names and the lack of doctormobile.
         */
        public static class ListallBean implements Serializable {
            private int id;
            private String patientname;
            private String pathogeny;
            private String clinictime;
            private String doctornamej;
            private String departmentnamej;
            private String hospitalnamej;
            private boolean whether;

            public int getId() {
                return id;
            }

            public String getPatientname() {
                return patientname;
            }

            public String getPathogeny() {
                return pathogeny;
            }

            public String getClinictime() {
                return clinictime;
            }

            public String getDoctornamej() {
                return doctornamej;
            }

            public String getDepartmentnamej() {
                return departmentnamej;
            }

            public String getHospitalnamej() {
                return hospitalnamej;
            }

            public boolean isWhether() {
                return whether;
            }
        }
    }
}
