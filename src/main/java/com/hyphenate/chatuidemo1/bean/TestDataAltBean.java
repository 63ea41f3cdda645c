/*
 * Holds a heart-rate and blood-pressure summary next to two lists of individual readings, all as
 * plain fields with paired getters and setters. The summary values (minimums, maximums, averages
 * and the warning fields) are Strings. Each reading in ListHeartRateBean or ListBloodPressureBean
 * keeps its measured values as ints and its limits as Strings. Any numeric comparison therefore
 * needs parsing first. No method here computes a summary or checks one against the lists; they are
 * only stored side by side.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

public class TestDataAltBean {

    /**
     * Stored as text, so a caller wanting a number must parse it. Integer.parseInt("120") gives
     * 120, but a null or non-numeric value throws NumberFormatException.
     */
    private String avgsbp;
    private String warnHeartRate;
    private String minHeartRate;
    private String avgHeartRate;
    private String maxdbp;
    private String minsbp;
    private String maxsbp;
    private String maxHeartRate;
    private String warnBloodPressure;
    private String mindbp;
    private String avgdbp;
    /**
     * The two lists are independent: nothing ties the length or order of listHeartRate to
     * listBloodPressure, and either may be null until its setter runs.
     */
    private List<ListHeartRateBean> listHeartRate;
    private List<ListBloodPressureBean> listBloodPressure;

    public String getAvgsbp() {
        return avgsbp;
    }

    public void setAvgsbp(String avgsbp) {
        this.avgsbp = avgsbp;
    }

    public String getWarnHeartRate() {
        return warnHeartRate;
    }

    public void setWarnHeartRate(String warnHeartRate) {
        this.warnHeartRate = warnHeartRate;
    }

    public String getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(String minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public String getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(String avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public String getMaxdbp() {
        return maxdbp;
    }

    public void setMaxdbp(String maxdbp) {
        this.maxdbp = maxdbp;
    }

    public String getMinsbp() {
        return minsbp;
    }

    public void setMinsbp(String minsbp) {
        this.minsbp = minsbp;
    }

    public String getMaxsbp() {
        return maxsbp;
    }

    public void setMaxsbp(String maxsbp) {
        this.maxsbp = maxsbp;
    }

    public String getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(String maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public String getWarnBloodPressure() {
        return warnBloodPressure;
    }

    public void setWarnBloodPressure(String warnBloodPressure) {
        this.warnBloodPressure = warnBloodPressure;
    }

    public String getAvgdbp() {
        return avgdbp;
    }

    public void setAvgdbp(String avgdbp) {
        this.avgdbp = avgdbp;
    }

    public String getMindbp() {
        return mindbp;
    }

    public void setMindbp(String mindbp) {
        this.mindbp = mindbp;
    }

    public List<ListHeartRateBean> getListHeartRate() {
        return listHeartRate;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getListHeartRate;
     * setListBloodPressure behaves the same way.
     */
    public void setListHeartRate(List<ListHeartRateBean> listHeartRate) {
        this.listHeartRate = listHeartRate;
    }

    public List<ListBloodPressureBean> getListBloodPressure() {
        return listBloodPressure;
    }

    public void setListBloodPressure(List<ListBloodPressureBean> listBloodPressure) {
        this.listBloodPressure = listBloodPressure;
    }

    /**
     * One heart-rate reading, with an int value and String limits. Checking it means parsing:
     * heartrate 105 against heartrateheigh "100" parses to 100, and 105 > 100.
     */
    public static class ListHeartRateBean {

        private String timebegin;
        /**
         * id is a String here, whereas the reading entries in WatchHrBean and YuYueDataBean use
         * int ids.
         */
        private String id;
        private String imei;
        private String heartratelow;
        private String heartrateheigh;
        private int heartrate;
        /**
         * warn is a free String with no set of allowed values enforced, and it is not derived from
         * heartrate or the limits.
         */
        private String warn;

        public String getWarn() {
            return warn;
        }

        public void setWarn(String warn) {
            this.warn = warn;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeartratelow() {
            return heartratelow;
        }

        public void setHeartratelow(String heartratelow) {
            this.heartratelow = heartratelow;
        }

        public int getHeartrate() {
            return heartrate;
        }

        public void setHeartrate(int heartrate) {
            this.heartrate = heartrate;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getTimebegin() {
            return timebegin;
        }

        public void setTimebegin(String timebegin) {
            this.timebegin = timebegin;
        }

        public String getHeartrateheigh() {
            return heartrateheigh;
        }

        public void setHeartrateheigh(String heartrateheigh) {
            this.heartrateheigh = heartrateheigh;
        }
    }

    /**
     * One blood-pressure reading with int sbp and dbp but only two String limits, dbplow and
     * sbpheigh. No lower limit for sbp or upper limit for dbp is stored.
     */
    public static class ListBloodPressureBean {

        private String timebegin;
        private String id;
        private String imei;
        private String dbplow;
        private String sbpheigh;
        private int sbp;
        private int dbp;
        private String warn;

        public String getWarn() {
            return warn;
        }

        public void setWarn(String warn) {
            this.warn = warn;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSbp() {
            return sbp;
        }

        public void setSbp(int sbp) {
            this.sbp = sbp;
        }

        public int getDbp() {
            return dbp;
        }

        public void setDbp(int dbp) {
            this.dbp = dbp;
        }


        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getSbpheigh() {
            return sbpheigh;
        }

        public void setSbpheigh(String sbpheigh) {
            this.sbpheigh = sbpheigh;
        }

        public String getTimebegin() {
            return timebegin;
        }

        public void setTimebegin(String timebegin) {
            this.timebegin = timebegin;
        }

        public String getDbplow() {
            return dbplow;
        }

        public void setDbplow(String dbplow) {
            this.dbplow = dbplow;
        }
    }
}
