package com.hyphenate.chatuidemo1.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one ECG result: a time string and its report. When read with Gson, a missing "report" key
 * leaves report null, so callers must check it before use.
 */
public class HeartRateBean {

    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String time;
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
     * Every field has an explicit JSON key containing dots, which cannot be a Java name. Gson
     * reads and writes the fields directly, so the accessor names below play no part in the
     * mapping. Changing an annotation value breaks parsing of that key; renaming a field does not.
     */
    public static class ReportBean {

        /**
         * Declared int, so a fractional value such as 72.5 under this key makes Gson throw instead
         * of rounding. The same holds for both ST segment fields.
         */
        @SerializedName("ecg.report.heart.rhythm")
        private int heartRhythm;
        @SerializedName("ecg.report.rhythm")
        private String rhythm;
        /**
         * A key absent from the payload leaves 0.0 here (0 for int fields, null for strings). That
         * cannot be told apart from a reported zero.
         */
        @SerializedName("ecg.report.qt.interval")
        private double qtInterval;
        @SerializedName("ecg.report.pwave.direction")
        private String pwaveDirection;
        @SerializedName("ecg.report.stsegment.depression")
        private int stsegmentDepression;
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
         * Accessor names keep their suffixes as they stand. Callers bind to these names, so
         * renaming one means updating every caller.
         */
        public int get_$EcgReportStsegmentDepression223() {
            return stsegmentDepression;
        }

        public void set_$EcgReportStsegmentDepression223(int stsegmentDepression) {
            this.stsegmentDepression = stsegmentDepression;
        }

        public double get_$EcgReportQtc223() {
            return qtc;
        }

        public void set_$EcgReportQtc223(double qtc) {
            this.qtc = qtc;
        }

        public double get_$EcgReportTorwaveHeight92() {
            return torwaveHeight;
        }

        public void set_$EcgReportTorwaveHeight92(double torwaveHeight) {
            this.torwaveHeight = torwaveHeight;
        }

        public double get_$EcgReportPwaveAmplitude222() {
            return pwaveAmplitude;
        }

        public void set_$EcgReportPwaveAmplitude222(double pwaveAmplitude) {
            this.pwaveAmplitude = pwaveAmplitude;
        }

        public String get_$EcgReportPwaveMorphology7() {
            return pwaveMorphology;
        }

        public void set_$EcgReportPwaveMorphology7(String pwaveMorphology) {
            this.pwaveMorphology = pwaveMorphology;
        }

        public int get_$EcgReportHeartRhythm46() {
            return heartRhythm;
        }

        public void set_$EcgReportHeartRhythm46(int heartRhythm) {
            this.heartRhythm = heartRhythm;
        }

        public String get_$EcgReportTwaveMorphology271() {
            return twaveMorphology;
        }

        public void set_$EcgReportTwaveMorphology271(String twaveMorphology) {
            this.twaveMorphology = twaveMorphology;
        }

        public double get_$EcgReportPrInterval200() {
            return prInterval;
        }

        public void set_$EcgReportPrInterval200(double prInterval) {
            this.prInterval = prInterval;
        }

        public double get_$EcgReportQwaveWidth173() {
            return qwaveWidth;
        }

        public void set_$EcgReportQwaveWidth173(double qwaveWidth) {
            this.qwaveWidth = qwaveWidth;
        }

        public double get_$EcgReportQrscomplexWidth225() {
            return qrscomplexWidth;
        }

        public void set_$EcgReportQrscomplexWidth225(double qrscomplexWidth) {
            this.qrscomplexWidth = qrscomplexWidth;
        }

        public double get_$EcgReportPwaveWidth14() {
            return pwaveWidth;
        }

        public void set_$EcgReportPwaveWidth14(double pwaveWidth) {
            this.pwaveWidth = pwaveWidth;
        }

        public double get_$EcgReportQtInterval45() {
            return qtInterval;
        }

        public void set_$EcgReportQtInterval45(double qtInterval) {
            this.qtInterval = qtInterval;
        }

        public String get_$EcgReportRhythm109() {
            return rhythm;
        }

        public void set_$EcgReportRhythm109(String rhythm) {
            this.rhythm = rhythm;
        }

        public String get_$EcgReportSummary331() {
            return summary;
        }

        public void set_$EcgReportSummary331(String summary) {
            this.summary = summary;
        }

        public String get_$EcgReportQrscomplexMorphology108() {
            return qrscomplexMorphology;
        }

        public void set_$EcgReportQrscomplexMorphology108(String qrscomplexMorphology) {
            this.qrscomplexMorphology = qrscomplexMorphology;
        }

        public String get_$EcgReportPwaveDirection233() {
            return pwaveDirection;
        }

        public void set_$EcgReportPwaveDirection233(String pwaveDirection) {
            this.pwaveDirection = pwaveDirection;
        }

        public int get_$EcgReportStsegmentElevation169() {
            return stsegmentElevation;
        }

        public void set_$EcgReportStsegmentElevation169(int stsegmentElevation) {
            this.stsegmentElevation = stsegmentElevation;
        }
    }
}
