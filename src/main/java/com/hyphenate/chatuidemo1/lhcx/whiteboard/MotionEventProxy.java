/*
 * Wraps a MotionEvent so touch handlers read coordinates in the scaled space of a Matrix: x and y
 * pass through the matrix's radius mapping, while actions, times, pointer ids, pressure and size
 * come straight from the event.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.graphics.Matrix;
import android.view.MotionEvent;

//提供缩放信息的点击事件代理
public class MotionEventProxy {

    private MotionEvent motionEvent;
    /**
     * Held by reference, so later changes to this matrix affect coordinates read afterwards.
     */
    private Matrix scaleMatrix;

    public MotionEventProxy(MotionEvent motionEvent, Matrix scaleMatrix) {
        this.motionEvent = motionEvent;
        this.scaleMatrix = scaleMatrix;
    }

    public final int getAction(){
        return motionEvent.getAction();
    }

    public final int getActionMasked(){
        return motionEvent.getActionMasked();
    }

    public final int getActionIndex() {
        return motionEvent.getActionIndex();
    }

    public final long getDownTime(){
        return motionEvent.getDownTime();
    }

    public final long getEventTime(){
        return motionEvent.getEventTime();
    }

    /**
     * mapRadius applies only the matrix's scale, not its translation, and uses one factor for both
     * axes; with a uniform 2x scale a raw x of 10 returns 20.
     */
    public final float getX(){
        float x = motionEvent.getX();
        return scaleMatrix.mapRadius(x);
    }

    public final float getY(){
        float y = motionEvent.getY();
        return scaleMatrix.mapRadius(y);
    }

    public final float getPressure(){
        return motionEvent.getPressure();
    }

    public final float getSize(){
        return motionEvent.getSize();
    }

    public final int getPointerCount(){
        return motionEvent.getPointerCount();
    }

    public final int getPointerId(int pointerIndex){
        return motionEvent.getPointerId(pointerIndex);
    }

    /**
     * Same mapping as getX() for the given pointer index.
     */
    public final float getX(int pointerIndex) {
        float x = motionEvent.getX(pointerIndex);
        return scaleMatrix.mapRadius(x);
    }

    public final float getY(int pointerIndex) {
        float y = motionEvent.getY(pointerIndex);
        return scaleMatrix.mapRadius(y);
    }

    public final float getPressure(int pointerIndex){
        return motionEvent.getPressure(pointerIndex);
    }

    public final float getSize(int pointerIndex){
        return motionEvent.getSize(pointerIndex);
    }
}
