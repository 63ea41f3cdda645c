package com.mimero.wirelessusgkit.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;

/**
 * The ultrasound kit's screen, hosted by HandheldUltrasoundActivity (missing from the given tree;
 * written from its callers). Here it shows the patient that the host set and that no probe is
 * connected; the live imaging screen is left to the ultrasound issue.
 */
public class WirelessUSGFragment extends Fragment {
    /** Folder for saved files, set through WirelessUSGSetting.setDefaultPath. */
    public static String defaultPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        String patient = "";
        String info = WirelessUSGSetting.getPatientInfo();
        if (info != null) {
            JSONObject object = JSON.parseObject(info);
            patient = object.getString("Patient_Name") + " (" + object.getString("Patient_ID") + ")\n";
        }
        view.setText(patient + "探头未连接");
        return view;
    }
}
