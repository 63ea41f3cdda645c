// Stand-in for WebRTC's org.webrtc.EglBase (native media engine not available here): an EGL
// context handle; nothing is drawn with GL under this host.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    public static final int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    private final Context context = new Context() {
    };
    private boolean released;

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public static EglBase createEgl14(int[] configAttributes) {
        return new EglBase();
    }

    public static EglBase createEgl10(int[] configAttributes) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (released) throw new RuntimeException("This object has been released");
        return context;
    }

    public void release() {
        released = true;
    }
}
