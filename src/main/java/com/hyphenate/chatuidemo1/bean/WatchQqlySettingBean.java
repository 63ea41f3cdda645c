/*
 * Holds four int settings and a device id as plain fields with getters and setters, with no checks
 * on any value.
 */
package com.hyphenate.chatuidemo1.bean;

public class WatchQqlySettingBean {

    /**
     * Each int setting reads 0 until set, so an explicit 0 cannot be told apart from an unset one.
     */
    private int submitsport;
    private int submitbloodpressure;
    /**
     * Typed Object, so getDeviceid returns whatever was set, null by default, and a reader must
     * cast.
     */
    private Object deviceid;
    private int trajectory;
    private int heart;

    public int getSubmitsport() {
        return submitsport;
    }

    public void setSubmitsport(int submitsport) {
        this.submitsport = submitsport;
    }

    public int getSubmitbloodpressure() {
        return submitbloodpressure;
    }

    public void setSubmitbloodpressure(int submitbloodpressure) {
        this.submitbloodpressure = submitbloodpressure;
    }

    public Object getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(Object deviceid) {
        this.deviceid = deviceid;
    }

    public int getTrajectory() {
        return trajectory;
    }

    public void setTrajectory(int trajectory) {
        this.trajectory = trajectory;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }
}
