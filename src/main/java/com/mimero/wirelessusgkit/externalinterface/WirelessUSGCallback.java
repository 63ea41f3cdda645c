package com.mimero.wirelessusgkit.externalinterface;

import android.graphics.Bitmap;

/**
 * What the ultrasound kit tells its host screen (the host implements it in
 * HandheldUltrasoundActivity).
 */
public interface WirelessUSGCallback {
    void onWifiConnecting();

    void onRealTimeImage(Bitmap bitmap);

    void onSaveImage(String path, String name);

    void onSaveReport(String path, String name);

    void onSaveVideo(String path, String name);

    void onSaveDcm(String path, String name);

    void onFinish();
}
