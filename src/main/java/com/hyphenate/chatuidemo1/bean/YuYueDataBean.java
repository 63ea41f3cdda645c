/*
 * Holds a blood-pressure summary as ints (minimum, maximum and average for sbp and dbp, plus
 * warnBloodPressure) next to a list of readings. In those readings, sbp and dbp are floats, while
 * the pulse rate and times are Strings. Every method only stores or returns a field, and no
 * summary is computed from the list here.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

public class YuYueDataBean {

    /**
     * The summary ints default to 0, so a bean whose setters never ran reports 0 for every
     * minimum, maximum and average.
     */
    private int maxdbp;
    private int warnBloodPressure;
    private int maxsbp;
    private int avgsbp;
    private int avgdbp;
    private int mindbp;
    private int minsbp;

    /**
     * Null until setList runs; setList keeps the caller's reference rather than a copy.
     */
    private List<ListBean> list;

    public int getMaxdbp() {
        return maxdbp;
    }

    public void setMaxdbp(int maxdbp) {
        this.maxdbp = maxdbp;
    }

    public int getMaxsbp() {
        return maxsbp;
    }

    public void setMaxsbp(int maxsbp) {
        this.maxsbp = maxsbp;
    }

    public int getMinsbp() {
        return minsbp;
    }

    public void setMinsbp(int minsbp) {
        this.minsbp = minsbp;
    }

    public int getAvgdbp() {
        return avgdbp;
    }

    public void setAvgdbp(int avgdbp) {
        this.avgdbp = avgdbp;
    }

    public int getWarnBloodPressure() {
        return warnBloodPressure;
    }

    public void setWarnBloodPressure(int warnBloodPressure) {
        this.warnBloodPressure = warnBloodPressure;
    }

    public int getAvgsbp() {
        return avgsbp;
    }

    public void setAvgsbp(int avgsbp) {
        this.avgsbp = avgsbp;
    }

    public int getMindbp() {
        return mindbp;
    }

    public void setMindbp(int mindbp) {
        this.mindbp = mindbp;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One reading. Its sbp and dbp are floats while the summary fields are ints, so comparing them
     * promotes the int: maxsbp 140 against sbp 139.5f compares 140.0f with 139.5f.
     */
    public static class ListBean {
        private String device_sn;
        private float sbp;
        private float dbp;
        private String arrhythmia;
        private String measure_time;
        /**
         * pulse_rate is a String, unlike the numeric sbp and dbp, so it must be parsed before any
         * arithmetic. measure_time and creationtime are also unparsed Strings, and each is set
         * independently.
         */
        private String pulse_rate;
        private String creationtime;
        private int id;
        private String device_type;
        private String device_user;

        public float getSbp() {
            return sbp;
        }

        public void setSbp(float sbp) {
            this.sbp = sbp;
        }

        public float getDbp() {
            return dbp;
        }

        public void setDbp(float dbp) {
            this.dbp = dbp;
        }

        /**
         * Accessor names keep the underscores of their fields, as in getDevice_sn for device_sn.
         */
        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getMeasure_time() {
            return measure_time;
        }

        public void setMeasure_time(String measure_time) {
            this.measure_time = measure_time;
        }

        public String getArrhythmia() {
            return arrhythmia;
        }

        public void setArrhythmia(String arrhythmia) {
            this.arrhythmia = arrhythmia;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPulse_rate() {
            return pulse_rate;
        }

        public void setPulse_rate(String pulse_rate) {
            this.pulse_rate = pulse_rate;
        }

        public String getCreationtime() {
            return creationtime;
        }

        public void setCreationtime(String creationtime) {
            this.creationtime = creationtime;
        }

        public String getDevice_user() {
            return device_user;
        }

        public void setDevice_user(String device_user) {
            this.device_user = device_user;
        }
    }
}
