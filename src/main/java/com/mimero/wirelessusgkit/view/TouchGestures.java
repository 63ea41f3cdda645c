package com.mimero.wirelessusgkit.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.measure.USMarkView;

/**
 * The gestures on a viewer's image (used by the viewers' setupTouch): they go to the mark view on
 * screen, in its coordinates (the events come in the viewer's root, the mark view's parent).
 */
public class TouchGestures {
    public static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            USMarkView.getCurrent().press(point(e));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            USMarkView.getCurrent().drag(point(e2));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            USMarkView.getCurrent().tap(point(e));
            return true;
        }

        private static TouchTracker.TouchPoint point(MotionEvent e) {
            USMarkView view = USMarkView.getCurrent();
            return new TouchTracker.TouchPoint(e.getX() - view.getLeft(), e.getY() - view.getTop());
        }
    }
}
