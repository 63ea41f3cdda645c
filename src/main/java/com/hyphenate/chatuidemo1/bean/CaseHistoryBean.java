/*
 * Carries a list of case-history records under data. A DataBean comes either from Gson parsing or
 * from a local CaseHistory through the constructor, so records from both sources have the same
 * shape and the same getters.
 */
package com.hyphenate.chatuidemo1.bean;

import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entity.json.CaseHistoryJSON;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class CaseHistoryBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String other;
        private String visitdate;
        private String hosname;
        private String symptom;
        private String illname;
        private String doctornote;
        private String image;

        /** A record as CaseHistoryManager reads it, its visit date shown as the form enters it. */
        public DataBean(CaseHistory record) {
            // Copies the fields one at a time, so a field later added to DataBean stays null or 0
            // in locally built records until a line for it is added here.
            id = record.getID();
            other = record.getOther();
            // A visit date of -1 means none and gives null; any other value is taken as epoch
            // milliseconds and printed with the VISIT_DATE pattern. A new formatter is made for
            // each record, so no formatter instance is shared.
            visitdate = record.getVisitDate() == -1 ? null : new SimpleDateFormat(CaseHistoryJSON.VISIT_DATE).format(new Date(record.getVisitDate()));
            hosname = record.getHosName();
            symptom = record.getSymptom();
            illname = record.getIllName();
            doctornote = record.getDoctorNote();
            image = record.getImage();
        }

        public int getId() {
            return id;
        }

        public String getOther() {
            return other;
        }

        public String getVisitdate() {
            return visitdate;
        }

        public String getHosname() {
            return hosname;
        }

        public String getSymptom() {
            return symptom;
        }

        public String getIllname() {
            return illname;
        }

        public String getDoctornote() {
            return doctornote;
        }

        public String getImage() {
            return image;
        }
    }
}
