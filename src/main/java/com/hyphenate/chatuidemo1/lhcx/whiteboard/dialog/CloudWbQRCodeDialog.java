/*
 * Shows a QR code built in the background from a string passed to setCode, plus an expiry notice
 * in minutes. setCode flags any pending generation task to stop and submits a new one to
 * ExcutorPool. That task renders a square bitmap and posts it to the handler, which stores and
 * displays it. A task stopped mid-render recycles its own bitmap instead of posting it. On
 * dismiss, the listener registered in onCreate recycles the stored bitmap and hides the image.
 * setExpireTime uses views found in onCreate, so it works only once the dialog has been created.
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
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

/**
 * The dialog is its own dismiss listener, so the bitmap cleanup lives next to the code that makes
 * the bitmap.
 */
public class CloudWbQRCodeDialog  extends Dialog  implements DialogInterface.OnDismissListener {
    private static final String TAG = "CloudWbQRCodeDialog";
    private ImageView imageViewQrCode;
    private TextView textViewOutTime;
    /**
     * Latest generated QR bitmap, owned by this dialog; it is replaced on each delivery and
     * recycled on dismiss.
     */
    private Bitmap bitmap;
    private String code;
    private static final int HANDLERMSG_SHARECODE_BITMAP = 1;
    /**
     * The generation task still pending, or null; setCode sets it, and it is cleared on delivery
     * or by the task itself when stopped.
     */
    private GeneraQRBitmapRunnable runnable = null;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the bitmap
     * and the ImageView are handled there rather than on the pool thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_SHARECODE_BITMAP) {
                bitmap = (Bitmap) msg.obj;
                updateBitmap();
                // Clearing the reference means the next setCode has no finished task to stop.
                runnable = null;
            }
            super.handleMessage(msg);
        }
    };


    public CloudWbQRCodeDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cloudqrcode);
        initView();
        setOnDismissListener(this);
    }

    private void initView() {
        imageViewQrCode = (ImageView) findViewById(R.id.imageview_sharecode);
        textViewOutTime = (TextView) findViewById(R.id.textview_outtime);
    }

    private void updateBitmap(){
        imageViewQrCode.setImageBitmap(bitmap);
        imageViewQrCode.setVisibility(View.VISIBLE);

    }


    /**
     * The new task reads the code field when it runs, not now. A stopped task keeps running until
     * its bitmap is built, then throws that bitmap away.
     */
    public void setCode(String code) {
        this.code = code;
        if (runnable != null) {
            runnable.stop();
        }
        runnable = new GeneraQRBitmapRunnable();
        runnable.start();
    }

    /**
     * 设置过期时间
     * @param seconds
     */
    public void setExpireTime(long seconds){
        // Integer division truncates: 600 seconds gives 10 minutes, and 90 seconds gives 1.
        textViewOutTime.setText("二维码将在" + seconds / 60 + "分钟后失效");
        textViewOutTime.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Recycling frees the pixel memory, and nulling the field stops later use of it; the next
        // delivered bitmap makes the image visible again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (imageViewQrCode != null) {
            imageViewQrCode.setImageBitmap(null);
            imageViewQrCode.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void show() {
        super.show();
    }

    private class GeneraQRBitmapRunnable implements Runnable{
        /**
         * Volatile so a stop() called on the UI thread is seen by the pool thread running run().
         */
        private volatile boolean is2Stop = false;

        public void stop(){
            is2Stop = true;
        }

        public void start(){
            is2Stop = false;
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            // The same dimension is used for width and height, so the code is square.
            int qrCodeImageSize = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
            Bitmap result = QRCodeUtil.createQRCodeBitmap(code, qrCodeImageSize, qrCodeImageSize);
            // The flag is checked only after the slow render, so a stop during rendering discards
            // the result. The reference is cleared only if it still points at this task, so a
            // newer task is not lost.
            if (is2Stop) {
                result.recycle();
                result = null;
                if (runnable == this) {
                    runnable = null;
                }
                return;
            }
            // obtainMessage carries the bitmap as obj with the message kind the handler checks.
            handler.obtainMessage(HANDLERMSG_SHARECODE_BITMAP, result).sendToTarget();
        }
    }

}
