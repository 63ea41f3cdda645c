package com.hyphenate.chatuidemo1.lhcx.whiteboard.gesture;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionLineErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransform;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransformAll;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page's touches (in page coordinates) into actions. One gesture is active at a time, by
 * touch state: 0 draw, 1 rectangle erase, 2 line erase, 3 select, 4 file-share viewer. The draw
 * and select gestures have two children: draw has 0 the stroke and 1 the two finger pan and zoom
 * of the whole board; select has 0 the two finger pan and zoom and 1 the selecting and moving.
 * Nothing is handled before start() or after stop().
 */
public class FGestureDispacher {

    /**
     * Told when the active gesture changes; isNeededToast asks the screen to say so.
     */
    public interface GestureStateChangeListener {
        void onGestureStateChange(int prevState, int newState, boolean isNeededToast);
    }

    /**
     * One way of handling touches. A disabled gesture ignores them.
     */
    public abstract class FGesture {
        private volatile boolean enable = true;
        private volatile boolean active = false;
        protected final List<FGesture> childGestures = new ArrayList<>();

        public FGesture getChildGesture(int index) {
            return childGestures.get(index);
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * Making a gesture of the dispatcher active makes it the one touches go to.
         */
        public void setActive(boolean active) {
            int state = gestures.indexOf(this);
            if (active && state >= 0) {
                setActiveGesture(state, false);
            } else {
                this.active = active;
            }
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Returns whether the touch was taken; a down that was not taken may become a long press.
         */
        abstract boolean onTouchEvent(MotionEvent event);

        /**
         * Ends whatever the gesture has in progress.
         */
        abstract void stop();
    }

    private final FPage page;
    private final List<FGesture> gestures = new ArrayList<>();
    private volatile int activeState = 0;
    private volatile boolean started = false;
    private volatile GestureStateChangeListener gestureStateChangeListener;

    public FGestureDispacher(FPage page) {
        this.page = page;
        gestures.add(new SingleOrPinchGesture(new PathGesture(), new TransformAllGesture(), 0, 1));
        gestures.add(new EraseGesture(FActionType.FACTION_RECTERASURE));
        gestures.add(new EraseGesture(FActionType.FACTION_LINEERASURE));
        gestures.add(new SingleOrPinchGesture(new SelectGesture(), new TransformAllGesture(), 1, 0));
        FGesture viewer = new ViewerGesture();
        viewer.setEnable(false);
        gestures.add(viewer);
        gestures.get(activeState).active = true;
    }

    public FGesture getGesture(int state) {
        return gestures.get(state);
    }

    public void setGesstureStateChangeListener(GestureStateChangeListener listener) {
        this.gestureStateChangeListener = listener;
    }

    /**
     * Starts handling touches.
     */
    public void start() {
        started = true;
    }

    /**
     * Stops handling touches; whatever was in progress is ended.
     */
    public void stop() {
        stopActiveGesture();
        started = false;
    }

    public void stopActiveGesture() {
        gestures.get(activeState).stop();
    }

    /**
     * Switches to the gesture of the given touch state, ending the previous one. Listeners hear of
     * a change only.
     */
    public void setActiveGesture(int state, boolean isNeededToast) {
        if (state < 0 || state >= gestures.size() || state == activeState) {
            return;
        }
        int prevState = activeState;
        FGesture previous = gestures.get(prevState);
        previous.stop();
        previous.active = false;
        activeState = state;
        gestures.get(state).active = true;
        GestureStateChangeListener listener = gestureStateChangeListener;
        if (listener != null) {
            listener.onGestureStateChange(prevState, state, isNeededToast);
        }
    }

    public int getActiveState() {
        return activeState;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!started) {
            return false;
        }
        FGesture gesture = gestures.get(activeState);
        if (!gesture.isEnable()) {
            return false;
        }
        return gesture.onTouchEvent(event);
    }

    private static PointF pointOf(MotionEvent event) {
        return new PointF(event.getX(), event.getY());
    }

    /**
     * One finger goes to the single gesture; a second finger ends it and hands the touches to
     * the pinch gesture until all fingers are up.
     */
    private class SingleOrPinchGesture extends FGesture {
        private final int singleIndex;
        private final int pinchIndex;
        private boolean pinching = false;

        SingleOrPinchGesture(FGesture single, FGesture pinch, int singleIndex, int pinchIndex) {
            childGestures.add(null);
            childGestures.add(null);
            childGestures.set(singleIndex, single);
            childGestures.set(pinchIndex, pinch);
            this.singleIndex = singleIndex;
            this.pinchIndex = pinchIndex;
        }

        @Override
        boolean onTouchEvent(MotionEvent event) {
            FGesture single = childGestures.get(singleIndex);
            FGesture pinch = childGestures.get(pinchIndex);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN && !pinching && pinch.isEnable()) {
                single.stop();
                pinching = true;
            }
            if (pinching) {
                pinch.onTouchEvent(event);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    pinching = false;
                }
                return true;
            }
            return single.isEnable() && single.onTouchEvent(event);
        }

        @Override
        void stop() {
            childGestures.get(singleIndex).stop();
            childGestures.get(pinchIndex).stop();
            pinching = false;
        }
    }

    /**
     * Draws a stroke. The stroke starts with the first move (or the lift of a tap), so a press
     * held still can still become a long press without leaving a dot.
     */
    private class PathGesture extends FGesture {
        private FActionDrawPath action;
        private GraphicPathPoint downPoint;

        @Override
        boolean onTouchEvent(MotionEvent event) {
            int masked = event.getActionMasked();
            if (masked == MotionEvent.ACTION_DOWN) {
                stop();
                downPoint = pathPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure());
                return false;
            }
            if (masked == MotionEvent.ACTION_MOVE || masked == MotionEvent.ACTION_UP) {
                if (downPoint == null) {
                    return false;
                }
                if (action == null) {
                    action = (FActionDrawPath) page.generateAction(FActionType.FACTION_DRAWPATH);
                    action.start(downPoint);
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    action.doing(pathPoint(event.getHistoricalX(i), event.getHistoricalY(i),
                            event.getHistoricalEventTime(i), event.getHistoricalPressure(i)));
                }
                action.doing(pathPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure()));
                if (masked == MotionEvent.ACTION_UP) {
                    stop();
                }
                return true;
            }
            if (masked == MotionEvent.ACTION_CANCEL) {
                stop();
            }
            return true;
        }

        @Override
        void stop() {
            if (action != null) {
                action.finish(null);
            }
            action = null;
            downPoint = null;
        }

        private GraphicPathPoint pathPoint(float x, float y, long time, float pressure) {
            GraphicPathPoint point = new GraphicPathPoint();
            point.point = new PointF(x, y);
            point.eventTime = time;
            // Only the brush draws by pressure; a plain pen's points carry none.
            if (page.isOpenBrush()) {
                point.pressure = pressure;
            }
            return point;
        }
    }

    /**
     * Two fingers pan and zoom every graphic of the page at once.
     */
    private class TransformAllGesture extends FGesture {
        private FActionTransformAll action;
        private PointF lastFirst;
        private PointF lastSecond;

        @Override
        boolean onTouchEvent(MotionEvent event) {
            int masked = event.getActionMasked();
            if (masked == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2 && action == null) {
                action = (FActionTransformAll) page.generateAction(FActionType.FACTION_TRANSFORMALL);
                action.attachCurrentGraphics();
                action.start(null);
                lastFirst = new PointF(event.getX(0), event.getY(0));
                lastSecond = new PointF(event.getX(1), event.getY(1));
            } else if (masked == MotionEvent.ACTION_MOVE && action != null && event.getPointerCount() >= 2) {
                PointF first = new PointF(event.getX(0), event.getY(0));
                PointF second = new PointF(event.getX(1), event.getY(1));
                float lastDistance = distance(lastFirst, lastSecond);
                float scale = lastDistance > 0 ? distance(first, second) / lastDistance : 1f;
                float lastMidX = (lastFirst.x + lastSecond.x) / 2;
                float lastMidY = (lastFirst.y + lastSecond.y) / 2;
                Matrix delta = new Matrix();
                delta.setScale(scale, scale, lastMidX, lastMidY);
                delta.postTranslate((first.x + second.x) / 2 - lastMidX, (first.y + second.y) / 2 - lastMidY);
                action.doing(delta);
                lastFirst = first;
                lastSecond = second;
            } else if (masked == MotionEvent.ACTION_POINTER_UP || masked == MotionEvent.ACTION_UP
                    || masked == MotionEvent.ACTION_CANCEL) {
                stop();
            }
            return true;
        }

        @Override
        void stop() {
            if (action != null) {
                action.finish(null);
            }
            action = null;
        }

        private float distance(PointF a, PointF b) {
            return (float) Math.hypot(a.x - b.x, a.y - b.y);
        }
    }

    /**
     * A finger erasing: with the rectangle eraser or the line eraser.
     */
    private class EraseGesture extends FGesture {
        private final int actionType;
        private FAction action;

        EraseGesture(int actionType) {
            this.actionType = actionType;
        }

        @Override
        boolean onTouchEvent(MotionEvent event) {
            int masked = event.getActionMasked();
            if (masked == MotionEvent.ACTION_DOWN) {
                stop();
                action = page.generateAction(actionType);
                action.start(pointOf(event));
            } else if (masked == MotionEvent.ACTION_MOVE && action != null) {
                for (int i = 0; i < event.getHistorySize(); i++) {
                    action.doing(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                action.doing(pointOf(event));
            } else if (masked == MotionEvent.ACTION_UP || masked == MotionEvent.ACTION_CANCEL) {
                if (action != null && masked == MotionEvent.ACTION_UP) {
                    action.doing(pointOf(event));
                }
                stop();
            }
            return true;
        }

        @Override
        void stop() {
            if (action instanceof FActionRectErasure || action instanceof FActionLineErasure) {
                action.finish(null);
            }
            action = null;
        }
    }

    /**
     * Pressing inside the selection frame moves the selected graphics; pressing elsewhere ends the
     * selection and draws a loop to select anew (from the first move, so a long press can switch
     * back to drawing).
     */
    private class SelectGesture extends FGesture {
        private FActionTransform transform;
        private FActionSelect select;
        private PointF downPoint;
        private PointF lastPoint;

        @Override
        boolean onTouchEvent(MotionEvent event) {
            int masked = event.getActionMasked();
            PointF point = pointOf(event);
            if (masked == MotionEvent.ACTION_DOWN) {
                stopInProgress();
                for (FActionSelect selected : page.getActionManager().getSelectActions()) {
                    if (selected.isInSelectedArea(point.x, point.y)) {
                        transform = (FActionTransform) page.generateAction(FActionType.FACTION_TRANSFORM);
                        transform.setSelectedGraphic(new ArrayList<>(selected.getSelectedGraphics()));
                        transform.setSelectedUI(selected.getGraphicSelectedUI());
                        transform.start(null);
                        lastPoint = point;
                        return true;
                    }
                }
                finishSelections();
                downPoint = point;
                return false;
            }
            if (masked == MotionEvent.ACTION_MOVE || masked == MotionEvent.ACTION_UP) {
                if (transform != null) {
                    Matrix delta = new Matrix();
                    delta.setTranslate(point.x - lastPoint.x, point.y - lastPoint.y);
                    transform.doing(delta);
                    lastPoint = point;
                } else if (downPoint != null) {
                    if (select == null) {
                        select = (FActionSelect) page.generateAction(FActionType.FACTION_SELECT);
                        select.start(downPoint);
                    }
                    select.doing(point);
                }
            }
            if (masked == MotionEvent.ACTION_UP || masked == MotionEvent.ACTION_CANCEL) {
                stopInProgress();
            }
            return true;
        }

        /**
         * Ends a move or closes a loop in progress; a made selection stays.
         */
        private void stopInProgress() {
            if (transform != null) {
                transform.finish(null);
                transform = null;
            }
            if (select != null) {
                select.closeSelectLine();
                select = null;
            }
            downPoint = null;
        }

        private void finishSelections() {
            List<FActionSelect> selections = new ArrayList<>(page.getActionManager().getSelectActions());
            for (FActionSelect selection : selections) {
                selection.finish(null);
            }
        }

        @Override
        void stop() {
            stopInProgress();
            finishSelections();
        }
    }

    /**
     * Touches on a shared file shown to a listener are taken and do nothing.
     */
    private class ViewerGesture extends FGesture {
        @Override
        boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        void stop() {
        }
    }
}
