// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (native media engine not available here):
// makes the stand-in peer connections, streams, sources and tracks. Its connections call their
// observers back on one signalling thread per factory, as the real engine does.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableInternalTracer;
        final Loggable injectableLogger;
        final Logging.Severity loggableSeverity;

        private InitializationOptions(Builder builder) {
            applicationContext = builder.applicationContext;
            enableInternalTracer = builder.enableInternalTracer;
            injectableLogger = builder.injectableLogger;
            loggableSeverity = builder.loggableSeverity;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableInternalTracer;
            private Loggable injectableLogger;
            private Logging.Severity loggableSeverity;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public Builder setInjectableLogger(Loggable injectableLogger, Logging.Severity severity) {
                this.injectableLogger = injectableLogger;
                this.loggableSeverity = severity;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(this);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory videoEncoderFactory;
        private VideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        /**
         * The audio device module and the decoder factory set on this builder are kept but never
         * read in this stub, whereas WebRTC hands both to the native factory.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized || ContextUtils.getApplicationContext() == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(this);
        }
    }

    /**
     * Unlike WebRTC, which also loads the native library and starts the internal tracer when
     * asked, this stub ignores enableInternalTracer.
     */
    public static void initialize(InitializationOptions options) {
        ContextUtils.initialize(options.applicationContext);
        Logging.inject(options.injectableLogger, options.loggableSeverity);
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Options options;
    private final String[] videoCodecs;
    private final ExecutorService signalingThread;
    private volatile Thread signalingThreadRef;
    private boolean disposed;

    private PeerConnectionFactory(Builder builder) {
        options = builder.options != null ? builder.options : new Options();
        videoCodecs = builder.videoEncoderFactory != null
                ? builder.videoEncoderFactory.getSupportedCodecNames() : new String[] {"VP8"};
        signalingThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "signaling_thread");
                thread.setDaemon(true);
                signalingThreadRef = thread;
                return thread;
            }
        });
    }

    /**
     * The constraints argument is ignored in this stub; WebRTC passes it on to the native
     * connection.
     */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        checkNotDisposed();
        return new PeerConnection(iceServers, observer, this, videoCodecs, !options.disableEncryption);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               PeerConnection.Observer observer) {
        return createPeerConnection(iceServers, null, observer);
    }

    ExecutorService signalingThread() {
        return signalingThread;
    }

    boolean isSignalingThread() {
        return Thread.currentThread() == signalingThreadRef;
    }

    public MediaStream createLocalMediaStream(String label) {
        checkNotDisposed();
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkNotDisposed();
        return new VideoSource(isScreencast);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkNotDisposed();
        return new AudioSource(constraints);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkNotDisposed();
        return new VideoTrack(id, source);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkNotDisposed();
        return new AudioTrack(id, source);
    }

    public void dispose() {
        disposed = true;
        signalingThread.shutdown();
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
}
