/*
 * Plain data holder for a time string plus a nested report of numeric and text readings. The
 * nested class declares explicit JSON key names so a Gson parse can fill it from dotted keys,
 * while the outer fields map by their own names. Nothing validates or converts values: getters
 * return exactly what the setters or the parser stored. Numeric fields left unset stay at 0 or
 * 0.0, and string fields stay null.
 */
package com.hyphenate.chatuidemo1.bean;

import com.google.gson.annotations.SerializedName;

public class HeartRateBean {

    /**
     * Kept as the raw string with no parsing to a date type, so any format checks belong to the
     * caller.
     */
    private String time;
    /**
     * Null until setReport runs or the parsed JSON carries a "report" object, so callers reading
     * report fields must check it first.
     */
    private ReportBean report;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ReportBean getReport() {
        return report;
    }

    public void setReport(ReportBean report) {
        this.report = report;
    }

    /**
     * Static nested, so Gson can create it without an outer instance. Every field carries a
     * SerializedName because the JSON keys contain dots, which cannot appear in Java identifiers.
     * Gson matches by key, not by position, so the field order here need not match the getter
     * order or the JSON order.
     */
    public static class ReportBean {

        /**
         * Declared int, so under Gson a key holding a fractional number such as 72.5 fails the
         * whole parse instead of rounding. The same holds for the two stsegment int fields.
         */
        @SerializedName("ecg.report.heart.rhythm")
        private int heartRhythm;
        @SerializedName("ecg.report.rhythm")
        private String rhythm;
        /**
         * Double fields accept both integer and fractional JSON numbers, so 400 and 400.0 both
         * read as 400.0.
         */
        @SerializedName("ecg.report.qt.interval")
        private double qtInterval;
        @SerializedName("ecg.report.pwave.direction")
        private String pwaveDirection;
        @SerializedName("ecg.report.stsegment.depression")
        private int stsegmentDepression;
        /**
         * Text fields take the JSON string as it is. A missing key leaves null, so display code
         * should guard before calling methods on it.
         */
        @SerializedName("ecg.report.summary")
        private String summary;
        @SerializedName("ecg.report.qrscomplex.morphology")
        private String qrscomplexMorphology;
        @SerializedName("ecg.report.torwave.height")
        private double torwaveHeight;
        @SerializedName("ecg.report.twave.morphology")
        private String twaveMorphology;
        @SerializedName("ecg.report.qrscomplex.width")
        private double qrscomplexWidth;
        @SerializedName("ecg.report.pwave.amplitude")
        private double pwaveAmplitude;
        @SerializedName("ecg.report.qtc")
        private double qtc;
        @SerializedName("ecg.report.stsegment.elevation")
        private int stsegmentElevation;
        @SerializedName("ecg.report.qwave.width")
        private double qwaveWidth;
        @SerializedName("ecg.report.pr.interval")
        private double prInterval;
        @SerializedName("ecg.report.pwave.width")
        private double pwaveWidth;
        @SerializedName("ecg.report.pwave.morphology")
        private String pwaveMorphology;

        /**
         * Accessors are named after their fields.
         */
        public int getStsegmentDepression() {
            return stsegmentDepression;
        }

        public void setStsegmentDepression(int stsegmentDepression) {
            this.stsegmentDepression = stsegmentDepression;
        }

        public double getQtc() {
            return qtc;
        }

        public void setQtc(double qtc) {
            this.qtc = qtc;
        }

        public double getTorwaveHeight() {
            return torwaveHeight;
        }

        public void setTorwaveHeight(double torwaveHeight) {
            this.torwaveHeight = torwaveHeight;
        }

        public double getPwaveAmplitude() {
            return pwaveAmplitude;
        }

        public void setPwaveAmplitude(double pwaveAmplitude) {
            this.pwaveAmplitude = pwaveAmplitude;
        }

        public String getPwaveMorphology() {
            return pwaveMorphology;
        }

        public void setPwaveMorphology(String pwaveMorphology) {
            this.pwaveMorphology = pwaveMorphology;
        }

        public int getHeartRhythm() {
            return heartRhythm;
        }

        public void setHeartRhythm(int heartRhythm) {
            this.heartRhythm = heartRhythm;
        }

        public String getTwaveMorphology() {
            return twaveMorphology;
        }

        public void setTwaveMorphology(String twaveMorphology) {
            this.twaveMorphology = twaveMorphology;
        }

        public double getPrInterval() {
            return prInterval;
        }

        public void setPrInterval(double prInterval) {
            this.prInterval = prInterval;
        }

        public double getQwaveWidth() {
            return qwaveWidth;
        }

        public void setQwaveWidth(double qwaveWidth) {
            this.qwaveWidth = qwaveWidth;
        }

        public double getQrscomplexWidth() {
            return qrscomplexWidth;
        }

        public void setQrscomplexWidth(double qrscomplexWidth) {
            this.qrscomplexWidth = qrscomplexWidth;
        }

        public double getPwaveWidth() {
            return pwaveWidth;
        }

        public void setPwaveWidth(double pwaveWidth) {
            this.pwaveWidth = pwaveWidth;
        }

        public double getQtInterval() {
            return qtInterval;
        }

        public void setQtInterval(double qtInterval) {
            this.qtInterval = qtInterval;
        }

        public String getRhythm() {
            return rhythm;
        }

        public void setRhythm(String rhythm) {
            this.rhythm = rhythm;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getQrscomplexMorphology() {
            return qrscomplexMorphology;
        }

        public void setQrscomplexMorphology(String qrscomplexMorphology) {
            this.qrscomplexMorphology = qrscomplexMorphology;
        }

        public String getPwaveDirection() {
            return pwaveDirection;
        }

        public void setPwaveDirection(String pwaveDirection) {
            this.pwaveDirection = pwaveDirection;
        }

        public int getStsegmentElevation() {
            return stsegmentElevation;
        }

        public void setStsegmentElevation(int stsegmentElevation) {
            this.stsegmentElevation = stsegmentElevation;
        }
    }
}
