/*
 * Parses one reply with a top-level heart text and two nested objects, sensor and
 * submitbloodpressure, each holding a time and readings. Every value is a String, so numbers must
 * be parsed before use.
 */
package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class TestDataMessageInfoBean implements Serializable {
    private String heart;
    /**
     * Null when its key is missing, so check it before reading its time or values.
     */
    private SensorBean sensor;
    private SubmitbloodpressureBean submitbloodpressure;

    public String getHeart() {
        return heart;
    }

    public SensorBean getSensor() {
        return sensor;
    }

    public SubmitbloodpressureBean getSubmitbloodpressure() {
        return submitbloodpressure;
    }

    public static class SensorBean implements Serializable {
        private String time;
        private String heart;

        public String getTime() {
            return time;
        }

        public String getHeart() {
            return heart;
        }
    }

    public static class SubmitbloodpressureBean implements Serializable {
        private String time;
        private String systolic;
        private String diastolic;

        public String getTime() {
            return time;
        }

        public String getSystolic() {
            return systolic;
        }

        public String getDiastolic() {
            return diastolic;
        }
    }
}
