/*
 * Renders a string into a QR code on a worker thread and shows it in a dialog with up to two
 * message lines. Each render is a GeneraQRBitmapRunnable submitted to ExcutorPool. The finished
 * bitmap goes into the shared field, and a handler message then shows it and clears the runnable
 * reference. setCode stops the current render and starts a new one. Dismissing recycles the shown
 * bitmap and hides the image; onCreate runs only once, so a later show redraws nothing until
 * setCode is called.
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
 * 分享码窗口
 */
public class QRCodeDialog extends Dialog implements DialogInterface.OnDismissListener{
    private String code = "http://www.baidu.com";
    private ImageView imageViewShareCode;
    private Bitmap bitmap = null;
    /**
     * Points at the render in progress; it becomes null once that render has been shown or
     * dropped.
     */
    private GeneraQRBitmapRunnable runnable = null;
    private static final String TAG = "ShareCodeDialog";
    private static final int HANDLERMSG_SHARECODE_BITMAP = 1;
    private TextView textViewMessage;
    private String message;
    private TextView textViewMessage2;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLERMSG_SHARECODE_BITMAP:
                    updateBitmap();
                    runnable = null;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public QRCodeDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    public QRCodeDialog(@NonNull Context context, String code) {
        super(context, R.style.choosebgdialog);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode);
        initView();
        setOnDismissListener(this);
        // A null or empty code skips rendering and leaves the image as the layout defines it.
        if (code != null && !code.equals("")){
            runnable = new GeneraQRBitmapRunnable();
            runnable.start();
        }
    }

    /**
     * 设置要生成二维码的字符串
     * @param code
     */
    public void setCode(String code){
        this.code = code;
        // Marking the old render as stopped makes it recycle its own result instead of overwriting
        // the newer bitmap.
        if (runnable != null)
            runnable.stop();
        runnable = new GeneraQRBitmapRunnable();
        runnable.start();
    }

    public void setMessage(String message){
        this.message = message;
        if (textViewMessage != null)
            textViewMessage.setText(message);
    }

    public void setMessage2(String message){
        // Unlike setMessage, nothing is stored before onCreate, so a call made before the dialog
        // is created has no effect.
        if (textViewMessage2 != null){
            textViewMessage2.setText(message);
            textViewMessage2.setVisibility(View.VISIBLE);
        }
    }

    private void updateBitmap(){
        imageViewShareCode.setImageBitmap(bitmap);
        imageViewShareCode.setVisibility(View.VISIBLE);
    }

    private class GeneraQRBitmapRunnable implements Runnable {
        private boolean is2Stop = false;

        public void stop(){
            is2Stop = true;
        }

        public void start(){
            // Resetting the flag lets a runnable that was stopped earlier run again.
            is2Stop = false;
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
            Bitmap result = QRCodeUtil.createQRCodeBitmap(code, size, size);
            if (is2Stop){
                result.recycle();
                // Only the current render clears the reference, so a newer render started by
                // setCode stays tracked.
                if (runnable == this)
                    runnable = null;
                return ;
            }
            bitmap = result;
            handler.sendEmptyMessage(HANDLERMSG_SHARECODE_BITMAP);
        }
    }

    private void initView(){
        imageViewShareCode = (ImageView) findViewById(R.id.imageview_sharecode);
        textViewMessage = (TextView) findViewById(R.id.textview_message);
        textViewMessage2 = (TextView)findViewById(R.id.textview_message1);
        textViewMessage.setText(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Recycling frees the pixels, so the ImageView is cleared as well and never draws a
        // recycled bitmap.
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        if (imageViewShareCode != null){
            imageViewShareCode.setImageBitmap(null);
            imageViewShareCode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
