/*
 * Holds one report's measurements and text findings as a flat value object that Gson fills from
 * JSON and can write back out. Gson takes each annotated field's dotted key as one literal member
 * name, so the JSON must be a flat object with keys such as ecg.report.rhythm, not nested objects.
 * The accessors only read or replace a field, and nothing is checked or derived from other fields.
 */
package com.hyphenate.chatuidemo1.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Keys absent from the JSON leave numeric fields at 0 or 0.0 and String fields at null, so a zero
 * here cannot be told apart from a value that never arrived.
 */
public class EcgMessageBean {

    /**
     * The annotation value must match the sender's key character for character; a one-letter
     * mismatch does not fail but leaves the field at its default.
     */
    @SerializedName("ecg.report.qrscomplex.morphology")
    private String qrscomplexMorphology;
    @SerializedName("ecg.report.rhythm")
    private String rhythm;
    @SerializedName("ecg.report.pwave.amplitude")
    private double pwaveAmplitude;
    @SerializedName("ecg.report.pwave.morphology")
    private String pwaveMorphology;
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
    /**
     * Stored as received; the class does not compute it from qtInterval or any other field.
     */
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
     * Has no annotation, so under Gson's default naming policy it binds to a JSON key spelled
     * exactly code, and renaming the field changes that key.
     */
    private String code;


    /**
     * Gson reads and writes the fields directly, so the accessor names play no part in the JSON
     * mapping.
     */
    public String getQrscomplexMorphology() {
        return qrscomplexMorphology;
    }

    public void setQrscomplexMorphology(String qrscomplexMorphology) {
        this.qrscomplexMorphology = qrscomplexMorphology;
    }

    public String getRhythm() {
        return rhythm;
    }

    public void setRhythm(String rhythm) {
        this.rhythm = rhythm;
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

    public int getStsegmentElevation() {
        return stsegmentElevation;
    }

    public void setStsegmentElevation(int stsegmentElevation) {
        this.stsegmentElevation = stsegmentElevation;
    }

    public double getQwaveWidth() {
        return qwaveWidth;
    }

    public void setQwaveWidth(double qwaveWidth) {
        this.qwaveWidth = qwaveWidth;
    }

    public double getTorwaveHeight() {
        return torwaveHeight;
    }

    public void setTorwaveHeight(double torwaveHeight) {
        this.torwaveHeight = torwaveHeight;
    }

    public double getPrInterval() {
        return prInterval;
    }

    public void setPrInterval(double prInterval) {
        this.prInterval = prInterval;
    }

    public double getQtInterval() {
        return qtInterval;
    }

    public void setQtInterval(double qtInterval) {
        this.qtInterval = qtInterval;
    }

    public int getStsegmentDepression() {
        return stsegmentDepression;
    }

    public void setStsegmentDepression(int stsegmentDepression) {
        this.stsegmentDepression = stsegmentDepression;
    }

    public String getTwaveMorphology() {
        return twaveMorphology;
    }

    public void setTwaveMorphology(String twaveMorphology) {
        this.twaveMorphology = twaveMorphology;
    }

    public double getQtc() {
        return qtc;
    }

    public void setQtc(double qtc) {
        this.qtc = qtc;
    }

    public String getPwaveDirection() {
        return pwaveDirection;
    }

    public void setPwaveDirection(String pwaveDirection) {
        this.pwaveDirection = pwaveDirection;
    }

    public double getQrscomplexWidth() {
        return qrscomplexWidth;
    }

    public void setQrscomplexWidth(double qrscomplexWidth) {
        this.qrscomplexWidth = qrscomplexWidth;
    }

    public int getHeartRhythm() {
        return heartRhythm;
    }

    public void setHeartRhythm(int heartRhythm) {
        this.heartRhythm = heartRhythm;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public double getPwaveWidth() {
        return pwaveWidth;
    }

    public void setPwaveWidth(double pwaveWidth) {
        this.pwaveWidth = pwaveWidth;
    }

    /**
     * Returns null when the JSON had no code key, since only Gson or setCode ever assigns this
     * field.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
