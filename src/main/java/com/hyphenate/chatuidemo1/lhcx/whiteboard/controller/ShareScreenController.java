/*
 * Starts annotation on shared-screen video: it grabs the current frame from the screen-share
 * renderer, saves it as a JPEG in the app's files directory, and uploads it on ExcutorPool. The
 * upload thread stores the returned URL in picUrl and posts a message to a Handler. The Handler
 * dismisses the progress dialog and then either opens a new whiteboard page with that picture and
 * switches boards, or shows a failure toast. The whiteboard button switches boards directly, with
 * no capture.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadBgRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.TipView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.webrtc.EglRenderer;
import org.webrtc.SurfaceViewRenderer;

/**
 * 在视频中启动批注系统
 */
public class ShareScreenController {
    private static final String TAG = "ShareScreenController";
    private static final int HANDLERMSG_UPLOADPICSUCCESS = 1;
    private static final int HANDLERMSG_UPLOADPICFAILED = 2;
    private View contentView;
    private Context context;
    private TipView tipView;
    private FWhiteboard whiteboard;
    private SurfaceViewRenderer surfaceViewRenderer;
    private OnButtonClickListener buttonClickListener;
    private WhiteboardMessageSender whiteboardMessageSender;
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private String picUrl = "";
    private ProgressDialog progressDialog;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * this controller; dialog and toast calls in it rely on that thread being the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_UPLOADPICSUCCESS) {
                progressDialog.dismiss();
                // picUrl was written on the upload thread before the message was sent, so it is
                // already set when this runs.
                whiteboardMessageSender.requestNewPage(picUrl, true);
                // The annotation path passes 3 as the first argument while the whiteboard button
                // passes 2; both then dispatch onBoard_change with data 2 to the local handlers.
                mediaMessageReceiverManager.requestChangeBoard(3, 2);
                HandlerMessage handlerMessage = new HandlerMessage();
                handlerMessage.action = "onBoard_change";
                handlerMessage.data = 2;
                mediaMessageReceiverManager.dispatchHandlerMsg2Handlers(handlerMessage);
            } else {
                progressDialog.dismiss();
                Toast.makeText(contentView.getContext() , "截图失败，请重新尝试进入批注" , Toast.LENGTH_LONG).show();
            }

            super.handleMessage(msg);
        }
    };

    public ShareScreenController(View contentView , Activity activity , FWhiteboard whiteboard , WhiteboardMessageSender whiteboardMessageSender , MediaMessageReceiverManager mediaMessageReceiverManager) {
        this.mediaMessageReceiverManager = mediaMessageReceiverManager;
        this.whiteboardMessageSender = whiteboardMessageSender;
        this.contentView = contentView;
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        this.whiteboard = whiteboard;
        surfaceViewRenderer = ((WebRTCView)activity.findViewById(R.id.webrtcview_screenshare)).getSurfaceViewRenderer();
        buttonClickListener = new OnButtonClickListener();
        progressDialog = new ProgressDialog(activity);
        this.contentView.findViewById(R.id.button_startannotation).setOnClickListener(buttonClickListener);
        this.contentView.findViewById(R.id.button_whiteboard).setOnClickListener(buttonClickListener);
        tipView = (TipView) this.contentView.findViewById(R.id.tipview);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private class OnButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The progress dialog is shown right after the frame request and is dismissed by
            // either Handler branch.
            if(v.getId()==R.id.button_startannotation) {
                surfaceViewRenderer.requestBitmap(new OnVideoBitmapGenerateCallback());
                progressDialog.show();
            } else if(v.getId()==R.id.button_whiteboard) {
                mediaMessageReceiverManager.requestChangeBoard(2, 2);
                HandlerMessage handlerMessage = new HandlerMessage();
                handlerMessage.action = "onBoard_change";
                handlerMessage.data = 2;
                mediaMessageReceiverManager.dispatchHandlerMsg2Handlers(handlerMessage);
            }
        }
    }

    private class OnVideoBitmapGenerateCallback implements EglRenderer.FrameListener {

        @Override
        public void onFrame(Bitmap bitmap) {
            Log.d(TAG, "OnVideoBitmapGenerateCallback:::::::");
            // Names the file by the current time in milliseconds, for example 1700000000000.jpg,
            // inside the app's private files directory.
            File file = new File(contentView.getContext().getApplicationContext().getFilesDir() , System.currentTimeMillis() + ".jpg");
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                // A false result from compress is turned into an IOException, so it takes the same
                // recycle-and-fail path as a write error.
                if (!compressed) {
                    throw new IOException("bitmap compress failed");
                }
            } catch (IOException e) {
                Log.e(TAG, "save screenshot failed", e);
                bitmap.recycle();
                handler.sendEmptyMessage(HANDLERMSG_UPLOADPICFAILED);
                return;
            }
            bitmap.recycle();
            // The bitmap is recycled once the JPEG is written, and the upload runs on the pool
            // instead of in this callback.
            ExcutorPool.submit(new UploadBgRunnable(file));
        }
    }

    private class UploadBgRunnable implements Runnable{
        private File file;
        public UploadBgRunnable(File file){
            this.file = file;
        }
        @Override
        public void run() {
            // Runs the upload synchronously on the pool thread; any code other than 0 clears
            // picUrl and sends the failure message.
            ResponseData responseData = new UploadBgRequest(file).syncRequest();
            if(responseData.code==0) {
                // The response data must be the uploaded picture's URL string, which the Handler
                // then passes to requestNewPage.
                picUrl = (String) responseData.data;
                handler.sendEmptyMessage(HANDLERMSG_UPLOADPICSUCCESS);
            } else {
                picUrl = "";
                handler.sendEmptyMessage(HANDLERMSG_UPLOADPICFAILED);
            }

        }
    }
}
