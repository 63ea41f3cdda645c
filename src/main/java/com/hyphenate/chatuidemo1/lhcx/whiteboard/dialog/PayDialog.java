/*
 * Shows a payment amount and a QR code for a payment link. onCreate sets the price text and
 * submits a worker to ExcutorPool that renders the link into a square bitmap away from the UI
 * thread. The worker stores the result in the shared bitmap field and posts a message, and the
 * handler then puts the bitmap into the ImageView.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

/**
 * 支付对话框
 */
public class PayDialog extends Dialog{
    private ImageView imageViewUrl;
    private TextView textViewPayPrice;

    private String payUrl = "";
    private String payValue = "";
    private Bitmap bitmap = null;
    private GeneraQRBitmapRunnable runnable = null;

    private static final int HANDLERMSG_SHARECODE_BITMAP = 1;

    /**
     * Built with the default constructor, the handler uses the Looper of the thread that created
     * the dialog, so updateBitmap runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_SHARECODE_BITMAP)
                updateBitmap();
            super.handleMessage(msg);
        }
    };

    public PayDialog(@NonNull Context context, String payUrl, String payValue) {
        super(context, R.style.choosebgdialog);
        this.payUrl = payUrl;
        this.payValue = payValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        imageViewUrl = (ImageView)findViewById(R.id.imageview_payurl);
        textViewPayPrice = (TextView)findViewById(R.id.textview_payprice);
        // The amount is shown with a currency unit appended, so a payValue of 9.9 becomes 9.9
        // followed by the unit.
        textViewPayPrice.setText(payValue + "元");
        runnable = new GeneraQRBitmapRunnable();
        runnable.start();
    }

    private void updateBitmap(){
        imageViewUrl.setImageBitmap(bitmap);
    }

    private class GeneraQRBitmapRunnable implements Runnable {
        private boolean is2Stop = false;

        public void stop(){
            is2Stop = true;
        }

        public void start(){
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
            bitmap = QRCodeUtil.createQRCodeBitmap(payUrl, size, size);
            // If a stop is requested while rendering, the bitmap is recycled and no message is
            // sent, so the view is never updated.
            if (is2Stop){
                bitmap.recycle();
                bitmap = null;
                return ;
            }
            handler.sendEmptyMessage(HANDLERMSG_SHARECODE_BITMAP);
        }
    }
}
