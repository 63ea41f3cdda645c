package com.mimero.imaging;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Keeps the current probe's renderer. The probe's code is the name of the joined Wi-Fi network,
 * which the probe itself sends out.
 */
public class ScanManager {
    protected static ScanManager instance;

    protected Context context;
    protected ScanRenderer current;

    protected ScanManager(Context context) {
        // ScanConfig reads these with a null context, so they are made here first.
        PreferenceStore.getInstance(context);
        ExamPresetStore.getInstance(context);
    }

    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * The renderer of the probe whose Wi-Fi network is joined, made on first use and again after
     * it stopped or the network changed; null while no network is joined.
     */
    public synchronized ScanRenderer getCurrent() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String code = wifi.getConnectionInfo().getSSID().replace("\"", "");
        if (WifiManager.UNKNOWN_SSID.equals(code)) {
            return null;
        }
        if (current == null || current.stopped || !code.equals(current.config.config)) {
            if (current != null && !current.stopped) {
                current.stop();
            }
            if (code.startsWith("SX-5C ")) {
                current = new Sx5cDevice(code).createRenderer();
            } else if (code.startsWith("SX-8CT ")) {
                current = new Sx8ctDevice(code).createRenderer();
            } else if (code.matches("\\S+ .[A-V].*")) {
                // A WMP probe's name as ScanConfig reads it: "<name> <variant><band>...".
                current = new WmpScanProfile(code).createRenderer();
            } else {
                return null;
            }
        }
        return current;
    }
}
