package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;

/**
 * The home tab's map: a MapView.
 */
public class MyMap extends MapView {

    public MyMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
