// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (native media engine not available here),
// with the app's non-stock requestBitmap, setIsNeed2SavelastDraw and requestRender. It follows the
// frames its tracks deliver (size, first frame, resolution changes). As no frame carries pixels
// here, a requested bitmap is black at the last frame's size, or at the view's size before any
// frame.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean initialized;
    private boolean mirror;
    private boolean hardwareScaler;
    private boolean need2SaveLastDraw;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (initialized) throw new IllegalStateException("Already initialized");
        this.rendererEvents = rendererEvents;
        initialized = true;
    }

    public void release() {
        initialized = false;
        rendererEvents = null;
        synchronized (this) {
            frameWidth = 0;
            frameHeight = 0;
            firstFrameRendered = false;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    /** Keeps the last drawn frame, so that requestRender can draw it again. */
    public void setIsNeed2SavelastDraw(boolean need) {
        need2SaveLastDraw = need;
    }

    /** Draws the last frame again when it is kept; otherwise waits for the next frame. */
    public void requestRender() {
        if (need2SaveLastDraw) {
            postInvalidate();
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!initialized) return;
        boolean first;
        boolean changed;
        synchronized (this) {
            first = !firstFrameRendered;
            firstFrameRendered = true;
            changed = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                    || frame.getRotation() != frameRotation;
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
        }
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            if (first) events.onFirstFrameRendered();
            if (changed) events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        }
        postInvalidate();
    }

    /** Hands a copy of the current picture to the listener on the main thread. */
    public void requestBitmap(final EglRenderer.FrameListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int width;
                int height;
                synchronized (SurfaceViewRenderer.this) {
                    width = frameWidth > 0 ? frameWidth : getWidth();
                    height = frameHeight > 0 ? frameHeight : getHeight();
                }
                Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                listener.onFrame(bitmap);
            }
        });
    }
}
