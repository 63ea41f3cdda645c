/*
 * Receives each draw message that FDrawThread's handler passes on, and frees its resources when
 * release is called from FDrawThread.stop.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

import android.os.Message;

public abstract class FDrawRunnable {
    private static final String TAG = "FDrawRunnable";

    public abstract void handlerMessage(Message msg);
    public abstract void release();
}
