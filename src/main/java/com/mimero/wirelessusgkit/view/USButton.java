package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The kit's button (used by the kit's layouts). */
public class USButton extends Button {
    public USButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
