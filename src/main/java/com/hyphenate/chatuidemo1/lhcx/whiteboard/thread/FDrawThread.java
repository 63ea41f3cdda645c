package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;

/**
 * Runs draw requests in order on one HandlerThread. Requests sent before start() are dropped.
 */
public class FDrawThread{

    private static final String TAG = "FDrawThread";
    private HandlerThread drawingThread;
    private FDrawRunnable drawRunnable = null;
    private Handler handler = null;
    /** Per action code, the deepest layer clear of the requests superseded so far. */
    private final SparseIntArray carriedClears = new SparseIntArray();

    public FDrawThread(){

    }
    private class UpdateHandler extends Handler {

        public UpdateHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            try{
                if(drawRunnable != null){
                    // drop queued duplicates of redraw requests, only the latest is needed
                    if(msg.what == FDrawRequestData.ACTION_DRAW){
                        // A pending message of the same code, delayed ones included, supersedes this one.
                        if(superseded(msg)) return;

                    }else if(msg.what == FDrawRequestUpdateData.ACTION_DRAWLAYER1){
                        if(superseded(msg)) return;

                    }else if(msg.what == FDrawRequestUpdateData.ACTION_DRAWLAYER2){
                        if(superseded(msg)) return;
                    }
                    else if(msg.what == FDrawRequestData.ACTION_REQUESTDRALLALL){
                        if(superseded(msg)) return;
                    }
                    drawRunnable.handlerMessage(msg);
                }

            }catch (Exception ex){
                // Exceptions are logged and swallowed so one failing request does not end the
                // drawing thread's loop.
                Log.i(TAG,String.valueOf(ex.getMessage()));
            }
            super.handleMessage(msg);
        }
    }
    /**
     * True when a newer request of the same code is queued: that one runs instead, and clears at
     * least the layers that the requests it supersedes would have cleared.
     */
    private boolean superseded(Message msg) {
        FDrawRequestData data = (FDrawRequestData) msg.getData().get("value");
        if (!(data instanceof FDrawRequestUpdateData)) {
            return handler.hasMessages(msg.what);
        }
        FDrawRequestUpdateData update = (FDrawRequestUpdateData) data;
        int clear = Math.max(update.need2ClearLayers, carriedClears.get(msg.what));
        if (handler.hasMessages(msg.what)) {
            carriedClears.put(msg.what, clear);
            return true;
        }
        carriedClears.delete(msg.what);
        if (clear != update.need2ClearLayers) {
            // the request is shared with the other drawing threads, so a copy carries the clear
            msg.getData().putSerializable("value", FDrawRequestUpdateData.constructDrawRequestDrawData(update.actionLayer, clear));
        }
        return false;
    }
    public void start(){
        drawingThread = new HandlerThread("drawThread");
        drawingThread.setPriority(Thread.MAX_PRIORITY);
        drawingThread.start();
        // getLooper waits until the started thread has its looper, so the handler is bound to the
        // drawing thread.
        handler = new UpdateHandler(drawingThread.getLooper());
    }
    public void setDrawRunnable(FDrawRunnable drawRunnable){
        this.drawRunnable = drawRunnable;
    }
    public void handleDrawMessage(FDrawRequestData data){
        Bundle bundle = new Bundle();
        bundle.putSerializable("value",data);
        Message message = new Message();
        // what carries the action code so that coalescing and removeMessages can match requests by
        // code.
        message.what = data.action;
        message.setData(bundle);
        // Before start() the handler is null and the request is silently dropped.
        if(handler == null)
            return;
        if(data.delayTime == 0)
            handler.sendMessage(message);
        else
            handler.sendMessageDelayed(message,data.delayTime);
    }
    public void stop(){
        // quit discards requests still queued, delayed ones included.
        drawingThread.quit();
        try {
            drawingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        drawRunnable.release();
        drawRunnable = null;
        drawingThread = null;
    }
}
