package com.mimero.wirelessusgkit.view;

import android.view.GestureDetector;

/**
 * The gestures on a viewer's image (missing from the given tree; written from its callers, the
 * viewers' setupTouch). No gesture has an action yet.
 */
public class TouchGestures {
    public static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
