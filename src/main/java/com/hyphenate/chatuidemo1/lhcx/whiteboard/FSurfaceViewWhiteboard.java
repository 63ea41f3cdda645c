/*
 * Shows a whiteboard page on a SurfaceView. Touches are scaled back into page coordinates and
 * handed to the current FPage, whose draw requests return through onDrawMessage and are queued by
 * an FDrawThreadManager to draw runnables on background threads. surfaceChanged recomputes the
 * scale matrices, pushes size and scale into the page, restarts the draw threads and asks for a
 * full redraw; surfaceDestroyed only stops them. The runnables share the drawLayers array of
 * off-screen bitmaps and compose them with a cached background bitmap onto the locked surface
 * canvas. setPage moves the listener, draw callback and gesture handling from the old page to the
 * new one and replays the stored paint settings.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionStateChangeListener;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.layer.FDrawLayer;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestCopyLayerRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRunnable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawThread;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawThreadManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板显示用View
 */
public class FSurfaceViewWhiteboard extends SurfaceView implements SurfaceHolder.Callback, FPage.RequestDrawCallback, FActionStateChangeListener, FWhiteboard {

    private static final String TAG = "FSurfaceViewWhiteboard";
    /**
     * Codes for the UI-thread handler below; HANDLERMSG_LONGPRESS is queued 700 ms after an
     * ACTION_DOWN the page did not consume and is withdrawn by the next touch event.
     */
    private static final int HANDLERMSG_CLEARHW = 5;
    private static final int HANDLERMSG_LONGPRESS = 4;

    /**
     * Chooses between two setups: one draw thread composing every layer, or an extra
     * HwSpeedUpDrawRunnable thread that owns DRAWLAYER2 while SurfaceViewDrawRunnable skips that
     * layer. Both runnables read it on their own threads.
     */
    private boolean is2UseHWDraw = false;

    //绘图以及资源释放线程
    private FDrawThreadManager drawThreadManager;
    //SurfaceView绘图实现
    private SurfaceViewDrawRunnable surfaceViewDrawRunnable;
    //硬件加速绘图
    private HwSpeedUpDrawRunnable hwSpeedUpDrawRunnable;

    private FPageManager pageManager;

    /**
     * Current page, null until setPage; the draw runnables copy it into a local at the start of
     * each message so one message works on a single page.
     */
    FPage whiteboardPage = null;

    /**
     * Only an FBackgroundDrawable has an effect here: its grid background colour is forwarded to
     * the page in setPage and setBackgroundDrawable.
     */
    private FDrawable backgroundDrawable = null;

    /**
     * Colour used to erase layer bitmaps before redrawing them; setPaintColor sets it to the paint
     * RGB with alpha 0, and before that call it is 0.
     */
    private int backgroundColor;

    //画布，用于缓存各图层(点、线/文字/图片 ,橡皮/擦除等都会画在对应层)
    private FDrawLayer[] drawLayers;

    private boolean remoteWhiteboardEnable = false;

    /**
     * Constructor used when inflating from XML; the grid look of the background drawable is fixed
     * here and the draw thread manager is created once per view.
     */
    public FSurfaceViewWhiteboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.getHolder().addCallback(this);
        // Placing the surface above the window, together with the RGBA_8888 format, lets
        // transparent pixels of the whiteboard show what lies beneath it.
        this.setZOrderOnTop(true);
        if (this.getClass().getName().equals(FSurfaceViewWhiteboard.class.getName())) {
            is2UseHWDraw = false;
        } else {
            is2UseHWDraw = false;
        }
        // Reads the value of the first attribute in the set as the alignment mode: 0 makes
        // calculateScaleMatrix scale by view height, any other value scales by width.
        pageAlignType = attrs.getAttributeIntValue(0, 0);
        backgroundDrawable = new FBackgroundDrawable();
        FBackgroundDrawable drawable = (FBackgroundDrawable)backgroundDrawable;
        drawable.setGridBackgroundColor(Color.parseColor("#BDBDBD"));
        drawable.setGridStep(80);
        drawable.setGridLineColor(Color.parseColor("#55000000"));
        drawable.setGridStrokeSize(1);
        this.drawThreadManager = new FDrawThreadManager();
    }

    /**
     * Constructor for code; it repeats the grid setup but leaves pageAlignType at 0, so scaling
     * follows the view height.
     */
    public FSurfaceViewWhiteboard(Context context, boolean remote) {
        super(context);
        this.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.getHolder().addCallback(this);
        this.setZOrderOnTop(true);
        is2UseHWDraw = false;
        backgroundDrawable = new FBackgroundDrawable();
        FBackgroundDrawable drawable = (FBackgroundDrawable)backgroundDrawable;
        drawable.setGridBackgroundColor(Color.parseColor("#BDBDBD"));
        drawable.setGridStep(80);
        drawable.setGridLineColor(Color.parseColor("#55000000"));
        drawable.setGridStrokeSize(1);
        this.drawThreadManager = new FDrawThreadManager();
    }

    /**
     * Nothing is set up here: the drawing threads need the surface size, so they are created in
     * surfaceChanged, which the platform calls after creation with that size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    private int pageAlignType = 0;

    /**
     * Returns true on every path so the view keeps receiving the rest of the gesture even when
     * touch is disabled or no page is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isTouchEnable){
            return true;
        }
        if (whiteboardPage != null) {
            // Transforms the event in place into page space; with a height-scaled view of 540 px
            // the scale is 0.5, so a touch at y 270 reaches the page as y 540.
            event.transform(reverseScaleMatrix);
            boolean result = whiteboardPage.onTouchEvent(event);
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // Only a DOWN the page declined starts the long-press timer; any later event, such as
            // a move or up, cancels it, so the toggle fires only if no other event arrives within
            // 700 ms.
            if (action == MotionEvent.ACTION_DOWN) {
                if (!result) {
                    handler.sendEmptyMessageDelayed(HANDLERMSG_LONGPRESS, 700);
                    isRemoteDowned = true;
                }
            } else {
                if (isRemoteDowned) {
                    if (handler.hasMessages(HANDLERMSG_LONGPRESS)) {
                        handler.removeMessages(HANDLERMSG_LONGPRESS);
                    }
                    isRemoteDowned = false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on every size change. It ignores zero sizes, then rebuilds the matrices before handing
     * them to the page and replaces the draw threads, so the cached bitmap allocated in
     * SurfaceViewDrawRunnable's constructor matches the new size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged:::::::::::::::::::::" + width + ":" + height);
        if (width <= 0 || height <= 0) {
            return;
        }
        // Reads getWidth and getHeight rather than the callback arguments, and must run before
        // setPageScaleMatrix so the page receives the new scale.
        calculateScaleMatrix();
        if(this.whiteboardPage != null) {
            this.whiteboardPage.setPageScaleMatrix(scaleMatrix);
            this.whiteboardPage.setSize(width, height);
            this.whiteboardPage.resetTransformMatrix();
        }
        //如果已经创建了绘图runnable，停止并释放
        if(surfaceViewDrawRunnable != null){
            drawThreadManager.requestStop();
            drawThreadManager.release();
        }

        //非硬件加速时，绘图以及清空、拷贝图层都在此线程
        //硬件加速时，硬件加速拷贝图层放在单独的线程执行，不会和其它操作冲突，所以创建两个线程以及对应的两个Runnable
        if (!is2UseHWDraw) {
            FDrawThread drawThread = drawThreadManager.createDrawThread();
            surfaceViewDrawRunnable = new SurfaceViewDrawRunnable();
            drawThread.setDrawRunnable(surfaceViewDrawRunnable);
            drawThread.start();
        } else {
            FDrawThread drawThread = drawThreadManager.createDrawThread();
            surfaceViewDrawRunnable = new SurfaceViewDrawRunnable();
            drawThread.setDrawRunnable(surfaceViewDrawRunnable);
            drawThread.start();

            FDrawThread hwSpeedDrawThread = drawThreadManager.createDrawThread();
            hwSpeedUpDrawRunnable = new HwSpeedUpDrawRunnable();
            hwSpeedDrawThread.setDrawRunnable(hwSpeedUpDrawRunnable);
            hwSpeedDrawThread.start();
        }

        // Starts the new threads and then asks for a full redraw so the fresh surface is filled
        // from the page's graphics rather than left blank.
        drawThreadManager.requestStart();
        if(whiteboardPage != null)
            whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));

    }

    /**
     * Only stops the threads; the runnable release happens on STOP or on the next surfaceChanged,
     * which replaces them.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed:::::::::::::::::::::");
        if(drawThreadManager != null)
            drawThreadManager.requestStop();
    }


    /**
     * Called on the draw thread when HANDLERDRAWMSG_START arrives; all three layers get the view's
     * current size.
     */
    private void initBitmapCanvas(int width, int height) {
        drawLayers = new FDrawLayer[3];
        drawLayers[FDrawRequestData.BACKGROUNDLAYER] = new FDrawLayer(width, height);
        drawLayers[FDrawRequestData.DRAWLAYER1] = new FDrawLayer(width, height);
        drawLayers[FDrawRequestData.DRAWLAYER2] = new FDrawLayer(width, height);
    }

    @Override
    public void onActionDoing(FAction action, Object data) {

    }

    @Override
    public void onActionRedo(FAction action, Object data) {

    }

    @Override
    public void onActionUnDo(FAction action, Object data) {

    }

    @Override
    public void onActionStart(FAction action, Object data) {
        boolean need2RedrawAll = action instanceof FActionDrawPath;
    }

    @Override
    public void onActionRemoteUndo(FAction action, Object data) {

    }

    @Override
    public void onActionRemoteRedo(FAction action, Object data) {

    }

    @Override
    public void onActionFinish(FAction action, Object data) {
        whiteboardPage.getActionManager().isContainAction(2, 1);
    }

    /**
     * Precondition: the page must not be null, since it is dereferenced on both paths. When the
     * page changes, the old one loses this listener, its draw callback and its gestures before the
     * new one gets the view's size and scale.
     */
    @Override
    public void setPage(FPage page) {
        if (whiteboardPage != page) {
            if (whiteboardPage != null) {
                whiteboardPage.getActionManager().removeActionStateChangeListener(this);
                this.whiteboardPage.setRequestDrawCallback(null);

                //停止手势处理
                this.whiteboardPage.getGestureDispacher().stopActiveGesture();
                //注销手势处理
                this.whiteboardPage.getGestureDispacher().stop();
            }
            whiteboardPage = page;
            whiteboardPage.setSize(getWidth(), getHeight());
            whiteboardPage.setPageScaleMatrix(scaleMatrix);
            whiteboardPage.resetTransformMatrix();
        }
        if(this.backgroundDrawable != null && this.backgroundDrawable instanceof FBackgroundDrawable){
            FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable)this.backgroundDrawable;
            this.whiteboardPage.setBackgroundColor(backgroundDrawable.getGridBackgroundColor());
        }

        // Settings stored while no page was set are copied here, so paint colour, stroke size and
        // brush mode chosen earlier still apply.
        this.whiteboardPage.setTouchState(this.touchActionState);
        whiteboardPage.getActionManager().addActionStateChangeListener(this);
        this.whiteboardPage.setPaintColor(this.paintColor);
        this.whiteboardPage.setPaintStrokeSize(this.paintStrokeSize);
        this.whiteboardPage.setOpenBrush(this.is2OpenBrush);
        this.whiteboardPage.setRequestDrawCallback(this);
        //注册手势处理
        this.whiteboardPage.getGestureDispacher().start();
        // Gesture handling is started and a full redraw requested last, after the draw callback is
        // in place, so the redraw reaches onDrawMessage.
        this.whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }

    @Override
    public FPage getPage() {
        return whiteboardPage;
    }

    /**
     * Paint settings are kept on the view as well as on the page so setPage can copy them to each
     * newly assigned page.
     */
    private int paintColor = Color.RED;

    @Override
    public void setPaintColor(int color) {
        paintColor = color;
        // Derives the layer erase colour with alpha 0; for example, paint 0xFFFF0000 gives
        // 0x00FF0000, which is fully transparent.
        backgroundColor = FSurfaceViewWhiteboard.alphaEvaluator(0.00f, paintColor);
        if (whiteboardPage != null) {
            this.whiteboardPage.setPaintColor(paintColor);
        }
    }

    private int paintStrokeSize = 12;

    @Override
    public void setPaintStrokeSize(int size) {
        paintStrokeSize = size;
        if (whiteboardPage != null) {
            this.whiteboardPage.setPaintStrokeSize(paintStrokeSize);
        }
    }

    private boolean is2OpenBrush = true;

    /**
     * 是否启用笔效果
     */
    @Override
    public void setOpenBush(boolean is) {
        is2OpenBrush = is;
        if (whiteboardPage != null) {
            whiteboardPage.setOpenBrush(is2OpenBrush);
        }
    }

    /**
     * Touch mode shared with the page; the long-press handler switches it between 0 and 3 and
     * leaves other values unchanged.
     */
    private int touchActionState = 0;

    @Override
    public void setTouch2ActionState(int state) {
        // Unlike the paint setters, a state set while no page exists is dropped rather than stored
        // for the next setPage.
        if (whiteboardPage == null) {
            return;
        }
        this.touchActionState = state;
        whiteboardPage.setTouchState(state);
    }

    @Override
    public int getTouchState() {
        return this.touchActionState;
    }

    @Override
    public void updateTouchActionState(int state) {
        // Records the state without informing the page; used after the gesture dispatcher has
        // already been switched.
        this.touchActionState = state;
    }

    @Override
    public void stopTouchActions() {
        if (whiteboardPage != null) {
            whiteboardPage.getGestureDispacher().stopActiveGesture();
        }
    }

    /**
     * A full redraw is queued on the draw thread, and the page background colour is updated only
     * when the drawable is an FBackgroundDrawable and a page is set.
     */
    @Override
    public void setBackgroundDrawable(FDrawable drawable) {
        backgroundDrawable = drawable;
        if (this.whiteboardPage != null) {
            whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
        }
        if(whiteboardPage != null && drawable instanceof FBackgroundDrawable){
            FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable)drawable;
            this.whiteboardPage.setBackgroundColor(backgroundDrawable.getGridBackgroundColor());
        }
    }

    @Override
    public FDrawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    @Override
    public void setIsRemoteWhiteboardEnable(boolean enable) {
        this.remoteWhiteboardEnable = enable;
    }

    @Override
    public FPageManager getPageManager() {
        return this.pageManager;
    }

    @Override
    public void setPageManager(FPageManager pageManager) {
        this.pageManager = pageManager;
    }


    private boolean isTouchEnable = true;

    /**
     * Disabling stops the page's gesture dispatcher; enabling again only clears the flag, and
     * gestures restart in setPage.
     */
    @Override
    public void setTouchEnable(boolean isEnable) {
        if (isTouchEnable != isEnable) {
            if (!isEnable && this.whiteboardPage != null) {
                this.whiteboardPage.getGestureDispacher().stop();
            }
        }
        isTouchEnable = isEnable;
    }

    @Override
    public boolean isTouchEnable() {
        return isTouchEnable;
    }

    /**
     * True from an unconsumed ACTION_DOWN until the next touch event, marking that a long-press
     * message may be pending.
     */
    private boolean isRemoteDowned = false;

    /**
     * Called by the page through RequestDrawCallback on the caller's thread; the request is queued
     * to the draw threads, which do the actual drawing.
     */
    @Override
    public void onDrawMessage(FDrawRequestData data) {
        if (drawThreadManager != null) {
            drawThreadManager.dispatchDrawMessage(data);
        }
    }

    /**
     * scaleMatrix maps page coordinates onto the view and reverseScaleMatrix maps touches back;
     * calculateScaleMatrix always rebuilds both together, so each stays the inverse of the other.
     */
    private Matrix scaleMatrix = new Matrix();
    private Matrix reverseScaleMatrix = new Matrix();

    private void calculateScaleMatrix() {
        int width = getWidth();
        int height = getHeight();
        scaleMatrix.reset();
        reverseScaleMatrix.reset();
        if (pageAlignType == 0) {
            // Here the scale is view height over 1080; a height of 540 gives 0.5 and a reverse
            // scale of 2.0.
            float scale = height / 1080.0f;
            scaleMatrix.postScale(scale, scale);
            reverseScaleMatrix.postScale(1.0f/scale, 1.0f/scale);
        } else {
            // Here the scale is view width over 1920. For example, a width of 960 gives 0.5 and a
            // reverse scale of 2.0.
            float scale = width / 1920.0f;
            scaleMatrix.postScale(scale, scale);
            reverseScaleMatrix.postScale(1.0f/scale, 1.0f/scale);
        }
    }
    /**
     * 按比例设置颜色的透明度，保留原颜色的RGB值
     */
    public static int alphaEvaluator(float fraction, int argb) {

        int aHex = (int) (0x100 * fraction);

        int redHex = (argb >> 16) & 0xff;
        int greenHex = (argb >> 8) & 0xff;
        int blueHex = argb & 0xff;
        return aHex << 24 | redHex << 16 | greenHex << 8 | blueHex;
    }

    /**
     * Runs on the Looper of the thread that constructs the view. A long press toggles the active
     * gesture between 0 and 3 on both the dispatcher and touchActionState.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (HANDLERMSG_LONGPRESS == msg.what) {
                if (touchActionState == 0) {
                    if (whiteboardPage != null) {
                        whiteboardPage.getGestureDispacher().setActiveGesture(3, true);
                        updateTouchActionState(3);
                    }
                } else if (touchActionState == 3) {
                    if (whiteboardPage != null) {
                        whiteboardPage.getGestureDispacher().setActiveGesture(0, true);
                        updateTouchActionState(0);
                    }
                }
            } else if (HANDLERMSG_CLEARHW == msg.what) {
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Used only when is2UseHWDraw is set: it owns DRAWLAYER2 and keeps graphics that were just
     * copied to a lower layer visible on layer 2 until a delayed removal request arrives.
     */
    private class HwSpeedUpDrawRunnable extends FDrawRunnable {
        /**
         * Ids of graphics copied down but still drawn on layer 2; an ACTION_REMOVEHWGRAPHIC
         * request removes them one at a time.
         */
        private List<String> lastDrawedGraphicId = new ArrayList<>();

        @Override
        public void handlerMessage(Message msg) {
            // The layers are built and released by the other draw thread, so each message first
            // checks that the layer-2 bitmap still exists and has not been recycled.
            if (drawLayers == null) {
                return;
            }
            if (drawLayers[FDrawRequestData.DRAWLAYER2] == null) {
                return;
            }
            if (drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap() == null || drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().isRecycled()) {
                return;
            }
            FPage page = whiteboardPage;
            FDrawRequestData data = (FDrawRequestData) msg.getData().get("value");
            if (!is2UseHWDraw) {
                return;
            }
            if (page == null) {
                return;
            }
            // Only requests aimed at DRAWLAYER2 are handled; requests for lower layers belong to
            // SurfaceViewDrawRunnable.
            if (data.action == FDrawRequestData.ACTION_DRAW || data.action == FDrawRequestData.ACTION_DRAWLAYER1 || data.action == FDrawRequestData.ACTION_DRAWLAYER2) {
                FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) data;
                if (!is2UseHWDraw || updateData.actionLayer != FDrawRequestData.DRAWLAYER2) {
                    return;
                }
                // A clear erases layer 2 and redraws its graphics, then redraws the pending copied
                // graphics at their own level so they do not flicker out before removal.
                if (updateData.need2ClearLayers > 0) {
                    drawLayers[updateData.actionLayer].getBitmap().eraseColor(backgroundColor);
                    page.forceDrawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                    FGraphic graphic;
                    for(int i = 0, size = lastDrawedGraphicId.size(); i < size; ++i){
                        graphic = page.getGraphicManager().getGraphic(lastDrawedGraphicId.get(i));
                        if(graphic != null){
                            graphic.forceDraw(drawLayers[updateData.actionLayer].getCanvas(), graphic.getDrawLayerLevel());
                        }
                    }
                } else {
                    page.drawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                }

            } else if (data.action == FDrawRequestData.ACTION_COPYLAYER) {
                // Records the copied graphic and asks the page to send a removal request with
                // delayTime 120, but only if the graphic still exists.
                FDrawRequestCopyLayerRequest copyLayerRequest = (FDrawRequestCopyLayerRequest) data;
                FDrawRequestCopyLayerRequest askToRemoveHWGraphic = FDrawRequestCopyLayerRequest.constructRemoveHWGraphicData(copyLayerRequest.graphicId);
                //请求Graphic是否还存在，如果存在，再发送异步消息去清除
                FGraphic desGraphic = page.getGraphicManager().getGraphic(copyLayerRequest.graphicId);
                if (desGraphic == null) {
                    return;
                }
                lastDrawedGraphicId.add(copyLayerRequest.graphicId);
                askToRemoveHWGraphic.delayTime = 120;
                page.requestDraw(askToRemoveHWGraphic);
            } else if (data.action == FDrawRequestData.ACTION_REQUESTDRALLALL) {
                if(drawLayers[FDrawRequestData.DRAWLAYER2] != null) {
                    drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
                }
            } else if (data.action == FDrawRequestData.ACTION_REMOVEHWGRAPHIC) {
                // Drops the first matching id and moves that graphic to DRAWLAYER1. Layer 2 is
                // erased and redrawn only once no copied graphics remain pending.
                FDrawRequestCopyLayerRequest copyLayerRequest = (FDrawRequestCopyLayerRequest) data;
                int size = lastDrawedGraphicId.size();
                String graphicId;
                for(int i = 0; i < size; ++i){
                    graphicId = lastDrawedGraphicId.get(i);
                    if(!graphicId.equals(copyLayerRequest.graphicId)){
                        continue;
                    }
                    lastDrawedGraphicId.remove(i);
                    FGraphic graphic = page.getGraphicManager().getGraphic(graphicId);
                    if(graphic != null) {
                        graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
                    }
                    break;
                }
                if(lastDrawedGraphicId.size() == 0){
                    drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
                    page.forceDrawGraphics(drawLayers[FDrawRequestData.DRAWLAYER2].getCanvas(), FDrawRequestData.DRAWLAYER2);
                }
                return;
            } else if(data.action == FDrawRequestData.ACTION_CLEARLAYER){
                FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) data;
                if(updateData.actionLayer != FDrawRequestData.DRAWLAYER2){
                    return;
                }
                drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(Color.TRANSPARENT);
            } else if(data.action == FDrawThreadManager.HANDLERDRAWMSG_STOP){
                if(drawLayers != null) {
                    if(drawLayers[FDrawRequestData.DRAWLAYER2] != null) {
                        drawLayers[FDrawRequestData.DRAWLAYER2].release();
                    }
                }
                List<FGraphic> graphics = page.getGraphicManager().getGraphics();
                FGraphic graphic;
                for(int i = 0, size = graphics.size(); i < size; ++i){
                    graphic = graphics.get(i);
                    if(graphic != null && graphic.getDrawLayerLevel() == FDrawRequestUpdateData.DRAWLAYER2){
                        graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
                    }
                }
                lastDrawedGraphicId.clear();
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * Composes frames: cachedBitmap holds the background plus every layer below the one being
     * updated, so a stroke on the top layer only redraws that layer over the cache.
     */
    private class SurfaceViewDrawRunnable extends FDrawRunnable {
        //已缓存到cachedBitmap中的最高图层，cachedBitmap包含从背景层到该层的内容
        private int cachedLayers = -1;

        private Bitmap cachedBitmap = null;

        private Canvas cachedCanvas = null;

        /**
         * Sized from the view when the runnable is created, which surfaceChanged does on every
         * size change.
         */
        public SurfaceViewDrawRunnable() {
            cachedBitmap = Bitmap.createBitmap(FSurfaceViewWhiteboard.this.getWidth(), FSurfaceViewWhiteboard.this.getHeight(), Bitmap.Config.ARGB_8888);
            cachedCanvas = new Canvas(cachedBitmap);
        }

        @Override
        public void release() {
            Log.e(TAG, "surface view runnable release::::::");
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }

        @Override
        public void handlerMessage(Message msg) {
            FDrawRequestData data = (FDrawRequestData) msg.getData().get("value");
            FPage page = whiteboardPage;

            // START builds the layer bitmaps; STOP releases the layers this runnable owns (two in
            // hardware mode, leaving layer 2 to the other runnable) and then the cache.
            if (data.action == FDrawThreadManager.HANDLERDRAWMSG_START) {
                initBitmapCanvas(FSurfaceViewWhiteboard.this.getWidth(), FSurfaceViewWhiteboard.this.getHeight());
                return;
            } else if (data.action == FDrawThreadManager.HANDLERDRAWMSG_STOP) {
                if (cachedBitmap == null) {
                    return;
                }
                int size = 3;
                if (is2UseHWDraw) {
                    size = 2;
                }
                if (drawLayers != null) {
                    for (int i = 0; i < size; ++i) {
                        if(drawLayers == null) return ;
                        if (drawLayers[i] != null) {
                            drawLayers[i].release();
                            drawLayers[i] = null;
                        }
                    }
                }
                // In hardware mode the array is kept because the other runnable may still need to
                // release layer 2.
                if (!is2UseHWDraw) {
                    drawLayers = null;
                }
                this.release();
                return;
            } else if (data.action == FDrawThreadManager.HANDLERDRAWMSG_RUNNABLERELEASE) {
                this.release();
                return;
            }
            //图层不可用时，只更新Graphic所在的图层
            if (data.action == FDrawRequestData.ACTION_COPYLAYER) {
                if (drawLayers == null || cachedBitmap == null || cachedBitmap.isRecycled()) {
                    FDrawRequestCopyLayerRequest copyLayerRequest = (FDrawRequestCopyLayerRequest) data;
                    FGraphic desGraphic = page.getGraphicManager().getGraphic(copyLayerRequest.graphicId);
                    if (desGraphic == null) {
                        return;
                    }
                    desGraphic.setDrawLayerLevel(copyLayerRequest.toLayer);
                    return;
                }

            }

            if(drawLayers == null){
                return ;
            }
            if (cachedBitmap == null || cachedBitmap.isRecycled()){
                return ;
            }
            //点、线、文字、图片绘制
            if (data.action == FDrawRequestData.ACTION_DRAW || data.action == FDrawRequestData.ACTION_DRAWLAYER1 || data.action == FDrawRequestData.ACTION_DRAWLAYER2) {
                FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) data;
                if (!is2UseHWDraw || updateData.actionLayer != FDrawRequestData.DRAWLAYER2) {
                    boolean isClear = false;
                    int layersLevel = updateData.actionLayer;
                    if (updateData.need2ClearLayers > 0) {
                        isClear = true;
                    }

                    // Rebuilds the cache when it does not hold exactly the layers below the
                    // target. Example: target 2 with cachedLayers 0 redraws the background and
                    // layer 1 into the cache, and cachedLayers becomes 1; target 1 with
                    // cachedLayers 0 reuses the cache.
                    if (cachedLayers != layersLevel - 1) {
                        for (int i = 0; i <= layersLevel - 1; ++i) {
                            if (i == 0) {
                                cachedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                page.drawBackground(cachedCanvas);
                            } else {
                                page.drawGraphics(drawLayers[i].getCanvas(), i);
                                cachedCanvas.drawBitmap(drawLayers[i].getBitmap(), 0, 0, null);
                            }
                        }
                    }
                    // A clear erases the target layer and redraws all its graphics; otherwise only
                    // the pending graphics are drawn on top of the existing bitmap.
                    if (isClear) {
                        drawLayers[updateData.actionLayer].getBitmap().eraseColor(backgroundColor);
                        page.forceDrawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                    } else {
                        page.drawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                    }
                    Canvas canvas = this.getDrawCanvas();
                    if (canvas == null) {
                        return;
                    }
                    canvas.drawBitmap(cachedBitmap, 0, 0, null);
                    // On a clear the graphics are drawn straight onto the surface canvas instead
                    // of copying the layer bitmap.
                    if (isClear) {
                        page.forceDrawGraphics(canvas, updateData.actionLayer);
                    } else {
                        canvas.drawBitmap(drawLayers[updateData.actionLayer].getBitmap(), 0, 0, null);
                    }
                    this.postDrawCanvas(canvas);
                    // Updated only after a successful post; if lockCanvas fails, the early return
                    // keeps the old value, so the next request rebuilds the cache again.
                    cachedLayers = layersLevel - 1;
                }
                //拷贝图层
            } else if (data.action == FDrawRequestData.ACTION_COPYLAYER) {
                FDrawRequestCopyLayerRequest copyLayerRequest = (FDrawRequestCopyLayerRequest) data;
                FGraphic desGraphic = page.getGraphicManager().getGraphic(copyLayerRequest.graphicId);
                if (desGraphic == null) {
                    return;
                }
                // In single-thread mode the graphic moves to its target layer and layer 2, where
                // it was drawn live, is erased.
                if (!is2UseHWDraw) {
                    desGraphic.setDrawLayerLevel(copyLayerRequest.toLayer);
                    drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
                }
                // When the cache already contains layer 1, the graphic is also drawn into the
                // cache so the composed frame does not miss it.
                if (cachedLayers == FDrawRequestData.DRAWLAYER1) {
                    page.forceDrawGraphicWithoutLayerLevel(desGraphic, cachedCanvas);
                }
                page.forceDrawGraphicWithoutLayerLevel(desGraphic, drawLayers[copyLayerRequest.toLayer].getCanvas());
                Canvas canvas = this.getDrawCanvas();
                if (canvas != null) {
                    canvas.drawBitmap(cachedBitmap, 0, 0, null);
                    // Layer 1 is drawn separately only when the cache does not already include it;
                    // otherwise it would be drawn twice.
                    if (cachedLayers != FDrawRequestData.DRAWLAYER1) {
                        canvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER1].getBitmap(), 0, 0, null);
                    }
                    if (!is2UseHWDraw) {
                        page.forceDrawGraphics(canvas, FDrawRequestData.DRAWLAYER2);
                    }
                    this.postDrawCanvas(canvas);
                }
                //进行擦除
            } else if (data.action == FDrawRequestData.ACTION_RECTERASURE) {
                FDrawRectErasureData erasureData = (FDrawRectErasureData) data;
                // State 0 rebuilds the cache with the background and pictures, state 1 with the
                // background only; other states leave the cache as it is.
                if (erasureData.state == 0) {
                    cachedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    page.drawBackground(cachedCanvas);
                    page.forceDrawPics(cachedCanvas);
                } else if (erasureData.state == 1) {
                    cachedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    page.drawBackground(cachedCanvas);
                }
                // The erased layer is always redrawn from scratch, then the frame is composed from
                // the cache, layer 1 and, in single-thread mode, layer 2.
                drawLayers[erasureData.actionLayer].getBitmap().eraseColor(backgroundColor);
                page.forceDrawGraphics(drawLayers[erasureData.actionLayer].getCanvas(), erasureData.actionLayer);
                Canvas canvas = this.getDrawCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawBitmap(cachedBitmap, 0, 0, null);
                canvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER1].getBitmap(), 0, 0, null);
                if (!is2UseHWDraw) {
                    canvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap(), 0, 0, null);
                }
                this.postDrawCanvas(canvas);
                // Marks the cache as holding only the base, so layer-1 draws reuse it while higher
                // layers trigger a rebuild.
                cachedLayers = 0;
                //全部重绘
            } else if (data.action == FDrawRequestData.ACTION_REQUESTDRALLALL) {
                if(drawLayers == null){
                    return ;
                }
                Log.d(TAG, "ACTION_REQUESTDRALLALL::::::::::::::::::::::::");
                // Resets the cache to the background and fully repaints each drawing layer, except
                // layer 2 in hardware mode, which the other runnable repaints on the same request.
                for (int i = 0; i < drawLayers.length; ++i) {
                    if(i == 0){
                        cachedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        page.drawBackground(cachedCanvas);
                    } else if(is2UseHWDraw && i == FDrawRequestData.DRAWLAYER2){

                    } else {
                        if(drawLayers == null){
                            continue;
                        }
                        if(drawLayers[i] == null){
                            continue;
                        }
                        drawLayers[i].getBitmap().eraseColor(backgroundColor);
                        if (page != null) {
                            page.forceDrawGraphics(drawLayers[i].getCanvas(), i);
                        }
                    }
                }
                Canvas canvas = this.getDrawCanvas();
                if (canvas == null) {
                    Log.d(TAG, "ACTION_REQUESTDRALLALL lockCanvas is null::::::::::::::::::::::::");
                    return;
                }
                canvas.drawBitmap(cachedBitmap, 0, 0, null);
                for (int i = 1; i < drawLayers.length; ++i) {
                    if (is2UseHWDraw && i == FDrawRequestData.DRAWLAYER2) {
                    } else {
                        canvas.drawBitmap(drawLayers[i].getBitmap(), 0, 0, null);
                    }
                }
                this.postDrawCanvas(canvas);
                cachedLayers = 0;
            } else if (data.action == FDrawRequestData.ACTION_UPDATEBACKGROUND) {
                //背景更新
                cachedCanvas.drawBitmap(drawLayers[FDrawRequestData.BACKGROUNDLAYER].getBitmap(), 0, 0, null);
                page.drawBackground(cachedCanvas);
                Canvas canvas = this.getDrawCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawBitmap(cachedBitmap, 0, 0, null);
                canvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER1].getBitmap(), 0, 0, null);
                if (!is2UseHWDraw) {
                    canvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap(), 0, 0, null);
                }
                this.postDrawCanvas(canvas);
                cachedLayers = 0;
            } else if (data.action == FDrawRequestData.ACTION_REDRW) {
                //部分重绘
                FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) data;
                // Same cache logic as ACTION_DRAW, but the layer bitmap is always copied onto the
                // surface, and in hardware mode layer 2 is not folded into the cache.
                int layersLevel = updateData.actionLayer;

                if (cachedLayers != layersLevel - 1) {
                    for (int i = 0; i <= layersLevel - 1; ++i) {
                        if (i == 0) {
                            cachedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            page.drawBackground(cachedCanvas);
                        } else if (is2UseHWDraw && i == FDrawRequestData.DRAWLAYER2) {
                        } else {
                            page.drawGraphics(drawLayers[i].getCanvas(), i);
                            cachedCanvas.drawBitmap(drawLayers[i].getBitmap(), 0, 0, null);
                        }
                    }
                }
                // Here the canvas is locked before the layer is updated, so a failed lock leaves
                // the layer bitmap unchanged.
                Canvas canvas = this.getDrawCanvas();
                if (canvas == null) {
                    return;
                }
                if (updateData.need2ClearLayers > 0) {
                    drawLayers[updateData.actionLayer].getBitmap().eraseColor(backgroundColor);
                    page.forceDrawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                } else {
                    page.drawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
                }
                canvas.drawBitmap(cachedBitmap, 0, 0, null);
                canvas.drawBitmap(drawLayers[updateData.actionLayer].getBitmap(), 0, 0, null);
                this.postDrawCanvas(canvas);
                cachedLayers = layersLevel - 1;
            }
        }

        /**
         * Returns null when the surface cannot be locked. The canvas is cleared first so
         * transparent areas do not keep the previous frame, and each non-null canvas must be
         * passed to postDrawCanvas.
         */
        private Canvas getDrawCanvas() {
            SurfaceHolder surfaceHolder = FSurfaceViewWhiteboard.this.getHolder();
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            return canvas;
        }

        /**
         * Unlocks and shows the frame; it must be called exactly once for each canvas returned by
         * getDrawCanvas.
         */
        private void postDrawCanvas(Canvas canvas) {
            SurfaceHolder surfaceHolder = FSurfaceViewWhiteboard.this.getHolder();
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
