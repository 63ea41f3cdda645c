/*
 * Offers ten colour swatches built from the backgroundColors array passed in. A tap dismisses the
 * dialog and forwards the tapped view to the listener set by setOnColorButtonClickListener. The
 * dialog also acts as a path selection listener: it dismisses itself and forwards the chosen path
 * to the listener set by setOnPathSelectedListener. Either listener may be null, in which case the
 * dialog only closes.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.BackgroundColor;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.RectColorButton;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;

public class ChooseBgDialog extends Dialog implements BaseFragment.OnPathSelectedListener {

    private View.OnClickListener listener;
    private BaseFragment.OnPathSelectedListener bgPathSelectedListener;
    private FileAndPathSelectDialog fileAndPathSelectDialog;
    /**
     * Must hold at least ten entries, because initViews reads indexes 0 to 9; an array of nine
     * throws ArrayIndexOutOfBoundsException when the dialog is created.
     */
    private BackgroundColor[] backgroundColors = null;
    public ChooseBgDialog(@NonNull Context context,BackgroundColor[] backgroundColors) {
        super(context, R.style.choosebgdialog);
        this.backgroundColors = backgroundColors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosebg_dialog);

        initViews();
    }

    /**
     * Each of the ten buttons gets its index as its tag and the matching array colour as its fill,
     * so a click listener can read the tag to learn which colour was picked.
     */
    private void initViews(){
        RectColorButton button_color = (RectColorButton) findViewById(R.id.button_color1);
        // Tag 0 pairs this button with backgroundColors[0]; listeners get it back as an Integer
        // from getTag.
        button_color.setTag(0);
        button_color.setRectFillColor(backgroundColors[0].backgroundColor);
        // Every button routes to onColorButtonClick, so dismissal and forwarding work the same way
        // for all ten.
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        // The local variable is reused for each button; the tag, not the variable, identifies a
        // button later.
        button_color = (RectColorButton) findViewById(R.id.button_color2);
        button_color.setTag(1);
        button_color.setRectFillColor(backgroundColors[1].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color3);
        button_color.setTag(2);
        button_color.setRectFillColor(backgroundColors[2].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color4);
        button_color.setTag(3);
        button_color.setRectFillColor(backgroundColors[3].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color5);
        button_color.setTag(4);
        button_color.setRectFillColor(backgroundColors[4].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color6);
        button_color.setTag(5);
        button_color.setRectFillColor(backgroundColors[5].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color7);
        button_color.setTag(6);
        button_color.setRectFillColor(backgroundColors[6].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color8);
        button_color.setTag(7);
        button_color.setRectFillColor(backgroundColors[7].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        button_color = (RectColorButton) findViewById(R.id.button_color9);
        button_color.setTag(8);
        button_color.setRectFillColor(backgroundColors[8].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
        // The last swatch uses index 9, the highest index read, which is why the array needs at
        // least ten entries.
        button_color = (RectColorButton) findViewById(R.id.button_color10);
        button_color.setTag(9);
        button_color.setRectFillColor(backgroundColors[9].backgroundColor);
        button_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorButtonClick(v);
            }
        });
    }

    /**
     * Can be set before or after creation, since it is read only at click time; null means taps
     * just close the dialog.
     */
    public void setOnColorButtonClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the path forwarded by onPathSelected; null leaves only the dismissal.
     */
    public void setOnPathSelectedListener(BaseFragment.OnPathSelectedListener l){
        bgPathSelectedListener = l;
    }

    /**
     * Dismisses first, then passes the clicked button to the listener; its tag gives the chosen
     * index, so the third button passes tag 2.
     */
    private void onColorButtonClick(View v){
        dismiss();
        if (listener!=null){
            listener.onClick(v);
        }
    }

    @Override
    public void onPathSelected(String path) {
        dismiss();
        if (bgPathSelectedListener!=null){
            bgPathSelectedListener.onPathSelected(path);
        }
    }
}
