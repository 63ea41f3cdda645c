/*
 * Lists the device's cameras by name and checks whether a name refers to a front camera. On API
 * levels above 23 (M), the context overload returns the Camera2 ids from CameraManager, and that
 * array can be null if listing fails. Otherwise, and always in the no-argument overload, names are
 * built from the legacy Camera API. Those built names contain "front" or "back", which is the text
 * isFrontCamera looks for.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Logging;

public class CameraUtils {

    public CameraUtils(){

    }

    public static String[] getCameraNames(Context context){


        // The test is strictly greater than M, so API 23 itself takes the legacy Camera branch.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Stays null if getCameraIdList throws, and that null is what the caller receives.
            String[] cameraList = null;
            try {
                 cameraList = cameraManager.getCameraIdList();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            return cameraList;
        } else {
            List<String> namesList = new ArrayList();
            for(int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                try {
                    Camera.getCameraInfo(i, info);
                } catch (Exception e) {
                    Logging.e("Camera1Enumerator", "getCameraInfo failed on index " + i, e);
                    // Stop at the first failing camera and return the names found so far
                    break;
                }

                // Example: camera 1 facing front with orientation 270 gives "Camera 1, Facing
                // front, Orientation 270". Any facing value other than front is labelled back.
                namesList.add("Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", Orientation " + info.orientation);
            }
            return namesList.toArray(new String[namesList.size()]);
        }


    }

    /**
     * Does the same legacy enumeration as the pre-Camera2 branch above, but with no API level
     * check.
     */
    public static String[] getCameraNames(){
        List<String> namesList = new ArrayList();
        for(int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                Logging.e("Camera1Enumerator", "getCameraInfo failed on index " + i, e);
                // Stop at the first failing camera and return the names found so far
                break;
            }

            namesList.add("Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", Orientation " + info.orientation);
        }
        return namesList.toArray(new String[namesList.size()]);
    }

    public boolean isFrontCamera(String deviceName) {
       // Case-sensitive substring match, which is true for the legacy names built above when the
       // camera faces front. A null name throws NullPointerException.
       if(deviceName.contains("front")){
           return true;
       }
        return false;
    }


}
