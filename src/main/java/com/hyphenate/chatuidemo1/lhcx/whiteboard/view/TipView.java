package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain view that the screen share layout shows behind its controls while another member
 * shares a screen.
 */
public class TipView extends View {

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
