/*
 * Constant strings naming the app's own push-related permissions, for code that checks or declares
 * them by name.
 */
package com.hyphenate.chatuidemo1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo1.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.hyphenate.chatuidemo1.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo1.permission.MIPUSH_RECEIVE";
    }
}
