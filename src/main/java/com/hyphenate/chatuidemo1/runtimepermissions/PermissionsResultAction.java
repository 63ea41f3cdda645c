package com.hyphenate.chatuidemo1.runtimepermissions;

/**
 * What a screen does once its permission requests are answered.
 */
public abstract class PermissionsResultAction {

    /** Every requested permission is granted. */
    public abstract void onGranted();

    /** This permission was refused. */
    public abstract void onDenied(String permission);
}
