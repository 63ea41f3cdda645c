package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson (missing from the given tree; written from its callers).
 */
public class QqlyBloodPressureBean implements Serializable {
    private String warnBloodPressure;
    private List<ListBean> list;

    public String getWarnBloodPressure() {
        return warnBloodPressure;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String time;
        private int systolic;
        private int diastolic;

        public String getTime() {
            return time;
        }

        public int getSystolic() {
            return systolic;
        }

        public int getDiastolic() {
            return diastolic;
        }
    }
}
