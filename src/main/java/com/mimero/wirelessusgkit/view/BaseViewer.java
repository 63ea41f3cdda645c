/*
 * Builds and feeds the B-mode viewer. bindLayout inflates the layout, looks up the views it shows,
 * works out ten millimetres in screen pixels, sets the live/frozen label and sends touches on the
 * root through a GestureDetector. setData then runs for each frame: it fetches the tracker, sizes
 * it to the image view, shows the tracker's image, hands the frame to updateData for what a viewer
 * adds, and fills the gain, depth and time labels. bindLayout has to run before setData, because
 * setData uses the views it looks up.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.imaging.DataFrame;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.ScanRenderer;
import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The B-mode viewer and the base of the colour viewers: shows each frame's image, depth scale,
 * gain, depth and time, and live or frozen. The colour viewers bind their own layouts into these
 * fields and draw their frames over it.
 */
public class BaseViewer {
    protected Activity activity;
    protected View rootView;
    protected USImageView imageView;
    protected USScaleView scaleView;
    protected ImageView grayBars;
    protected USMarkView markView;
    protected TextView timeLabel;
    protected TextView gainInfoLabel;
    protected TextView zoomLabel;
    protected LinearLayout patientView;
    protected TextView enhLabel;
    protected TextView drLabel;
    protected TextView frequencyLabel;
    protected TextView liveLabel;
    protected TextView countLabel;
    protected LinearLayout informationLayout;
    protected RelativeLayout fiveButtonsLayout;
    protected USButton upButton;
    protected USButton leftButton;
    protected ImageButton sureButton;
    protected USButton rightButton;
    protected USButton downButton;
    protected USButton outLeftButton;
    protected USButton outRightButton;
    protected ImageButton cleanButton;
    protected EditText annotationEditText;
    protected float tenMillimeters;
    protected TouchTracker touchTracker;
    protected GestureDetector gestureDetector;

    public boolean isAvailable() {
        return true;
    }

    /** Alpha steps 0..10 of the information labels. */
    protected void setInformationAlpha(int alpha) {
        // The 0..10 step is scaled to 0..255 with integer division, so 5 gives 1275 / 10 = 127.
        // The text stays white and only its opacity changes.
        int color = Color.argb(alpha * 255 / 10, 255, 255, 255);
        timeLabel.setTextColor(color);
        gainInfoLabel.setTextColor(color);
        zoomLabel.setTextColor(color);
    }

    public void bindLayout(Activity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.base_viewer, null);
        imageView = (USImageView) rootView.findViewById(R.id.base_image);
        scaleView = (USScaleView) rootView.findViewById(R.id.base_scale);
        markView = (USMarkView) rootView.findViewById(R.id.base_mark_view);
        timeLabel = (TextView) rootView.findViewById(R.id.base_timelabel);
        gainInfoLabel = (TextView) rootView.findViewById(R.id.base_gainlabel);
        zoomLabel = (TextView) rootView.findViewById(R.id.base_zoomlabel);
        liveLabel = (TextView) rootView.findViewById(R.id.base_live_label);
        patientView = (LinearLayout) rootView.findViewById(R.id.base_patient_view);
        // The pixel length of 10 mm on this display, taken from the display metrics.
        tenMillimeters = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f, activity.getResources().getDisplayMetrics());

        // These two steps use activity, liveLabel and rootView, so they run only after those
        // fields are set above.
        setupFreezeText();
        setupTouch();
    }

    /** Live or frozen, as the current renderer is. */
    protected void setupFreezeText() {
        ScanRenderer renderer = ScanManager.getInstance(activity).getCurrent();
        // With no current renderer the label reads Live.
        liveLabel.setText(renderer != null && renderer.isFrozen() ? "Frozen" : "Live");
    }

    protected void setupTouch() {
        // A clickable root returns true for the down event, so it keeps getting the move and up
        // events that the gesture detector needs.
        rootView.setClickable(true);
        gestureDetector = new GestureDetector(activity, new TouchGestures.TouchGestureListener());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the root's own touch handling run after the detector has
                // seen the event.
                return false;
            }
        });
    }

    public void setData(DataFrame data) {
        // The tracker is fetched again and sized to the image view before getImage, so the image
        // and its scale match the view's current size.
        touchTracker = TouchTracker.get("GENERAL_VIEW_DSCOR");
        touchTracker.setViewSize(imageView.getWidth(), imageView.getHeight());
        imageView.setImage(touchTracker.getImage(data), touchTracker.getImageScale());
        updateData(data);
        gainInfoLabel.setText("Gain: " + data.channel);
        zoomLabel.setText("Depth: " + data.source.settings.thresholds[data.getZoomSlot()] / 10 + "cm");
        // SimpleDateFormat is not thread-safe, so a new one is made on each call; Locale.US keeps
        // the digits ASCII.
        timeLabel.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(data.timestamp));
    }

    /** What a viewer adds for its frames; B mode shows the depth scale. */
    protected void updateData(DataFrame data) {
        touchTracker = TouchTracker.get("GENERAL_VIEW_DSCOR");
        // The B-mode scale counts depth down from the top, so inverted is false.
        scaleView.setScale(touchTracker.getScale(), false);
    }
}
