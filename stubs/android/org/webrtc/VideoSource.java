// Stand-in for WebRTC's org.webrtc.VideoSource (native media engine not available here): takes
// the capturer's frames, drops those over the adapted frame rate and hands the rest to its tracks.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    private final List<VideoTrack> tracks = new ArrayList<>();
    private boolean capturerRunning;
    private int maxFps;
    private long lastFrameNs = -1;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            synchronized (VideoSource.this) {
                capturerRunning = success;
            }
        }

        @Override
        public void onCapturerStopped() {
            synchronized (VideoSource.this) {
                capturerRunning = false;
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            List<VideoTrack> copy;
            synchronized (VideoSource.this) {
                if (!capturerRunning || state() == State.ENDED) return;
                if (maxFps > 0 && lastFrameNs >= 0
                        && frame.getTimestampNs() - lastFrameNs < 1000000000L / maxFps) {
                    return;
                }
                lastFrameNs = frame.getTimestampNs();
                copy = new ArrayList<>(tracks);
            }
            for (VideoTrack track : copy) track.deliver(frame);
        }
    };

    /**
     * Takes only the screencast flag, unlike WebRTC's VideoSource, which is built around a handle
     * to a native source.
     */
    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /** Only the frame rate limit applies: stand-in frames carry no pixels to scale. */
    public synchronized void adaptOutputFormat(int width, int height, int fps) {
        maxFps = fps;
    }

    synchronized void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    synchronized void removeTrack(VideoTrack track) {
        tracks.remove(track);
    }

    @Override
    public synchronized void dispose() {
        tracks.clear();
        super.dispose();
    }
}
