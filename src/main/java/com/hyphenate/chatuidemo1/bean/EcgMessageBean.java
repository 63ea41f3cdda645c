package com.hyphenate.chatuidemo1.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ECG report whose JSON keys are flat dotted strings. Each key is bound only by
 * its annotation, so a Java field can be renamed freely, but the annotation text must match the
 * key exactly.
 */
public class EcgMessageBean {

    /**
     * Gson treats the dots as part of one key, not as nesting, so
     * "ecg.report.qrscomplex.morphology" must appear literally at the top level of the object.
     */
    @SerializedName("ecg.report.qrscomplex.morphology")
    private String qrscomplexMorphology;
    @SerializedName("ecg.report.rhythm")
    private String rhythm;
    @SerializedName("ecg.report.pwave.amplitude")
    private double pwaveAmplitude;
    @SerializedName("ecg.report.pwave.morphology")
    private String pwaveMorphology;
    /**
     * Primitive fields keep 0 when their key is missing, so an absent value cannot be told apart
     * from a real zero. A fractional JSON value such as 1.5 fails to parse into this int.
     */
    @SerializedName("ecg.report.stsegment.elevation")
    private int stsegmentElevation;
    @SerializedName("ecg.report.qwave.width")
    private double qwaveWidth;
    @SerializedName("ecg.report.torwave.height")
    private double torwaveHeight;
    @SerializedName("ecg.report.pr.interval")
    private double prInterval;
    @SerializedName("ecg.report.qt.interval")
    private double qtInterval;
    @SerializedName("ecg.report.stsegment.depression")
    private int stsegmentDepression;
    @SerializedName("ecg.report.twave.morphology")
    private String twaveMorphology;
    @SerializedName("ecg.report.qtc")
    private double qtc;
    @SerializedName("ecg.report.pwave.direction")
    private String pwaveDirection;
    @SerializedName("ecg.report.qrscomplex.width")
    private double qrscomplexWidth;
    @SerializedName("ecg.report.heart.rhythm")
    private int heartRhythm;
    @SerializedName("ecg.report.summary")
    private String summary;
    @SerializedName("ecg.report.pwave.width")
    private double pwaveWidth;
    /**
     * With no annotation this field binds to the JSON key "code" by its own name.
     */
    private String code;


    /**
     * These accessor names do not follow the getX pattern. Gson reads and writes the fields
     * directly, so JSON mapping is unaffected, but anything that discovers properties by accessor
     * name will not see them.
     */
    public String get_$EcgReportQrscomplexMorphology91() {
        return qrscomplexMorphology;
    }

    public void set_$EcgReportQrscomplexMorphology91(String qrscomplexMorphology) {
        this.qrscomplexMorphology = qrscomplexMorphology;
    }

    public String get_$EcgReportRhythm135() {
        return rhythm;
    }

    public void set_$EcgReportRhythm135(String rhythm) {
        this.rhythm = rhythm;
    }

    public double get_$EcgReportPwaveAmplitude266() {
        return pwaveAmplitude;
    }

    public void set_$EcgReportPwaveAmplitude266(double pwaveAmplitude) {
        this.pwaveAmplitude = pwaveAmplitude;
    }

    public String get_$EcgReportPwaveMorphology107() {
        return pwaveMorphology;
    }

    public void set_$EcgReportPwaveMorphology107(String pwaveMorphology) {
        this.pwaveMorphology = pwaveMorphology;
    }

    public int get_$EcgReportStsegmentElevation120() {
        return stsegmentElevation;
    }

    public void set_$EcgReportStsegmentElevation120(int stsegmentElevation) {
        this.stsegmentElevation = stsegmentElevation;
    }

    public double get_$EcgReportQwaveWidth100() {
        return qwaveWidth;
    }

    public void set_$EcgReportQwaveWidth100(double qwaveWidth) {
        this.qwaveWidth = qwaveWidth;
    }

    public double get_$EcgReportTorwaveHeight229() {
        return torwaveHeight;
    }

    public void set_$EcgReportTorwaveHeight229(double torwaveHeight) {
        this.torwaveHeight = torwaveHeight;
    }

    public double get_$EcgReportPrInterval59() {
        return prInterval;
    }

    public void set_$EcgReportPrInterval59(double prInterval) {
        this.prInterval = prInterval;
    }

    public double get_$EcgReportQtInterval5() {
        return qtInterval;
    }

    public void set_$EcgReportQtInterval5(double qtInterval) {
        this.qtInterval = qtInterval;
    }

    public int get_$EcgReportStsegmentDepression186() {
        return stsegmentDepression;
    }

    public void set_$EcgReportStsegmentDepression186(int stsegmentDepression) {
        this.stsegmentDepression = stsegmentDepression;
    }

    public String get_$EcgReportTwaveMorphology37() {
        return twaveMorphology;
    }

    public void set_$EcgReportTwaveMorphology37(String twaveMorphology) {
        this.twaveMorphology = twaveMorphology;
    }

    public double get_$EcgReportQtc277() {
        return qtc;
    }

    public void set_$EcgReportQtc277(double qtc) {
        this.qtc = qtc;
    }

    public String get_$EcgReportPwaveDirection69() {
        return pwaveDirection;
    }

    public void set_$EcgReportPwaveDirection69(String pwaveDirection) {
        this.pwaveDirection = pwaveDirection;
    }

    public double get_$EcgReportQrscomplexWidth214() {
        return qrscomplexWidth;
    }

    public void set_$EcgReportQrscomplexWidth214(double qrscomplexWidth) {
        this.qrscomplexWidth = qrscomplexWidth;
    }

    public int get_$EcgReportHeartRhythm205() {
        return heartRhythm;
    }

    public void set_$EcgReportHeartRhythm205(int heartRhythm) {
        this.heartRhythm = heartRhythm;
    }

    public String get_$EcgReportSummary264() {
        return summary;
    }

    public void set_$EcgReportSummary264(String summary) {
        this.summary = summary;
    }

    public double get_$EcgReportPwaveWidth307() {
        return pwaveWidth;
    }

    public void set_$EcgReportPwaveWidth307(double pwaveWidth) {
        this.pwaveWidth = pwaveWidth;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
