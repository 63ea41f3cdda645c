/*
 * Shows a QR code for a URL together with a room type label and messages. The QR bitmap is drawn
 * on a pool thread by GenerateQRBitmapRunnable and posted back to the handler. The handler shows
 * only the result of the current job and recycles any other. Generation starts in onCreate and
 * again on each setURL, which first stops the earlier job. Dismissing recycles the shown bitmap
 * and hides the image.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

public class BuyRoomQRDialog extends Dialog implements DialogInterface.OnDismissListener {

    private static final int HANDLERMSG_SHARECODE_BITMAP = 1;
    private static final String TAG = "BuyRoomQRDialog";
    private String code = "http://www.roomshare.example/";
    private String message;
    private String number;
    private ImageView QRImageView;
    private TextView textViewMessage;
    private TextView textViewMessage1;
    private TextView textViewMessage2;
    private TextView textViewtitle;
    private Bitmap bitmap = null;
    private PrivateRoomData privateRoomData;
    /**
     * The job whose result may be shown; it is null when none is pending and is cleared once its
     * bitmap is taken.
     */
    private GenerateQRBitmapRunnable runnable = null;
    /**
     * Labels picked by updateViewByData: index 0 is the default and 1 is for 2 points with audio
     * and video. The pairs 2/3, 4/5 and 6/7 are the audio-only and audio-video labels for 3, 5 and
     * 10 points.
     */
    private String[] roomlistdetails = {"无音视频通话","二方音视频通话","三方音频通话","三方音视频通话",
                    "五方音频通话","五方音视频通话","十方音频通话","十方音视频通话"};

    /**
     * Runs on the thread that created the dialog; msg.obj is the finished runnable itself.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==HANDLERMSG_SHARECODE_BITMAP){
                GenerateQRBitmapRunnable task = (GenerateQRBitmapRunnable) msg.obj;
                // A result from a job that setURL has replaced is recycled instead of shown, so
                // only the newest URL's bitmap reaches the view.
                if (task==runnable){
                    bitmap = task.result;
                    updateBitmap();
                    runnable = null;
                }else if (task.result!=null){
                    task.result.recycle();
                }
            }
            super.handleMessage(msg);
        }
    };

    public BuyRoomQRDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    public BuyRoomQRDialog(Context context,String code) {
        super(context, R.style.choosebgdialog);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyroomqr);
        initView();
        setOnDismissListener(this);
        // A null or empty code, possible through the second constructor, skips generation, so no
        // bitmap is drawn.
        if (code!=null&&!code.equals("")) {
            runnable = new GenerateQRBitmapRunnable();
            runnable.start();
        }


    }

    public void setPrivateRoomData(PrivateRoomData data){
        this.privateRoomData = data;
    }

    /**
     * Nothing changes unless onCreate has run and setPrivateRoomData was called. For example, 5
     * points with video and audio shows label 5, 5 points with audio only shows label 4, and 7
     * points falls back to label 0.
     */
    public void updateViewByData(){

        if (textViewMessage2!=null&&privateRoomData!=null){

            switch (privateRoomData.points){

                case 2:
                    // With 2 points and not both media supported, the text is left as it was but
                    // is still made visible below.
                    if (privateRoomData.isSupportVideo&&privateRoomData.isSupportAudio){
                        textViewMessage2.setText("1."+roomlistdetails[1]);
                    }

                    break;
                case 3:
                    if (privateRoomData.isSupportVideo&&privateRoomData.isSupportAudio){
                        textViewMessage2.setText("1."+roomlistdetails[3]);
                    }else{
                        textViewMessage2.setText("1."+roomlistdetails[2]);
                    }
                    break;
                case 5:
                    if (privateRoomData.isSupportVideo&&privateRoomData.isSupportAudio){
                        textViewMessage2.setText("1."+roomlistdetails[5]);
                    }else{
                        textViewMessage2.setText("1."+roomlistdetails[4]);
                    }
                    break;
                case 10:
                    if (privateRoomData.isSupportVideo&&privateRoomData.isSupportAudio){
                        textViewMessage2.setText("1."+roomlistdetails[7]);
                    }else{
                        textViewMessage2.setText("1."+roomlistdetails[6]);
                    }
                    break;
                default:
                    textViewMessage2.setText("1."+roomlistdetails[0]);


            }
            textViewMessage2.setVisibility(View.VISIBLE);
        }

        if (textViewtitle!=null&&privateRoomData!=null){
            textViewtitle.setText(privateRoomData.modelName);
        }


    }

    /**
     * If the old job has not posted yet, its stop flag makes it recycle its own bitmap. If it has
     * already posted, the handler rejects it because runnable no longer matches. When called
     * before onCreate, this job is replaced by the one onCreate starts.
     */
    public void setURL(String url){
        code = url;
        if (runnable!=null){
            runnable.stop();
            runnable = null;
        }

        if (code!=null&&!code.equals("")) {
            runnable = new GenerateQRBitmapRunnable();
            runnable.start();
        }
    }

    /**
     * The text is stored, but it is applied here only if the view already exists.
     */
    public void setMessage(String message){
        this.message = message;
        if (textViewMessage!=null){
            textViewMessage.setText(this.message);
        }
    }
    /**
     * Dropped if called before onCreate; otherwise the second message is also made visible.
     */
    public void setMessage1(String message){
        if (textViewMessage1!=null){
            textViewMessage1.setText(message);
            textViewMessage1.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called from the handler once the current job's bitmap arrives.
     */
    public void updateBitmap(){
        if (QRImageView!=null&&bitmap!=null){
            QRImageView.setImageBitmap(bitmap);
            QRImageView.setVisibility(View.VISIBLE);

        }
    }

    protected void initView(){
        QRImageView = (ImageView) findViewById(R.id.imageview_sharecode);
        textViewMessage = (TextView) findViewById(R.id.textview_message);
        textViewMessage1 = (TextView) findViewById(R.id.textview_message1);
        textViewMessage2 = (TextView) findViewById(R.id.textview_roomtype);
        textViewtitle = (TextView) findViewById(R.id.textview_buyroomtitle);
    }



    /**
     * onCreate runs once per dialog, so a reshown dialog gets a new QR image only after another
     * setURL call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
        if (QRImageView!=null){
            QRImageView.setImageBitmap(null);
            QRImageView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Draws a square QR code at the sharecodeimag_size dimension. It reads code when it runs, not
     * when it was started.
     */
    public class GenerateQRBitmapRunnable implements Runnable{

        private boolean is2Stop = false;
        private Bitmap result = null;
        private int width;
        private int height;

        public void stop(){
            is2Stop = true;
        }

        public void start(){
            is2Stop = false;
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
            height = width;
            result = QRCodeUtil.createQRCodeBitmap(code,width,height);
            // A job stopped while drawing frees its own bitmap instead of posting it.
            if (is2Stop){
                if (result!=null){
                    result.recycle();
                    result = null;
                }
            }else{
                handler.obtainMessage(HANDLERMSG_SHARECODE_BITMAP, this).sendToTarget();
            }

        }
    }
}
