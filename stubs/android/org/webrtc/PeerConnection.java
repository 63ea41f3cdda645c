// Stand-in for WebRTC's org.webrtc.PeerConnection (native media engine not available here). It
// runs the offer/answer signalling for real: offers and answers are SDP texts written from the
// streams added and the constraints given, descriptions are checked against the signalling state,
// the streams that a remote description sends are announced, host candidates on 127.0.0.1 are
// gathered once a local description is set, and ICE reports connected once both descriptions
// and a remote candidate are there (a candidate that comes before the remote description is kept
// for it, where the engine would refuse it: the relayed signalling here may reorder them). No media flows: the tracks it announces carry nothing.
// All observer calls happen on the factory's signalling thread, in the order of the calls.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /** One m= section of an SDP text. */
    private static class Section {
        String kind;
        String mid;
        String direction = "sendrecv";
        final List<String[]> msids = new ArrayList<>();
        int candidates;

        boolean sends() {
            return direction.equals("sendrecv") || direction.equals("sendonly");
        }

        boolean receives() {
            return direction.equals("sendrecv") || direction.equals("recvonly");
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";

    private final Observer observer;
    private final PeerConnectionFactory factory;
    private final ExecutorService signalingThread;
    private final String[] videoCodecs;
    private final boolean dtls;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final long sessionId = Math.abs(RANDOM.nextLong() >> 2);
    private final String iceUfrag = randomIceString(4);
    private final String icePwd = randomIceString(24);
    private int sessionVersion = 1;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private int remoteCandidates;
    private boolean closed;

    /**
     * The iceServers list is ignored; WebRTC's PeerConnection uses it to gather STUN and TURN
     * candidates, while this one only reports host candidates.
     */
    PeerConnection(List<IceServer> iceServers, Observer observer, PeerConnectionFactory factory,
                   String[] videoCodecs, boolean dtls) {
        this.observer = observer;
        this.factory = factory;
        this.signalingThread = factory.signalingThread();
        this.videoCodecs = videoCodecs;
        this.dtls = dtls;
    }

    private static String randomIceString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        return sb.toString();
    }

    private void post(final Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (RejectedExecutionException e) {
            Logging.w("PeerConnection", "factory disposed, call dropped");
        }
    }

    /** Runs on the signalling thread and waits for the result, as the engine's blocking calls do. */
    private <T> T invoke(Callable<T> task, T whenRejected) {
        if (factory.isSignalingThread()) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        try {
            return signalingThread.submit(task).get();
        } catch (RejectedExecutionException e) {
            return whenRejected;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return whenRejected;
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Only OfferToReceiveAudio and OfferToReceiveVideo are read from the constraints, so keys such
     * as IceRestart that WebRTC honours have no effect; a kind with no live local track and no
     * receive request gets no m= section.
     */
    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                List<Section> sections = new ArrayList<>();
                int mid = 0;
                for (String kind : new String[] {"audio", "video"}) {
                    boolean send = !localTracks(kind).isEmpty();
                    String receiveKey = "OfferToReceive" + (kind.equals("audio") ? "Audio" : "Video");
                    String receive = constraints == null ? null : constraints.find(receiveKey);
                    boolean recv = receive == null ? send : Boolean.parseBoolean(receive);
                    if (!send && !recv) continue;
                    Section section = new Section();
                    section.kind = kind;
                    section.mid = String.valueOf(mid++);
                    section.direction = direction(send, recv);
                    sections.add(section);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                        writeSdp(sections, "actpass")));
            }
        });
    }

    /**
     * The constraints are not read; each section copies the kind and mid of the remote offer and
     * sends only where the offer receives and a live local track of that kind exists.
     */
    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is closed.");
                    return;
                }
                if (remoteDescription == null || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
                    return;
                }
                List<Section> sections = new ArrayList<>();
                for (Section remote : parseSdp(remoteDescription.description)) {
                    Section section = new Section();
                    section.kind = remote.kind;
                    section.mid = remote.mid;
                    boolean send = remote.receives() && !localTracks(remote.kind).isEmpty();
                    section.direction = direction(send, remote.sends());
                    sections.add(section);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        writeSdp(sections, "active")));
            }
        });
    }

    /**
     * A description passes when it begins with v=0 and has an m= line; WebRTC parses the whole
     * text, while here codecs, fingerprints and ICE credentials are never read.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = check(sdp, true);
                if (error != null) {
                    sdpObserver.onSetFailure(error);
                    return;
                }
                localDescription = sdp;
                changeSignalingState(nextState(sdp.type, true));
                sdpObserver.onSetSuccess();
                gatherCandidates();
                updateIceConnection();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = check(sdp, false);
                if (error != null) {
                    sdpObserver.onSetFailure(error);
                    return;
                }
                remoteDescription = sdp;
                changeSignalingState(nextState(sdp.type, false));
                List<Section> sections = parseSdp(sdp.description);
                for (Section section : sections) remoteCandidates += section.candidates;
                announceRemoteStreams(sections);
                sdpObserver.onSetSuccess();
                updateIceConnection();
            }
        });
    }

    public SessionDescription getLocalDescription() {
        return invoke(new Callable<SessionDescription>() {
            @Override
            public SessionDescription call() {
                return localDescription;
            }
        }, null);
    }

    public SessionDescription getRemoteDescription() {
        return invoke(new Callable<SessionDescription>() {
            @Override
            public SessionDescription call() {
                return remoteDescription;
            }
        }, null);
    }

    /**
     * Any text starting with candidate: is counted and true is returned; sdpMid and sdpMLineIndex
     * are not matched to a media section as WebRTC does.
     */
    public boolean addIceCandidate(final IceCandidate candidate) {
        return invoke(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (closed || candidate == null || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) {
                    return false;
                }
                remoteCandidates++;
                updateIceConnection();
                return true;
            }
        }, false);
    }

    public boolean addStream(final MediaStream stream) {
        return invoke(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (closed || stream == null || localStreams.contains(stream)) return false;
                localStreams.add(stream);
                observer.onRenegotiationNeeded();
                return true;
            }
        }, false);
    }

    public void removeStream(final MediaStream stream) {
        invoke(new Callable<Void>() {
            @Override
            public Void call() {
                if (localStreams.remove(stream) && !closed) {
                    observer.onRenegotiationNeeded();
                }
                return null;
            }
        }, null);
    }

    public SignalingState signalingState() {
        return invoke(new Callable<SignalingState>() {
            @Override
            public SignalingState call() {
                return signalingState;
            }
        }, SignalingState.CLOSED);
    }

    public IceConnectionState iceConnectionState() {
        return invoke(new Callable<IceConnectionState>() {
            @Override
            public IceConnectionState call() {
                return iceConnectionState;
            }
        }, IceConnectionState.CLOSED);
    }

    public void close() {
        invoke(new Callable<Void>() {
            @Override
            public Void call() {
                if (closed) return null;
                changeSignalingState(SignalingState.CLOSED);
                changeIceConnectionState(IceConnectionState.CLOSED);
                closed = true;
                return null;
            }
        }, null);
    }

    /**
     * Local streams are only dropped from the list, whereas WebRTC's dispose also disposes each
     * local stream; remote streams are disposed here.
     */
    public void dispose() {
        close();
        invoke(new Callable<Void>() {
            @Override
            public Void call() {
                localStreams.clear();
                for (MediaStream stream : remoteStreams.values()) stream.dispose();
                remoteStreams.clear();
                return null;
            }
        }, null);
    }

    private String check(SessionDescription sdp, boolean local) {
        String which = local ? "SetLocalDescription" : "SetRemoteDescription";
        if (closed) return which + " called when PeerConnection is closed.";
        if (sdp == null || sdp.type == null) return "SessionDescription is NULL.";
        if (sdp.description == null || !sdp.description.startsWith("v=0") || !sdp.description.contains("\nm=")) {
            return "Failed to parse SessionDescription. " + sdp.description;
        }
        if (nextState(sdp.type, local) == null) {
            return which + " called in wrong state: " + signalingState + " for " + sdp.type.canonicalForm();
        }
        return null;
    }

    /** The signalling state after setting a description of this type, or null when not allowed now. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        switch (type) {
            case OFFER:
                if (local && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER)) {
                    return SignalingState.HAVE_LOCAL_OFFER;
                }
                if (!local && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER)) {
                    return SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
                if (local && (signalingState == SignalingState.HAVE_REMOTE_OFFER || signalingState == SignalingState.HAVE_LOCAL_PRANSWER)) {
                    return SignalingState.HAVE_LOCAL_PRANSWER;
                }
                if (!local && (signalingState == SignalingState.HAVE_LOCAL_OFFER || signalingState == SignalingState.HAVE_REMOTE_PRANSWER)) {
                    return SignalingState.HAVE_REMOTE_PRANSWER;
                }
                return null;
            default:
                if (local && (signalingState == SignalingState.HAVE_REMOTE_OFFER || signalingState == SignalingState.HAVE_LOCAL_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                if (!local && (signalingState == SignalingState.HAVE_LOCAL_OFFER || signalingState == SignalingState.HAVE_REMOTE_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                return null;
        }
    }

    private void changeSignalingState(SignalingState state) {
        if (state != signalingState) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void changeIceConnectionState(IceConnectionState state) {
        if (state != iceConnectionState) {
            iceConnectionState = state;
            observer.onIceConnectionChange(state);
        }
    }

    /**
     * Gathering runs once per connection, so a later local description brings no new candidates.
     * Section i gets port 50000 plus (sessionId + i) mod 10000: sessionId 123456 gives 53456 for
     * section 0 and 53457 for section 1.
     */
    private void gatherCandidates() {
        if (gatheringState != IceGatheringState.NEW) return;
        gatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(gatheringState);
        List<Section> sections = parseSdp(localDescription.description);
        for (int i = 0; i < sections.size(); i++) {
            int port = 50000 + (int) ((sessionId + i) % 10000);
            observer.onIceCandidate(new IceCandidate(sections.get(i).mid, i,
                    "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + port
                            + " typ host generation 0 ufrag " + iceUfrag));
        }
        gatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(gatheringState);
    }

    /**
     * No connectivity check runs: CONNECTED follows from bookkeeping alone, and the state never
     * becomes COMPLETED, FAILED or DISCONNECTED.
     */
    private void updateIceConnection() {
        if (closed || localDescription == null || remoteDescription == null) return;
        if (iceConnectionState == IceConnectionState.NEW) {
            changeIceConnectionState(IceConnectionState.CHECKING);
            observer.onIceConnectionReceivingChange(true);
        }
        if (iceConnectionState == IceConnectionState.CHECKING && remoteCandidates > 0) {
            changeIceConnectionState(IceConnectionState.CONNECTED);
        }
    }

    /**
     * A sending section without a=msid yields stream default and a track named default plus the
     * kind's first letter plus the mid (audio mid 0 gives defaulta0). A stream missing from the
     * new description is reported removed and disposed; tracks that vanish from a stream that
     * stays are kept.
     */
    private void announceRemoteStreams(List<Section> sections) {
        Map<String, MediaStream> now = new LinkedHashMap<>();
        Map<MediaStream, List<MediaStreamTrack>> added = new LinkedHashMap<>();
        for (Section section : sections) {
            if (!section.sends()) continue;
            List<String[]> msids = section.msids;
            if (msids.isEmpty()) {
                msids = Collections.singletonList(new String[] {"default", "default" + section.kind.charAt(0) + section.mid});
            }
            for (String[] msid : msids) {
                MediaStream stream = now.get(msid[0]);
                if (stream == null) {
                    stream = remoteStreams.containsKey(msid[0]) ? remoteStreams.get(msid[0]) : new MediaStream(msid[0]);
                    now.put(msid[0], stream);
                }
                if (hasTrack(stream, msid[1])) continue;
                MediaStreamTrack track;
                if (section.kind.equals("audio")) {
                    AudioTrack audioTrack = new AudioTrack(msid[1], null);
                    stream.addTrack(audioTrack);
                    track = audioTrack;
                } else {
                    VideoTrack videoTrack = new VideoTrack(msid[1], null);
                    stream.addTrack(videoTrack);
                    track = videoTrack;
                }
                if (!added.containsKey(stream)) added.put(stream, new ArrayList<MediaStreamTrack>());
                added.get(stream).add(track);
            }
        }
        for (Map.Entry<String, MediaStream> old : remoteStreams.entrySet()) {
            if (!now.containsKey(old.getKey())) {
                observer.onRemoveStream(old.getValue());
                old.getValue().dispose();
            }
        }
        Map<String, MediaStream> before = new LinkedHashMap<>(remoteStreams);
        remoteStreams.clear();
        remoteStreams.putAll(now);
        for (MediaStream stream : now.values()) {
            if (!before.containsKey(stream.getId())) observer.onAddStream(stream);
            List<MediaStreamTrack> tracks = added.get(stream);
            if (tracks == null) continue;
            for (MediaStreamTrack track : tracks) observer.onAddTrack(new RtpReceiver(track), new MediaStream[] {stream});
        }
    }

    private static boolean hasTrack(MediaStream stream, String trackId) {
        for (AudioTrack track : stream.audioTracks) if (track.id().equals(trackId)) return true;
        for (VideoTrack track : stream.videoTracks) if (track.id().equals(trackId)) return true;
        return false;
    }

    private List<MediaStreamTrack> localTracks(String kind) {
        List<MediaStreamTrack> tracks = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            List<? extends MediaStreamTrack> list = kind.equals("audio") ? stream.audioTracks : stream.videoTracks;
            for (MediaStreamTrack track : list) {
                if (track.state() == MediaStreamTrack.State.LIVE) tracks.add(track);
            }
        }
        return tracks;
    }

    private static String direction(boolean send, boolean recv) {
        if (send && recv) return "sendrecv";
        if (send) return "sendonly";
        if (recv) return "recvonly";
        return "inactive";
    }

    /**
     * The text has no a=fingerprint, a=ssrc or a=candidate lines, and audio lists only opus on
     * 111, though WebRTC requires a fingerprint for UDP/TLS/RTP/SAVPF. Video payloads count up
     * from 96: codecs VP8 and H264 give 96 and 97.
     */
    private String writeSdp(List<Section> sections, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (Section section : sections) bundle.append(' ').append(section.mid);
        sdp.append(bundle).append("\r\n");
        StringBuilder wms = new StringBuilder("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) wms.append(' ').append(stream.getId());
        sdp.append(wms).append("\r\n");
        String profile = dtls ? "UDP/TLS/RTP/SAVPF" : "RTP/AVPF";
        for (Section section : sections) {
            boolean audio = section.kind.equals("audio");
            sdp.append("m=").append(section.kind).append(" 9 ").append(profile);
            if (audio) {
                sdp.append(" 111");
            } else {
                for (int i = 0; i < videoCodecs.length; i++) sdp.append(' ').append(96 + i);
            }
            sdp.append("\r\nc=IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
            sdp.append("a=setup:").append(setup).append("\r\n");
            sdp.append("a=mid:").append(section.mid).append("\r\n");
            sdp.append("a=").append(section.direction).append("\r\n");
            sdp.append("a=rtcp-mux\r\n");
            if (audio) {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            } else {
                for (int i = 0; i < videoCodecs.length; i++) {
                    sdp.append("a=rtpmap:").append(96 + i).append(' ').append(videoCodecs[i]).append("/90000\r\n");
                }
            }
            if (section.direction.startsWith("send")) {
                for (MediaStream stream : localStreams) {
                    List<? extends MediaStreamTrack> list = audio ? stream.audioTracks : stream.videoTracks;
                    for (MediaStreamTrack track : list) {
                        if (track.state() == MediaStreamTrack.State.LIVE) {
                            sdp.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                        }
                    }
                }
            }
        }
        return sdp.toString();
    }

    /**
     * Only m=, a=mid, direction, a=msid and a=candidate lines are read; a section without a=mid
     * takes its index as mid.
     */
    private static List<Section> parseSdp(String text) {
        List<Section> sections = new ArrayList<>();
        Section current = null;
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("m=")) {
                current = new Section();
                current.kind = line.substring(2).split(" ")[0];
                current.mid = String.valueOf(sections.size());
                sections.add(current);
            } else if (current == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                current.mid = line.substring(6);
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                current.direction = line.substring(2);
            } else if (line.startsWith("a=msid:")) {
                String[] parts = line.substring(7).split(" ");
                if (parts.length >= 2) current.msids.add(new String[] {parts[0], parts[1]});
            } else if (line.startsWith("a=candidate:")) {
                current.candidates++;
            }
        }
        return sections;
    }
}
