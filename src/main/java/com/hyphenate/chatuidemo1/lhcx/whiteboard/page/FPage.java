package com.hyphenate.chatuidemo1.lhcx.whiteboard.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.IFActionGenerator;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.IFActionGeneratorImpl;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.gesture.FGestureDispacher;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.IFGraphicGenerator;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.IFGraphicGeneratorImpl;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.IFGraphicManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundBitmapDrawable;

import java.util.List;

/**
 * One page of a board: its graphics, its actions, its touch gestures and its background picture.
 * Graphics live in page coordinates (1080 high); the whiteboard hands in the matrix that scales
 * them onto its surface. Whatever needs repainting is asked of the whiteboard through the
 * RequestDrawCallback, and the whiteboard's draw thread then calls back the draw methods here.
 */
public class FPage {

    /**
     * Receives the page's draw requests; the whiteboard showing the page is the one.
     */
    public interface RequestDrawCallback {
        void onDrawMessage(FDrawRequestData data);
    }

    /** Height of the page space that graphics are kept in. */
    public static final float PAGE_HEIGHT = 1080f;

    private final String sid;
    private volatile int index;
    private final FActionManager actionManager = new FActionManager();
    private final FGraphicManager graphicManager = new FGraphicManager();
    private final FGestureDispacher gestureDispacher;
    private final FBackgroundBitmapDrawable bitmapDrawable;
    private final IFActionGenerator actionGenerator = new IFActionGeneratorImpl();
    private final IFGraphicGenerator graphicGenerator = new IFGraphicGeneratorImpl();
    private volatile RequestDrawCallback requestDrawCallback;

    private final Matrix pageScaleMatrix = new Matrix();
    private final Matrix transformMatrix = new Matrix();
    private int width;
    private int height;
    private volatile float panelScale = 1f;

    private volatile int backgroundColor = Color.TRANSPARENT;
    private volatile int paintColor = Color.RED;
    private volatile int paintStrokeSize = 12;
    private volatile boolean openBrush = true;

    /**
     * sid marks the board the page belongs to; it starts the ids of the actions made here.
     */
    public FPage(String sid) {
        this.sid = sid;
        this.gestureDispacher = new FGestureDispacher(this);
        this.bitmapDrawable = new FBackgroundBitmapDrawable(this);
    }

    /**
     * The page's id on its board (a server page id on a shared board).
     */
    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public FActionManager getActionManager() {
        return actionManager;
    }

    public IFGraphicManager getGraphicManager() {
        return graphicManager;
    }

    public FGestureDispacher getGestureDispacher() {
        return gestureDispacher;
    }

    public FBackgroundBitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    /**
     * Makes a new local action of the given FActionType code and files it: a selection with the
     * live selections, anything else as the newest action. Returns null for an unknown code.
     */
    public FAction generateAction(int actionType) {
        FAction action = actionGenerator.generateAction(actionGenerator.generateActionId(sid), actionType, this);
        if (action == null) {
            return null;
        }
        if (action instanceof FActionSelect) {
            actionManager.addSelectAction((FActionSelect) action);
        } else {
            actionManager.pushAction(action);
        }
        return action;
    }

    /**
     * Makes a graphic of an FGraphicType code whose id starts with sid (an action's id).
     */
    public FGraphic generateGraphic(String sid, int graphicType) {
        return graphicGenerator.generateGraphic(sid, graphicType);
    }

    public void setRequestDrawCallback(RequestDrawCallback requestDrawCallback) {
        this.requestDrawCallback = requestDrawCallback;
    }

    /**
     * Passes a draw request to the whiteboard showing the page; without one it is dropped.
     */
    public void requestDraw(FDrawRequestData data) {
        RequestDrawCallback callback = requestDrawCallback;
        if (callback != null) {
            callback.onDrawMessage(data);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDispacher.onTouchEvent(event);
    }

    /**
     * Picks the gesture for touches: 0 draw, 1 rectangle erase, 2 line erase, 3 select, 4 view
     * a shared file.
     */
    public void setTouchState(int state) {
        gestureDispacher.setActiveGesture(state, false);
    }

    public void setPageScaleMatrix(Matrix matrix) {
        synchronized (transformMatrix) {
            pageScaleMatrix.set(matrix);
        }
    }

    /**
     * Draws from now on through the page scale matrix alone.
     */
    public void resetTransformMatrix() {
        synchronized (transformMatrix) {
            transformMatrix.set(pageScaleMatrix);
        }
    }

    /**
     * The whiteboard's size in pixels.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getPanelScale() {
        return panelScale;
    }

    /**
     * Multiplies the zoom of the whole board, as a two finger pinch changes it.
     */
    public void concatPanelScale(float scale) {
        panelScale *= scale;
    }

    public void updatePanelScale(float scale) {
        panelScale = scale;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public int getPaintStrokeSize() {
        return paintStrokeSize;
    }

    public void setPaintStrokeSize(int paintStrokeSize) {
        this.paintStrokeSize = paintStrokeSize;
    }

    public boolean isOpenBrush() {
        return openBrush;
    }

    public void setOpenBrush(boolean openBrush) {
        this.openBrush = openBrush;
    }

    /**
     * Reads the background picture again and redraws everything.
     */
    public void reload() {
        bitmapDrawable.reload();
        requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }

    /**
     * Board colour, then the background picture, in surface pixels.
     */
    public void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        bitmapDrawable.draw(canvas);
    }

    /**
     * Draws the graphics on the layer that changed since they were last drawn.
     */
    public void drawGraphics(Canvas canvas, int layer) {
        canvas.save();
        canvas.concat(currentTransform());
        for (FGraphic graphic : graphicManager.getGraphics()) {
            graphic.draw(canvas, layer);
        }
        for (FGraphic graphic : graphicManager.getSpecialGraphics()) {
            graphic.draw(canvas, layer);
        }
        canvas.restore();
    }

    /**
     * Draws every valid graphic on the layer, overlays last.
     */
    public void forceDrawGraphics(Canvas canvas, int layer) {
        canvas.save();
        canvas.concat(currentTransform());
        for (FGraphic graphic : graphicManager.getGraphics()) {
            graphic.forceDraw(canvas, layer);
        }
        for (FGraphic graphic : graphicManager.getSpecialGraphics()) {
            graphic.forceDraw(canvas, layer);
        }
        canvas.restore();
    }

    public void forceDrawGraphicWithoutLayerLevel(FGraphic graphic, Canvas canvas) {
        canvas.save();
        canvas.concat(currentTransform());
        graphic.forceDrawWithoutLayerLevel(canvas);
        canvas.restore();
    }

    /**
     * Draws every valid picture, whatever its layer.
     */
    public void forceDrawPics(Canvas canvas) {
        canvas.save();
        canvas.concat(currentTransform());
        for (FGraphic graphic : graphicManager.getGraphics()) {
            if (graphic instanceof FGraphicPic) {
                graphic.forceDrawWithoutLayerLevel(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Draws the page (background picture and every valid graphic, without overlays) on top of
     * what the bitmap holds, scaled to the bitmap.
     */
    public void getPageBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix;
        if (width > 0 && height > 0) {
            float scaleX = bitmap.getWidth() / (float) width;
            float scaleY = bitmap.getHeight() / (float) height;
            canvas.save();
            canvas.scale(scaleX, scaleY);
            bitmapDrawable.draw(canvas);
            canvas.restore();
            matrix = currentTransform();
            matrix.postScale(scaleX, scaleY);
        } else {
            bitmapDrawable.drawForBitmap(canvas);
            float scale = bitmap.getHeight() / PAGE_HEIGHT;
            matrix = new Matrix();
            matrix.setScale(scale, scale);
        }
        canvas.concat(matrix);
        List<FGraphic> graphics = graphicManager.getGraphics();
        for (FGraphic graphic : graphics) {
            graphic.forceDrawWithoutLayerLevel(canvas);
        }
    }

    private Matrix currentTransform() {
        synchronized (transformMatrix) {
            return new Matrix(transformMatrix);
        }
    }
}
