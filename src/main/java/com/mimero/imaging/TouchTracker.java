package com.mimero.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan converter of a view: draws a frame's sector into an image and maps between the view's
 * and the image's points. The image is HEIGHT pixels high for the depth that the frame's zoom slot
 * shows (thresholds[slot] mm); line l of lineCount runs at its angle across scanAngle from the apex
 * at the top centre, sample i at i * getDepth(slot) mm down it, up to sliceWidths[slot] samples;
 * greys go through the probe's lookupTable. The view shows the image scaled to fit, top centred
 * (USImageView). Colour frames' images (the same size, clear outside the colour box) show their
 * colour lines' flow (red toward the probe, blue away) or energy (orange to yellow) through the
 * colour maps.
 */
public class TouchTracker {

    public static class TouchPoint {
        public float x;
        public float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    static final int HEIGHT = 256;

    protected static final Map<String, TouchTracker> trackers = new HashMap<>();

    protected ScanConfig config;
    protected int slot = -1;
    protected int width = HEIGHT;
    /** Per image pixel, the index of its sample in a frame, or -1 outside the sector. */
    protected int[] sampleMap;
    protected float mmPerPixel;
    protected int viewWidth;
    protected int viewHeight;

    /** The tracker of a view by name ("GENERAL_VIEW_DSCOR": the live image). */
    public static synchronized TouchTracker get(String name) {
        TouchTracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new TouchTracker();
            trackers.put(name, tracker);
        }
        return tracker;
    }

    /** Millimetres a view pixel of the named view. */
    public static Double getParameter(String name) {
        TouchTracker tracker = get(name);
        return (double) (tracker.mmPerPixel / tracker.getImageScale());
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public Bitmap getImage(DataFrame frame) {
        if (frame.source != config || frame.getZoomSlot() != slot) {
            build(frame.source, frame.getZoomSlot());
        }
        int[] grey = config.settings.lookupTable;
        int[] pixels = new int[sampleMap.length];
        for (int i = 0; i < pixels.length; i++) {
            int v = sampleMap[i] < 0 ? 0 : grey[frame.rawData[sampleMap[i]] & 0xFF];
            pixels[i] = 0xFF000000 | v << 16 | v << 8 | v;
        }
        return Bitmap.createBitmap(pixels, width, HEIGHT, Bitmap.Config.ARGB_8888);
    }

    protected void build(ScanConfig config, int slot) {
        this.config = config;
        this.slot = slot;
        ScanConfig.Settings settings = config.settings;
        float half = settings.scanAngle / 2;
        width = 2 * Math.round(HEIGHT * (float) Math.sin(half));
        mmPerPixel = (float) settings.thresholds[slot] / HEIGHT;
        float mmPerSample = config.getDepth(slot);
        sampleMap = new int[width * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - width / 2f;
                float dy = y + 0.5f;
                double angle = Math.atan2(dx, dy);
                int line = (int) Math.round((angle + half) / settings.scanAngle * (settings.lineCount - 1));
                int sample = (int) (Math.hypot(dx, dy) * mmPerPixel / mmPerSample);
                boolean inside = Math.abs(angle) <= half && sample < settings.sliceWidths[slot];
                sampleMap[y * width + x] = inside ? line * settings.sampleCount + sample : -1;
            }
        }
    }

    /** View pixels an image pixel. */
    public float getImageScale() {
        if (viewWidth == 0 || viewHeight == 0) {
            return 1;
        }
        return Math.min((float) viewWidth / width, (float) viewHeight / HEIGHT);
    }

    /** View pixels a millimetre of depth. */
    public float getScale() {
        return getImageScale() / mmPerPixel;
    }

    /** The sector's apex in the view. */
    public TouchPoint getOrigin() {
        return new TouchPoint(viewWidth / 2f, 0);
    }

    public TouchPoint toImagePoint(TouchPoint point) {
        float scale = getImageScale();
        return new TouchPoint((point.x - (viewWidth - width * scale) / 2) / scale, point.y / scale);
    }

    public Bitmap getColorImage(ColorFrame frame) {
        return getBoxImage(frame, frame.params, true);
    }

    public Bitmap getPdiImage(PdiFrame frame) {
        return getBoxImage(frame, frame.params, false);
    }

    public Bitmap getColorExImage(ColorExFrame frame) {
        return getBoxImage(frame, frame.params, true);
    }

    public Bitmap getPdiExImage(PdiExFrame frame) {
        return getBoxImage(frame, frame.params, false);
    }

    /** The flow map, +127 on top to -128 at the bottom; the same for every probe. */
    public Bitmap getColorMap(ColorData data) {
        return getMap(true);
    }

    /** The energy map, 255 on top to 0 at the bottom. */
    public Bitmap getPdiColorMap(ColorData data) {
        return getMap(false);
    }

    /** The view point of a box corner (line, depth in mm), its line turned by steer degrees. */
    public TouchPoint applySteer(TouchPoint corner, int steer) {
        ScanConfig.Settings settings = config.settings;
        double angle = (corner.x / (settings.lineCount - 1) - 0.5) * settings.scanAngle + Math.toRadians(steer);
        float radius = corner.y / mmPerPixel * getImageScale();
        return new TouchPoint(viewWidth / 2f + radius * (float) Math.sin(angle), radius * (float) Math.cos(angle));
    }

    /** The colour of the frame's box over the image that getImage drew last. */
    protected Bitmap getBoxImage(ScanFrame frame, ColorFrame.Params box, boolean flow) {
        int samples = config.settings.sampleCount;
        int colorLines = frame.colorData.length / samples;
        float mmPerSample = config.getDepth(slot);
        int[] pixels = new int[sampleMap.length];
        for (int i = 0; i < pixels.length; i++) {
            int at = sampleMap[i];
            int line = at / samples;
            float depth = at % samples * mmPerSample;
            if (at >= 0 && line >= box.left && line <= box.right && depth >= box.top && depth <= box.bottom) {
                byte value = frame.colorData[line * colorLines / config.settings.lineCount * samples + at % samples];
                pixels[i] = color(flow ? value : value & 0xFF, flow);
            }
        }
        return Bitmap.createBitmap(pixels, width, HEIGHT, Bitmap.Config.ARGB_8888);
    }

    protected static Bitmap getMap(boolean flow) {
        int[] pixels = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color(flow ? 127 - i : 255 - i, flow);
        }
        return Bitmap.createBitmap(pixels, 1, pixels.length, Bitmap.Config.ARGB_8888);
    }

    /** Clear for 0; flow red (toward) or blue (away), brighter when faster; energy orange to yellow. */
    protected static int color(int value, boolean flow) {
        if (value == 0) {
            return 0;
        } else if (!flow) {
            return Color.rgb(96 + value * 159 / 255, value * 220 / 255, 0);
        }
        int level = 64 + Math.abs(value) * 191 / 128;
        return value > 0 ? Color.rgb(level, 0, 0) : Color.rgb(0, 0, level);
    }
}
