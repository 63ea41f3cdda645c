/*
 * Wraps a list of heart-rate readings. Each reading has an int id, float current, low and high
 * values, and imei and timebegin Strings. Because the values are floats, a reading of 72 is held
 * as 72.0f, unlike the int heartrate in TestDataAltBean.ListHeartRateBean.
 */
package com.hyphenate.chatuidemo1.bean;

import java.util.List;

public class WatchHrBean {

    /**
     * Null until setList runs; setList keeps the caller's reference rather than a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private float heartratelow;
        private float heartrate;
        private String imei;
        /**
         * timebegin is kept as an unparsed String, so ordering readings by time needs parsing by
         * the caller.
         */
        private String timebegin;
        private float heartrateheigh;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public float getHeartratelow() {
            return heartratelow;
        }

        public void setHeartratelow(float heartratelow) {
            this.heartratelow = heartratelow;
        }

        public float getHeartrate() {
            return heartrate;
        }

        public void setHeartrate(float heartrate) {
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

        public float getHeartrateheigh() {
            return heartrateheigh;
        }

        public void setHeartrateheigh(float heartrateheigh) {
            this.heartrateheigh = heartrateheigh;
        }
    }
}
