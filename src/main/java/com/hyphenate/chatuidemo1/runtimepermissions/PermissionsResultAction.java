package com.hyphenate.chatuidemo1.runtimepermissions;

/**
 * What a screen does once its permission requests are answered (missing from the given tree;
 * written from its callers).
 */
public abstract class PermissionsResultAction {

    /** Every requested permission is granted. */
    public abstract void onGranted();

    /** This permission was refused. */
    public abstract void onDenied(String permission);
}
