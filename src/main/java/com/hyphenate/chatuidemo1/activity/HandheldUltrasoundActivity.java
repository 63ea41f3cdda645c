/*
 * Shows the wireless ultrasound kit's fragment inside this screen and configures the kit through
 * its static settings. The configuration runs once the layout exists.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;

import com.hyphenate.chatuidemo1.R;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;
import com.mimero.wirelessusgkit.view.WirelessUSGFragment;

public class HandheldUltrasoundActivity extends BaseActiviity {

    @Override
    String setActivityName() {
        return "掌上超声";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_handheld_ultrasound;
    }

    @Override
    void initView() {
        // Adds the kit's fragment into the wireless_layout container. The kit settings are applied
        // right after the commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WirelessUSGFragment fragment = new WirelessUSGFragment();
        transaction.add(R.id.wireless_layout, fragment);
        transaction.commit();
        WirelessUSGSetting.registerCallback(new WirelessUSGCallback());
        // Patient details go to the kit as a single JSON-style string with single-quoted keys, a
        // numeric gender and a birth date string.
        WirelessUSGSetting.setPatientInfo("{'Patient_Name':'James','Patient_ID':'123','Patient_Gender':0,'Patient_Birth':'2000-01-13'}");
        WirelessUSGSetting.disableWifiConnection(false);
        WirelessUSGSetting.setDefaultPath("Test/111/2222/3333/444");
        WirelessUSGSetting.enableImageList(false);
    }

    @Override
    void initData() {

    }

    /**
     * Instance registered with the kit to receive its events: connection in progress, each live
     * frame as a Bitmap, saved image, report, video and DICOM files with two strings each, and
     * finish.
     */
    private class WirelessUSGCallback implements com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback {

        @Override
        public void onWifiConnecting() {

        }

        @Override
        public void onRealTimeImage(Bitmap bitmap) {

        }

        @Override
        public void onSaveImage(String s, String s1) {

        }

        @Override
        public void onSaveReport(String s, String s1) {

        }

        @Override
        public void onSaveVideo(String s, String s1) {

        }

        @Override
        public void onSaveDcm(String s, String s1) {

        }

        @Override
        public void onFinish() {

        }
    }

}
