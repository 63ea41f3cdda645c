// Stand-in for WebRTC's org.webrtc.EglRenderer (native media engine not available here): only the
// listener that receives a rendered frame as a Bitmap.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
