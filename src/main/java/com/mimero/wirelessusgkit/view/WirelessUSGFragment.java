/*
 * Builds the kit's scan screen and drives it from a ScanRenderer's callbacks. onCreateView
 * inflates the layout, puts the B-mode viewer in place, wires the buttons, fills the presets'
 * wheel from the renderer's config, then registers this fragment as the renderer's listener and
 * starts it; onDestroy detaches and stops it. Frames arrive off the main thread and are posted to
 * the handler, which swaps in the viewer for the frame's kind, shows the frame, keeps its bitmap
 * while recording and passes it to the host's callback. Measure, record and report buttons go to
 * the tools listener, and scan buttons go to onClick. The static instance lets imageArea2Bitmap
 * capture the viewer shown.
 */
package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mimero.imaging.ColorExFrame;
import com.mimero.imaging.ColorFrame;
import com.mimero.imaging.DataFrame;
import com.mimero.imaging.ExamPreset;
import com.mimero.imaging.PdiExFrame;
import com.mimero.imaging.PdiFrame;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.ScanMode;
import com.mimero.imaging.ScanRenderer;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;
import com.mimero.wirelessusgkit.measure.AreaMeasure;
import com.mimero.wirelessusgkit.measure.HeartRateMeasure;
import com.mimero.wirelessusgkit.measure.LengthMeasure;
import com.mimero.wirelessusgkit.measure.PulseWaveRatioMeasure;
import com.mimero.wirelessusgkit.measure.USMarkView;
import com.mimero.wirelessusgkit.measure.VelocityMeasure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The ultrasound kit's screen, hosted by HandheldUltrasoundActivity: the live image of the probe
 * whose Wi-Fi network is joined (B mode), with freeze, gain, depth (zoom) and the exam presets'
 * wheel, and the patient that the host set; measures on the image, a video of the images shown
 * (VideoRecorder) and the report (ReportManager). A Doppler probe's scan mode switches B, Color and
 * PDI; its colour box moves, or resizes, by drags while the box button is on; colour frames show on
 * ColorViewer or ColorExViewer by type.
 */
public class WirelessUSGFragment extends Fragment implements ScanRenderer.Listener, View.OnClickListener {
    /** Folder for saved files, set through WirelessUSGSetting.setDefaultPath. */
    public static String defaultPath = "";

    /**
     * Every renderer callback posts its screen work here, so viewers and the recording list change
     * on the main thread, the same thread as the click handlers.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The viewer shown now, replaced in showViewer; bModeViewer keeps the B-mode one bound in
     * onCreateView so switching back reuses it without binding again.
     */
    protected BaseViewer viewer;
    protected ScanRenderer renderer;
    protected LoopView presetsWheel;
    protected BaseViewer bModeViewer;
    /**
     * Index into both MODES and MODE_NAMES; the mode button cycles it 0, 1, 2, 0.
     */
    protected int modeIndex;
    /**
     * Flipped by the size button and applied again to each colour viewer that showViewer brings
     * in.
     */
    protected boolean sizeState;
    /**
     * Same order as MODE_NAMES: entry i goes to setImagingMode while name i labels the mode
     * button.
     */
    protected static final int[] MODES = {0, 5, 6};
    protected static final String[] MODE_NAMES = {"B", "Color", "PDI"};
    /** The images shown while recording, else null. */
    protected List<Bitmap> recording;
    /**
     * Set in bindTools to the fragment whose view was last created; imageArea2Bitmap reads its
     * viewer.
     */
    protected static WirelessUSGFragment instance;

    /** What VideoRecorder asks for a video's frames, and is told ("DONE" or "FAILED") when it ends. */
    public interface ExportCallback {
        /**
         * n indexes the kept frames, and w and h are the size the video wants.
         */
        Bitmap getFrame(int n, int w, int h);

        void onResult(String result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wireless_usg_fragment, container, false);
        viewer = bModeViewer = new BaseViewer();
        viewer.bindLayout(getActivity());
        ((ViewGroup) view.findViewById(R.id.usg_viewer)).addView(viewer.rootView);
        // Until the renderer reports a connection, this is the same text showState sets on
        // disconnect.
        viewer.liveLabel.setText("探头未连接");
        showPatient();
        bindTools(view);
        for (int id : new int[]{R.id.usg_freeze, R.id.usg_gain_down, R.id.usg_gain_up, R.id.usg_zoom_out,
                R.id.usg_zoom_in, R.id.usg_presets, R.id.usg_mode, R.id.usg_box, R.id.usg_size}) {
            view.findViewById(id).setOnClickListener(this);
        }
        presetsWheel = (LoopView) view.findViewById(R.id.usg_presets_wheel);

        // The host hears onWifiConnecting only when it registered a callback and left Wi-Fi
        // connection enabled.
        WirelessUSGCallback callback = WirelessUSGSetting.getCallback();
        if (callback != null && !WirelessUSGSetting.isWifiConnectionDisabled()) {
            callback.onWifiConnecting();
        }
        // With no current renderer the wheel stays empty, nothing starts, and onClick ignores the
        // scan buttons.
        renderer = ScanManager.getInstance(getContext()).getCurrent();
        if (renderer != null) {
            // Wheel item i is presets.get(i), since the names are added in the list's order.
            final List<ExamPreset> presets = renderer.config.presets;
            List<String> names = new ArrayList<>();
            for (ExamPreset preset : presets) {
                names.add(preset.name);
            }
            presetsWheel.setItems(names);
            presetsWheel.setListener(new LoopView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    renderer.applySettings(presets.get(index).params);
                }
            });
            if (renderer.config.supportsDoppler()) {
                view.findViewById(R.id.usg_doppler_buttons).setVisibility(View.VISIBLE);
            }
            // The listener is set before start so the first callbacks already reach this fragment.
            renderer.listener = this;
            renderer.start();
        }
        return view;
    }

    private void showPatient() {
        String info = WirelessUSGSetting.getPatientInfo();
        if (info != null) {
            JSONObject object = JSON.parseObject(info);
            TextView patient = new TextView(getContext());
            patient.setTextColor(Color.WHITE);
            // Shows "name (ID)"; the other patient fields are not displayed.
            patient.setText(object.getString("Patient_Name") + " (" + object.getString("Patient_ID") + ")");
            // Added to the current viewer's patient area; showViewer calls this again after
            // binding a colour viewer.
            viewer.patientView.addView(patient);
        }
    }

    private void bindTools(View view) {
        instance = this;
        for (int id : new int[]{R.id.usg_length, R.id.usg_area, R.id.usg_heart_rate, R.id.usg_velocity, R.id.usg_sd,
                R.id.usg_clear, R.id.usg_record, R.id.usg_report}) {
            view.findViewById(id).setOnClickListener(tools);
        }
        ReportManager.getInstance().bind((WebView) view.findViewById(R.id.usg_report_page), (ListView) view.findViewById(R.id.usg_report_images));
    }

    private final View.OnClickListener tools = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taken at click time, so a measure started after a viewer switch lands on the viewer
            // shown.
            USMarkView marks = viewer.markView;
            int id = v.getId();
            if (id == R.id.usg_length) {
                marks.startMeasure(new LengthMeasure());
            } else if (id == R.id.usg_area) {
                // area() closes an area being drawn, else starts a new one.
                marks.area();
            } else if (id == R.id.usg_heart_rate) {
                marks.startMeasure(new HeartRateMeasure());
            } else if (id == R.id.usg_velocity) {
                marks.startMeasure(new VelocityMeasure());
            } else if (id == R.id.usg_sd) {
                marks.startMeasure(new PulseWaveRatioMeasure());
            } else if (id == R.id.usg_clear) {
                marks.clear();
            } else if (id == R.id.usg_record) {
                record((TextView) v);
            } else if (id == R.id.usg_report) {
                View page = getView().findViewById(R.id.usg_report_page);
                // The report button shows or hides the report page each press.
                page.setVisibility(page.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    };

    /** Starts keeping the images shown; pressed again, makes them a video. */
    private void record(TextView button) {
        // frames holds the list kept so far: null on the first press, so recording becomes a new
        // list and the button reads stop; on the second press recording becomes null and frames
        // holds the N kept bitmaps.
        final List<Bitmap> frames = recording;
        recording = frames == null ? new ArrayList<Bitmap>() : null;
        button.setText(frames == null ? "停止" : "录像");
        // Nothing is exported on starting, nor when no frame arrived while recording.
        if (frames == null || frames.isEmpty()) {
            return;
        }
        VideoRecorder.getInstance().setCallback(new ExportCallback() {
            @Override
            public Bitmap getFrame(int n, int w, int h) {
                // Each video frame is the kept bitmap n, scaled with filtering to the size asked.
                return Bitmap.createScaledBitmap(frames.get(n), w, h, true);
            }

            @Override
            public void onResult(String result) {
                Toast.makeText(getContext(), "DONE".equals(result) ? "视频已保存" : "视频保存失败", Toast.LENGTH_SHORT).show();
            }
        });
        Bitmap first = frames.get(0);
        // Width and height are rounded down to even, e.g. 641×481 gives 640×480.
        VideoRecorder.getInstance().start2(getContext(), frames.size(), first.getWidth() / 2 * 2, first.getHeight() / 2 * 2);
    }

    /** Tells the host of the video saved at this path. */
    public static void postVideoing(String path) {
        WirelessUSGCallback callback = WirelessUSGSetting.getCallback();
        if (callback != null) {
            // The name is the path's last segment, e.g. "a/b/v.mp4" gives "v.mp4".
            callback.onSaveVideo(path, new File(path).getName());
        }
    }

    /** The viewer's area as shown, measures included. */
    public static Bitmap imageArea2Bitmap() {
        // Needs a fragment whose view was created and laid out: Bitmap.createBitmap throws for a
        // zero width or height.
        View area = instance.viewer.rootView;
        Bitmap bitmap = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Without a renderer the scan buttons do nothing.
        if (renderer == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.usg_freeze) {
            renderer.toggleFreeze();
        } else if (id == R.id.usg_gain_down) {
            renderer.gainDown();
        } else if (id == R.id.usg_gain_up) {
            renderer.gainUp();
        } else if (id == R.id.usg_zoom_out) {
            renderer.zoomOut();
        } else if (id == R.id.usg_zoom_in) {
            renderer.zoomIn();
        } else if (id == R.id.usg_presets) {
            presetsWheel.setVisibility(presetsWheel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.usg_mode) {
            // Cycles through the modes, e.g. index 2 becomes (2 + 1) % 3 = 0, B.
            modeIndex = (modeIndex + 1) % MODES.length;
            ((ScanMode) renderer).setImagingMode(MODES[modeIndex]);
            ((TextView) v).setText(MODE_NAMES[modeIndex]);
        } else if (id == R.id.usg_box) {
            // The box button's selected state is the flag handed to setAdjustingBox.
            v.setSelected(!v.isSelected());
            ((ScanMode) renderer).setAdjustingBox(v.isSelected());
        } else if (id == R.id.usg_size) {
            sizeState = !sizeState;
            v.setSelected(sizeState);
            showSizeState();
        }
    }

    private void showSizeState() {
        // Only the colour viewers take the size state; the B-mode viewer ignores it.
        if (viewer instanceof ColorViewer) {
            ((ColorViewer) viewer).setSizeState(sizeState);
        } else if (viewer instanceof ColorExViewer) {
            ((ColorExViewer) viewer).setSizeState(sizeState);
        }
    }

    /** The viewer of the frame's kind in place of the one shown. */
    private void showViewer(DataFrame frame) {
        // ColorFrame and PdiFrame go to ColorViewer, ColorExFrame and PdiExFrame to ColorExViewer,
        // any other frame to the B-mode viewer.
        BaseViewer next = frame instanceof ColorFrame || frame instanceof PdiFrame ? ColorViewer.getInstance()
                : frame instanceof ColorExFrame || frame instanceof PdiExFrame ? ColorExViewer.getInstance() : bModeViewer;
        // Same kind as before: the layout stays, so frames of one kind don't rebind it.
        if (next == viewer) {
            return;
        }
        // The shown viewer's root is taken out of its container, and the next root goes into the
        // same container.
        ViewGroup box = (ViewGroup) viewer.rootView.getParent();
        box.removeAllViews();
        viewer = next;
        // A colour viewer is bound again on each switch to it, then gets the patient and size
        // state back; the B-mode layout keeps what onCreateView gave it.
        if (next != bModeViewer) {
            next.bindLayout(getActivity());
            showPatient();
            showSizeState();
        }
        box.addView(next.rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            // Cleared before stopping so the renderer stops calling this fragment; runnables
            // already posted still run.
            renderer.listener = null;
            renderer.stop();
        }
    }

    // The renderer's calls come on the link's threads; the screen changes on the main thread.

    @Override
    public void onFrame(final DataFrame frame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The viewer is chosen before setData so the frame reaches the viewer of its kind.
                showViewer(frame);
                viewer.setData(frame);
                if (recording != null) {
                    // Keeps the bitmap object the image view holds right after setData.
                    recording.add(((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap());
                }
                WirelessUSGCallback callback = WirelessUSGSetting.getCallback();
                if (callback != null) {
                    // The host gets that same shown bitmap for every frame.
                    callback.onRealTimeImage(((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap());
                }
            }
        });
    }

    @Override
    public void onFreezeChanged(boolean frozen) {
        // Freeze and running changes both refresh the freeze text as if connected.
        showState(true);
    }

    @Override
    public void onRunningChanged(boolean running) {
        showState(true);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // A disconnect shows the not-connected text; a connect refreshes the freeze text.
        showState(connected);
    }

    private void showState(final boolean connected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    viewer.setupFreezeText();
                } else {
                    viewer.liveLabel.setText("探头未连接");
                }
            }
        });
    }
}
