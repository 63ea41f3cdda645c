// Stand-in for WebRTC's org.webrtc.VideoTrack (native media engine not available here): a video
// track that hands the frames of its source to its sinks (a stand-in source delivers none).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final VideoSource source;
    private final List<VideoSink> sinks = new ArrayList<>();

    public VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        this.source = source;
        if (source != null) {
            source.addTrack(this);
        }
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        synchronized (sinks) {
            if (!sinks.contains(sink)) sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }

    /** Called by the source for each captured frame; disabled or ended tracks drop it. */
    void deliver(VideoFrame frame) {
        if (!enabled() || state() == State.ENDED) return;
        List<VideoSink> copy;
        synchronized (sinks) {
            copy = new ArrayList<>(sinks);
        }
        for (VideoSink sink : copy) sink.onFrame(frame);
    }

    @Override
    public synchronized void dispose() {
        synchronized (sinks) {
            sinks.clear();
        }
        if (source != null) source.removeTrack(this);
        super.dispose();
    }
}
