package com.mimero.wirelessusgkit.externalinterface;

import com.mimero.wirelessusgkit.view.WirelessUSGFragment;

/**
 * The ultrasound kit's settings, made by its host screen before the kit's fragment starts. The
 * kit's screen (WirelessUSGFragment) reads them.
 */
public class WirelessUSGSetting {
    private static WirelessUSGCallback callback;
    private static String patientInfo;
    private static boolean wifiConnectionDisabled;
    private static boolean imageListEnabled = true;

    public static void registerCallback(WirelessUSGCallback usgCallback) {
        callback = usgCallback;
    }

    public static WirelessUSGCallback getCallback() {
        return callback;
    }

    /** The patient as a JSON object text (Patient_Name, Patient_ID, Patient_Gender, Patient_Birth). */
    public static void setPatientInfo(String info) {
        patientInfo = info;
    }

    public static String getPatientInfo() {
        return patientInfo;
    }

    public static void disableWifiConnection(boolean disabled) {
        wifiConnectionDisabled = disabled;
    }

    public static boolean isWifiConnectionDisabled() {
        return wifiConnectionDisabled;
    }

    /** The folder (relative, "/"-separated) under which saved images, reports and videos go. */
    public static void setDefaultPath(String path) {
        WirelessUSGFragment.defaultPath = path == null ? "" : path;
    }

    public static void enableImageList(boolean enabled) {
        imageListEnabled = enabled;
    }

    public static boolean isImageListEnabled() {
        return imageListEnabled;
    }

}
