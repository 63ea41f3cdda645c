/*
 * Drives a popup where the user picks a pen colour from twelve colour buttons, a stroke width from
 * three stroke views, and a brush on/off checkbox. Each choice is pushed to the whiteboard view
 * and stored in the app's private SharedPreferences. At construction and in update(), the stored
 * values are read back, or defaults if none are stored (button_color1's colour, the
 * colorchoose_strokesize_3 dimension, brush on). Each value is matched to a button so that one
 * item per group is highlighted, then applied to the whiteboard. The whiteboard is found by id in
 * the activity, so the activity layout holding whiteboard_view must be set before construction, or
 * initView fails on a null whiteboard.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.RectColorButton;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.StrokeView;

public class ChooseColorStrokeController {
    private static final String TAG = ChooseColorStrokeController.class.getSimpleName();
    private Activity activity;
    private FWhiteboard whiteboard;
    private View contentView;
    private PopupWindow chooseColorStrokePopuwindow;
    /**
     * Highlighted colour button. It is null only until strokeColor2Index runs in initView, which
     * always assigns it. getSelectedColor relies on that.
     */
    private RectColorButton lastSelectedRectButton;
    /**
     * Highlighted stroke view. strokeSize2Index in initView always assigns it, and the stroke
     * click listener dereferences it without checking.
     */
    private StrokeView lastSelectedStrokeView;
    /**
     * One listener instance serves all twelve colour buttons; it tells them apart by the clicked
     * view itself.
     */
    private OnColorButtonClickListener colorButtonClickListener = new OnColorButtonClickListener();
    private OnStrokeSizeClickListener onStrokeSizeClickListener = new OnStrokeSizeClickListener();
    private CheckBox chooseBushCheckbox;
    private OnOpenBushCheckedChangeListener onOpenBushCheckedChangeListener = new OnOpenBushCheckedChangeListener();

    /**
     * Passed as the last argument to MainActivity.showPopWindowInCenter by both show overloads.
     */
    private static final int POPUP_MARGIN = 20;


    public ChooseColorStrokeController(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the popup's WRAP_CONTENT size comes from the layout's own
        // root.
        contentView = this.activity.getLayoutInflater().inflate(R.layout.choosestrokepopupwindow_layout, null);
        chooseColorStrokePopuwindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.whiteboard = (FWhiteboard) this.activity.findViewById(R.id.whiteboard_view);
        initView();
    }

    /**
     * Wires every button in the popup, then restores the stored settings into both the popup
     * highlights and the whiteboard.
     */
    private void initView() {
        contentView.findViewById(R.id.button_color1).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color2).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color3).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color4).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color5).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color6).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color7).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color8).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color9).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color10).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color11).setOnClickListener(colorButtonClickListener);
        contentView.findViewById(R.id.button_color12).setOnClickListener(colorButtonClickListener);

        contentView.findViewById(R.id.button_stroke1).setOnClickListener(onStrokeSizeClickListener);
        contentView.findViewById(R.id.button_stroke2).setOnClickListener(onStrokeSizeClickListener);
        contentView.findViewById(R.id.button_stroke3).setOnClickListener(onStrokeSizeClickListener);

        chooseBushCheckbox = (CheckBox) contentView.findViewById(R.id.checkbox_brush);
        // The listener is attached before setChecked. If the stored value differs from the
        // layout's initial state, the listener also fires, setting the whiteboard brush and
        // writing the same value back to preferences.
        chooseBushCheckbox.setOnCheckedChangeListener(onOpenBushCheckedChangeListener);
        boolean isBrushChecked = getBrushChecked();
        chooseBushCheckbox.setChecked(isBrushChecked);

        // Colour and size are restored independently; either lookup falls back to its own default
        // when nothing is stored.
        float strokeSize = getStrokeSize();
        int strokeColor = getStrokeColor();
        strokeColor2Index(strokeColor);
        strokeSize2Index(strokeSize);
        // The float size is truncated for the whiteboard, e.g. a stored 7.5 becomes 7. The
        // highlight lookup still compares the untruncated float.
        whiteboard.setPaintStrokeSize((int) strokeSize);
        whiteboard.setPaintColor(strokeColor);
        whiteboard.setOpenBush(isBrushChecked);
    }

    /**
     * Only replaces the target. The current settings are not re-sent until update() or a new
     * click.
     */
    public void setWhiteboardView(FWhiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    public void show() {
        // Anchors the popup to the activity's button_drawpath view.
        MainActivity.showPopWindowInCenter(chooseColorStrokePopuwindow, contentView, activity.findViewById(R.id.button_drawpath), 0, POPUP_MARGIN);
    }

    public void show(View anchor) {
        MainActivity.showPopWindowInCenter(chooseColorStrokePopuwindow, contentView, anchor, 0, POPUP_MARGIN);
    }

    /**
     * Runs the same restore sequence as the end of initView, re-syncing the checkbox, both
     * highlights and the whiteboard with whatever is stored now.
     */
    public void update() {
        float strokeSize = getStrokeSize();
        int strokeColor = getStrokeColor();
        boolean isBrushChecked = getBrushChecked();
        chooseBushCheckbox.setChecked(isBrushChecked);
        strokeColor2Index(strokeColor);
        strokeSize2Index(strokeSize);
        whiteboard.setPaintStrokeSize((int) strokeSize);
        whiteboard.setPaintColor(strokeColor);
        whiteboard.setOpenBush(isBrushChecked);
    }

    public void hide() {
        chooseColorStrokePopuwindow.dismiss();
    }

    public boolean isShowing() {
        return chooseColorStrokePopuwindow.isShowing();
    }

    public int getSelectedColor() {
        // Never null after construction, since strokeColor2Index always assigns a button.
        return lastSelectedRectButton.getColor();
    }

    public int getSelectedStrokeSize() {
        // This guard only matters before initView has run; afterwards a stroke view is always
        // assigned.
        if (lastSelectedStrokeView != null) {
            return (int) lastSelectedStrokeView.getStrokeSize();
        }
        return 0;
    }

    public boolean isBrushOpend() {
        // Reads the checkbox, which the listener keeps equal to the stored "brushcheck" value.
        return chooseBushCheckbox.isChecked();
    }

    private class OnColorButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Assumes every view using this listener is a RectColorButton.
            RectColorButton button = (RectColorButton) v;
            whiteboard.setPaintColor(button.getColor());
            // The previous button is deselected before the new one is selected. Clicking the
            // current button therefore leaves it selected.
            if (lastSelectedRectButton != null) {
                lastSelectedRectButton.setSelected(false);
            }
            button.setSelected(true);
            lastSelectedRectButton = button;
            saveStrokeColor(button.getColor());
        }
    }

    private class OnStrokeSizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The three branches do the same thing for their own view: move the highlight, save
            // the float size, and send the truncated int to the whiteboard. An unknown view id
            // does nothing.
            if (v.getId() == R.id.button_stroke1) {
                // Relies on strokeSize2Index having set lastSelectedStrokeView during
                // construction.
                lastSelectedStrokeView.setSelected(false);
                lastSelectedStrokeView = (StrokeView) v;
                lastSelectedStrokeView.setSelected(true);
                saveStrokeSize(lastSelectedStrokeView.getStrokeSize());
                whiteboard.setPaintStrokeSize((int) lastSelectedStrokeView.getStrokeSize());
            } else if (v.getId() == R.id.button_stroke2) {
                lastSelectedStrokeView.setSelected(false);
                lastSelectedStrokeView = (StrokeView) v;
                lastSelectedStrokeView.setSelected(true);
                saveStrokeSize(lastSelectedStrokeView.getStrokeSize());
                whiteboard.setPaintStrokeSize((int) lastSelectedStrokeView.getStrokeSize());
            } else if (v.getId() == R.id.button_stroke3) {
                lastSelectedStrokeView.setSelected(false);
                lastSelectedStrokeView = (StrokeView) v;
                lastSelectedStrokeView.setSelected(true);
                saveStrokeSize(lastSelectedStrokeView.getStrokeSize());
                whiteboard.setPaintStrokeSize((int) lastSelectedStrokeView.getStrokeSize());
            }
        }
    }

    private class OnOpenBushCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs for user taps and also for the setChecked calls in initView and update when
            // they change the state.
            whiteboard.setOpenBush(isChecked);
            saveBrushChecked(isChecked);
        }
    }

    private void saveStrokeSize(float strokeSize) {
        // All settings share one preferences file named after the package. commit() writes
        // synchronously on the calling thread, and its result is ignored.
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putFloat("strokesize", strokeSize);
        editor.commit();
    }

    private float getStrokeSize() {
        // The default is the pixel size of colorchoose_strokesize_3, used when "strokesize" has
        // never been saved.
        float defaultStrokeSize = contentView.getContext().getResources().getDimensionPixelSize(R.dimen.colorchoose_strokesize_3);
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        return mySharePreferences.getFloat("strokesize",defaultStrokeSize);
    }

    private void saveStrokeColor(int strokeColor) {
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putInt("strokecolor", strokeColor);
        editor.commit();
    }

    private boolean getBrushChecked(){
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true, so the brush starts enabled before the checkbox has ever been changed.
        return mySharePreferences.getBoolean("brushcheck",true);
    }

    private void saveBrushChecked(boolean isChecked) {
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putBoolean("brushcheck", isChecked);
        editor.commit();
    }

    private int getStrokeColor() {
        // The default colour is whatever button_color1 reports, so the first button is highlighted
        // on first run.
        RectColorButton defaultSelectedRectColorButton = (RectColorButton) contentView.findViewById(R.id.button_color1);
        SharedPreferences mySharePreferences = contentView.getContext().getSharedPreferences(contentView.getContext().getPackageName(), Context.MODE_PRIVATE);
        return mySharePreferences.getInt("strokecolor",defaultSelectedRectColorButton.getColor());
    }

    /**
     * Searches button_color1 to button_color12 in order, and the first exact colour match wins, so
     * a colour shared by two buttons picks the lower-numbered one. Example: a stored colour equal
     * to button_color4 fails the checks for buttons 1 to 3, then selects button 4 and returns. The
     * previous highlight is cleared first, so only one button stays selected.
     */
    private void strokeColor2Index(int color) {
        if (lastSelectedRectButton != null) {
            lastSelectedRectButton.setSelected(false);
        }
        RectColorButton indexButton = (RectColorButton) contentView.findViewById(R.id.button_color1);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color2);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color3);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color4);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color5);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color6);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color7);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color8);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color9);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color10);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color11);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        indexButton = (RectColorButton) contentView.findViewById(R.id.button_color12);
        if (indexButton.getColor() == color) {
            indexButton.setSelected(true);
            lastSelectedRectButton = indexButton;
            return;
        }

        // Reached only when no button matched; indexButton still holds button_color12, so it
        // becomes the highlight. The whiteboard still receives the stored colour itself.
        lastSelectedRectButton = indexButton;

        lastSelectedRectButton.setSelected(true);
    }

    /**
     * Same search over the three stroke views using exact float equality. Values saved from a
     * stroke view's own getStrokeSize match that view directly.
     */
    private void strokeSize2Index(float strokeSize) {
        if (lastSelectedStrokeView != null) {
            lastSelectedStrokeView.setSelected(false);
        }
        StrokeView indexStrokeView = (StrokeView) contentView.findViewById(R.id.button_stroke1);
        if (indexStrokeView.getStrokeSize() == strokeSize) {
            indexStrokeView.setSelected(true);
            lastSelectedStrokeView = indexStrokeView;
            return;
        }

        indexStrokeView = (StrokeView) contentView.findViewById(R.id.button_stroke2);
        if (indexStrokeView.getStrokeSize() == strokeSize) {
            indexStrokeView.setSelected(true);
            lastSelectedStrokeView = indexStrokeView;
            return;
        }

        indexStrokeView = (StrokeView) contentView.findViewById(R.id.button_stroke3);
        if (indexStrokeView.getStrokeSize() == strokeSize) {
            indexStrokeView.setSelected(true);
            lastSelectedStrokeView = indexStrokeView;
            return;
        }
        // No view matched, so button_stroke3, still held in indexStrokeView, becomes the
        // highlight. The whiteboard keeps the stored size.
        lastSelectedStrokeView = indexStrokeView;
        lastSelectedStrokeView.setSelected(true);
    }

}
