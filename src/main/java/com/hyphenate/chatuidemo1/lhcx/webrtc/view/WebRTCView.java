package com.hyphenate.chatuidemo1.lhcx.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hyphenate.chatuidemo1.lhcx.webrtc.EglUtils;

import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Shows the video of one media stream: a SurfaceViewRenderer filling this layout, fed by the
 * stream's first video track.
 */
public class WebRTCView extends FrameLayout {

    private SurfaceViewRenderer surfaceViewRenderer;
    private VideoTrack videoTrack;

    public WebRTCView(Context context) {
        super(context);
        init(context);
    }

    public WebRTCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        surfaceViewRenderer = new SurfaceViewRenderer(context);
        surfaceViewRenderer.init(EglUtils.getRootEglBaseContext(), null);
        addView(surfaceViewRenderer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surfaceViewRenderer;
    }

    /** Shows this stream's video instead of the current one's; null shows nothing. */
    public void setStream(MediaStream mediaStream) {
        if (videoTrack != null) {
            videoTrack.removeSink(surfaceViewRenderer);
            videoTrack = null;
        }
        if (mediaStream != null && !mediaStream.videoTracks.isEmpty()) {
            videoTrack = mediaStream.videoTracks.get(0);
            videoTrack.addSink(surfaceViewRenderer);
        }
        surfaceViewRenderer.requestRender();
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        surfaceViewRenderer.setScalingType(scalingType);
    }

    /**
     * CSS-like fit: "cover" fills the view and crops, anything else ("contain", "") shows the
     * whole picture.
     */
    public void setObjectFit(String objectFit) {
        if ("cover".equals(objectFit)) {
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        } else {
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }
    }
}
