// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (native media engine not available here):
// names the capture thread; camera textures never arrive under this host.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }

}
