/*
 * Parses one reply into summary figures and a list of timed systolic/diastolic readings. The
 * summary is a max, avg and min for sbp and for dbp, plus a warnBloodPressure text. The summary
 * and the list come from separate keys, so nothing here ties one to the other.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class QqlyBloodPressureBean implements Serializable {
    private String warnBloodPressure;
    /**
     * A missing summary key reads as 0, so a 0 here can't be told apart from an absent value.
     */
    private int maxsbp;
    private int avgsbp;
    private int minsbp;
    private int maxdbp;
    private int avgdbp;
    private int mindbp;
    private List<ListBean> list;

    public String getWarnBloodPressure() {
        return warnBloodPressure;
    }

    public int getMaxsbp() {
        return maxsbp;
    }

    public int getAvgsbp() {
        return avgsbp;
    }

    public int getMinsbp() {
        return minsbp;
    }

    public int getMaxdbp() {
        return maxdbp;
    }

    public int getAvgdbp() {
        return avgdbp;
    }

    public int getMindbp() {
        return mindbp;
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
