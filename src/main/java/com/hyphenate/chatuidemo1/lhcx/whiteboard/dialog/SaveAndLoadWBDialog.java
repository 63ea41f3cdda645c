/*
 * Shows a dialog that fetches a save-or-load address for the current room's whiteboard, draws it
 * as a QR code, and lets the user tap the code to fetch a new one. The network callback stores the
 * url and expiry in fields and posts a message to the Handler. The Handler updates the tip texts
 * and starts a background task that builds the bitmap. That task posts the bitmap back to the
 * Handler, which displays it. The dismiss listener recycles the last bitmap that was shown.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.LoadAndSaveWBData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetSaveAndLoadWBAddressRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

public class SaveAndLoadWBDialog extends Dialog {

    private ImageView imageViewQrCode ;
    private TextView textViewTip1, textViewTip2, textViewTip3 ;
    private String qrCodeUrl = "" ;
    private ProgressDialog progressDialog ;
    private GetSaveAndLoadWBAddressRequest getSaveAndLoadWBAddressRequest ;
    private Bitmap bitmap ;
    /**
     * Each successful response overwrites this value. The tip divides it by 60 with integer
     * division, so 600 shows 10 minutes and 90 shows 1.
     */
    private int expireTime = 600 ;      //单位：s

    private static final int HANDLERMSG_REQUESTURLSUCCESS   = 1 ;
    private static final int HANDLERMSG_REQUESTURLFAILED    = 2 ;
    private static final int HANDLERMSG_QRCODESUCCESS   = 3 ;
    private static final int HANDLERMSG_CANIMAGECLICK   = 4 ;
    /**
     * Cleared when a QR code is shown and set again MAXCLICKTIME ms later by
     * HANDLERMSG_CANIMAGECLICK, so a tap within 2 s of a new code only shows a toast.
     */
    private boolean isImageCanClick = true ;
    private static final int MAXCLICKTIME = 2 * 1000 ;

    public SaveAndLoadWBDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
        progressDialog = new ProgressDialog(context) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_saveandloadwb);
        // The ImageView is cleared before the bitmap is recycled, so the view never keeps a
        // recycled bitmap.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(bitmap != null && !bitmap.isRecycled()){
                    imageViewQrCode.setImageDrawable(null);
                    bitmap.recycle();
                    bitmap = null ;
                }
            }
        });
        // Views must be looked up before the request, because the Handler writes to them when the
        // reply arrives.
        initViews();
        requestSaveAndLoadUrl();
    }

    private void initViews(){
        imageViewQrCode = (ImageView) findViewById(R.id.imageview_saveandloadcode);
        imageViewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isImageCanClick){
                    ErrorToast.showError("当前操作太频繁，请稍后点击刷新", getContext());
                }else{
                    requestSaveAndLoadUrl();
                }
            }
        });
        textViewTip1 = (TextView) findViewById(R.id.textview_tip1);
        textViewTip2 = (TextView) findViewById(R.id.textview_tip2);
        textViewTip3 = (TextView) findViewById(R.id.textview_tip3);
    }

    private void requestSaveAndLoadUrl(){
        // The progress dialog stays up until either the failure message or the QR bitmap dismisses
        // it.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        // The bitmap task reads this field when it runs, so it is reset before each new request.
        qrCodeUrl = "" ;
        getSaveAndLoadWBAddressRequest = new GetSaveAndLoadWBAddressRequest(GlobalDatas.getInstance().conference.openRoomData.roomCode) ;
        // The callback only stores results in fields and posts a message; all view changes happen
        // inside the Handler.
        getSaveAndLoadWBAddressRequest.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Only code 0 counts as success, and only then is data cast to LoadAndSaveWBData.
                if(responseData.code == 0){
                    LoadAndSaveWBData loadAndSaveWBData = (LoadAndSaveWBData) responseData.data ;
                    qrCodeUrl = loadAndSaveWBData.url ;
                    expireTime = loadAndSaveWBData.expire ;
                    handler.sendEmptyMessage(HANDLERMSG_REQUESTURLSUCCESS);
                }else{
                    handler.sendEmptyMessage(HANDLERMSG_REQUESTURLFAILED);
                }
            }
        });
    }

    private GeneraQRBitmapRunnable runnable ;
    /**
     * With no Looper argument, the Handler uses the looper of the thread that constructs the
     * dialog. It branches on msg.what for each of the four message types.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLERMSG_REQUESTURLSUCCESS){
                // Stopping the older task makes it recycle its bitmap instead of posting it, so a
                // late result for an earlier url cannot replace the newer code.
                if(runnable != null){
                    runnable.stop();
                }
                textViewTip1.setText("请扫描上方二维码保存或者加载黑板");
                textViewTip2.setText("二维码在" + (expireTime / 60) + "分钟内有效");
                textViewTip3.setText("点击上方二维码重新加载");
                runnable = new GeneraQRBitmapRunnable() ;
                runnable.start();
            }else if(msg.what == HANDLERMSG_REQUESTURLFAILED){
                progressDialog.dismiss();
                ErrorToast.showError("请求保存地址出错，请点击二维码重新请求", getContext());
                textViewTip2.setText("无效二维码");
                textViewTip3.setText("点击上方二维码重新加载");
            }else if(msg.what == HANDLERMSG_QRCODESUCCESS){
                progressDialog.dismiss();
                // The bitmap is kept in a field so the dismiss listener can recycle it.
                bitmap = (Bitmap) msg.obj ;
                imageViewQrCode.setImageBitmap(bitmap);
                isImageCanClick = false ;
                handler.sendEmptyMessageDelayed(HANDLERMSG_CANIMAGECLICK, MAXCLICKTIME) ;
            }else if(msg.what == HANDLERMSG_CANIMAGECLICK){
                isImageCanClick = true ;
            }
            super.handleMessage(msg);
        }
    } ;

    private class GeneraQRBitmapRunnable implements Runnable{
        private boolean is2Stop = false ;
        public void stop(){
            is2Stop = true ;
        }
        public void start(){
            ExcutorPool.submit(this) ;
        }
        @Override
        public void run() {
            // The bitmap is square and sized in pixels from the same dimension resource used for
            // the QR image.
            int imageViewSize = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size) ;
            Bitmap qrBitmap = QRCodeUtil.createQRCodeBitmap(qrCodeUrl, imageViewSize, imageViewSize) ;
            // The flag is checked only after encoding, so a stopped task still does the full work
            // and then discards its bitmap.
            if(!is2Stop){
                handler.obtainMessage(HANDLERMSG_QRCODESUCCESS, qrBitmap).sendToTarget();
            }else{
                qrBitmap.recycle();
            }
        }
    }
}
