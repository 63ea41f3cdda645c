/*
 * Parses one reply into a max, avg and min heart rate, a warnHeartRate text and a list of timed
 * heart readings, all read-only after Gson fills them.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class SensorQqlyBean implements Serializable {
    private String warnHeartRate;
    private int maxHeartRate;
    private int avgHeartRate;
    private int minHeartRate;
    private List<ListBean> list;

    public String getWarnHeartRate() {
        return warnHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String time;
        /**
         * Heart is an int here, while TestDataMessageInfoBean carries heart as text.
         */
        private int heart;

        public String getTime() {
            return time;
        }

        public int getHeart() {
            return heart;
        }
    }
}
