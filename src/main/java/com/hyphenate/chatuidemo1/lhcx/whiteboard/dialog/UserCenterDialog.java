/*
 * Shows the signed-in user's nickname, balance and id, a web address, the app version and a QR
 * code built from a URL the server returns, which lapses after a server-given number of seconds.
 * Network callbacks never touch views directly: they post message codes to the handler, which
 * changes views, the progress dialog and the shared user info on the handler's thread. The QR
 * bitmap is built by a GeneraQRBitmapRunnable on ExcutorPool and passed back through the handler,
 * where the runnable field decides which job's bitmap is shown. Nickname edits go through
 * EditTextDialog and ModifyNicknameRequest, and with no UT token onCreate first runs device
 * authorization.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.common.utils.SystemUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserCenterUrlData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeviceAuthRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetUserCenterUrlRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.ModifyNicknameRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

import java.text.DecimalFormat;

public class UserCenterDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static final String TAG = "UserCenterDialog";
    private static final int HANDLERMSG_MODIFYNICKRESULT_OK = 1;
    private static final int HANDLERMSG_MODIFYNICKRESULT_FAILED = 2;
    private static final int HANDLERMSG_SHARECODE_BITMAP = 3;
    private static final int HANDLERMSG_DEVICEAUTHORSUCCESS = 4;
    private static final int HANDLERMSG_DEVICEAUTHORFAILED = 5;
    private static final int HANDLERMSG_REQUESTUSERCENTERURLSUCCESS = 6;
    private static final int HANDLERMSG_REQUESTUSERCENTERURLFAILED = 6;
    /**
     * Posted when a URL request starts and again after it succeeds; it hides both the refresh
     * button and the QR image until updateBitmap shows the new image.
     */
    private static final int HANDLERMSG_REQUESTUSERCENTERURL = 7;
    /**
     * Posted with a delay of the server's expire seconds; it switches the tip to the expired text
     * and sets isImageQRCodeExpired.
     */
    private static final int HANDEERMSG_QRCODEEXPIRED = 8;

    //center
    private TextView textViewNickName;
    private TextView textViewRemainCoins;
    private TextView textViewId;
    private TextView textViewPCEnter;
    private TextView textViewVersion;
    private TextView textViewQRCodeTip;
    private ImageView imageViewShareCode;
    private View buttonRefreshUserCenterUrl;
    private Button buttonExitAccount;
    private OnEditTextDialogSureClick onEditTextDialogSureClick = new OnEditTextDialogSureClick();
    private EditTextDialog editTextDialog;
    private ProgressDialog progressDialog;
    private DeviceAuthRequest deviceAuthRequest;
    private MessageDialog exitAccountSureMessageDialog;
    private GetUserCenterUrlRequest getUserCenterUrlRequest;
    //qrcode
    private Bitmap bitmap = null;
    /**
     * Newest QR job. Volatile so a write from one thread is seen by others. The handler compares
     * arriving jobs against it and clears it once that job's bitmap is shown.
     */
    private volatile GeneraQRBitmapRunnable runnable = null;
    private UserCenterUrlData userCenterUrlData = null;
    /**
     * Reset at each new URL request and set true by the expiry message.
     */
    private boolean isImageQRCodeExpired = false;

    public UserCenterDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
        // The editor is built once per dialog, and its sure click starts the nickname request in
        // OnEditTextDialogSureClick.
        editTextDialog = new EditTextDialog(context);
        editTextDialog.setOnSureListener(onEditTextDialogSureClick);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usercenter);
        textViewNickName = (TextView) findViewById(R.id.textview_nickname);
        textViewRemainCoins = (TextView) findViewById(R.id.textview_remaincoin);
        textViewId = (TextView) findViewById(R.id.textview_id);
        textViewPCEnter = (TextView) findViewById(R.id.textview_pcenter);
        textViewVersion = (TextView) findViewById(R.id.textview_version);
        imageViewShareCode = (ImageView) findViewById(R.id.imageview_sharecode);
        buttonRefreshUserCenterUrl = findViewById(R.id.button_refresh);
        textViewQRCodeTip = (TextView) findViewById(R.id.textview_qrcodetip);
        buttonExitAccount = (Button) findViewById(R.id.button_exitaccount);
        // The exit-account button is shown and wired only on pad devices.
        if (PlatformUtils.isPadDevice()) {
            buttonExitAccount.setVisibility(View.VISIBLE);
            buttonExitAccount.setOnClickListener(new OnButtonExitAccountClick());
        } else
            buttonExitAccount.setVisibility(View.GONE);

        // Without a token the nickname button starts hidden; setUserInfoContent later sets it
        // again from whether user info exists.
        if (API.UT == null || API.UT.equals(""))
            findViewById(R.id.button_modifynick).setVisibility(View.INVISIBLE);
        else
            findViewById(R.id.button_modifynick).setVisibility(View.VISIBLE);

        if (API.WEB_ADDRESS != null && !API.WEB_ADDRESS.equals("")) {
            textViewPCEnter.setText(API.WEB_ADDRESS);
        }
        textViewVersion.setText(SystemUtils.getAPPVersionName(getContext()) + "");

        buttonRefreshUserCenterUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserCenterUrl();
            }
        });

        findViewById(R.id.button_modifynick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalDatas.getInstance().userInfo != null) {
                    editTextDialog.setContent(GlobalDatas.getInstance().userInfo.nickName);
                    editTextDialog.show();
                }
            }
        });
        findViewById(R.id.button_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imageViewShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserCenterUrl();
            }
        });
        // With a token the cached user info is shown at once. Otherwise a progress dialog stays up
        // until DeviceAuthRequest answers, and DeviceAuthorCallback posts the outcome to the
        // handler, which dismisses it.
        if (API.UT != null && !API.UT.equals(""))
            setUserInfoContent();
        else {
            progressDialog.show();
            deviceAuthRequest = new DeviceAuthRequest(API.HDID);
            deviceAuthRequest.request(new DeviceAuthorCallback());
        }
    }

    @Override
    public void show() {
        // On the first show super.show() runs onCreate before the lines below. Every show then
        // resets the tip, refreshes the user fields and fetches a new URL and QR code.
        super.show();
        if (textViewQRCodeTip != null)
            textViewQRCodeTip.setText("扫描上方二维码反馈问题或者查看详情");
        if (API.WEB_ADDRESS != null && !API.WEB_ADDRESS.equals("")) {
            if (textViewPCEnter != null) {
                textViewPCEnter.setText(API.WEB_ADDRESS);
            }
        }
        setUserInfoContent();
        requestUserCenterUrl();
    }

    /**
     * Hides the image and refresh button, then requests the URL. On code 0 it starts a bitmap job
     * for the URL and schedules expiry; for example, expire 300 posts the expiry message 300000 ms
     * later. Any other code posts the device-authorization failure message, which only dismisses
     * the progress dialog.
     */
    private void requestUserCenterUrl() {
        isImageQRCodeExpired = false;
        handler.sendEmptyMessage(HANDLERMSG_REQUESTUSERCENTERURL);
        getUserCenterUrlRequest = new GetUserCenterUrlRequest();
        getUserCenterUrlRequest.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData response) {
                if (response.code == 0) {
                    userCenterUrlData = (UserCenterUrlData) response.data;
                    // Replacing runnable means any older job still running has its bitmap recycled
                    // on arrival instead of shown.
                    runnable = new GeneraQRBitmapRunnable(userCenterUrlData.url);
                    runnable.start();
                    handler.sendEmptyMessage(HANDLERMSG_REQUESTUSERCENTERURL);
                    // the QR code expires after the number of seconds given by the server
                    handler.sendEmptyMessageDelayed(HANDEERMSG_QRCODEEXPIRED, userCenterUrlData.expire * 1000);
                } else {
                    handler.sendEmptyMessage(HANDLERMSG_DEVICEAUTHORFAILED);
                }
            }
        });
    }

    /**
     * Created while the dialog is being constructed, so it handles messages on that thread's
     * Looper; view changes made outside UI callbacks all go through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_MODIFYNICKRESULT_OK) {
                progressDialog.dismiss();
                if (GlobalDatas.getInstance().userInfo != null) {
                    // The server accepted the change, so the text still in the editor becomes the
                    // stored nickname and is saved through LicenseUtils.
                    GlobalDatas.getInstance().userInfo.nickName = editTextDialog.getContent();
                    LicenseUtils.saveUserInfo(getContext(), GlobalDatas.getInstance().userInfo);
                }
                textViewNickName.setText(GlobalDatas.getInstance().userInfo.nickName);

            } else if (msg.what == HANDLERMSG_MODIFYNICKRESULT_FAILED)
                progressDialog.dismiss();
            else if (msg.what == HANDLERMSG_SHARECODE_BITMAP) {
                // Only the latest job's bitmap is shown; an older job's bitmap is recycled.
                GeneraQRBitmapRunnable task = (GeneraQRBitmapRunnable) msg.obj;
                if (task == runnable) {
                    bitmap = task.result;
                    updateBitmap();
                    runnable = null;
                } else if (task.result != null)
                    task.result.recycle();
            } else if (msg.what == HANDLERMSG_DEVICEAUTHORSUCCESS) {
                progressDialog.dismiss();
                setUserInfoContent();
            } else if (msg.what == HANDLERMSG_DEVICEAUTHORFAILED)
                progressDialog.dismiss();
            else if (msg.what == HANDLERMSG_REQUESTUSERCENTERURLSUCCESS) {
                buttonRefreshUserCenterUrl.setVisibility(View.VISIBLE);
                imageViewShareCode.setVisibility(View.GONE);
            } else if (msg.what == HANDLERMSG_REQUESTUSERCENTERURLFAILED) {
                buttonRefreshUserCenterUrl.setVisibility(View.GONE);
                imageViewShareCode.setVisibility(View.VISIBLE);
            } else if (msg.what == HANDLERMSG_REQUESTUSERCENTERURL) {
                // INVISIBLE keeps the layout space, so the dialog keeps its size while the request
                // is pending.
                buttonRefreshUserCenterUrl.setVisibility(View.INVISIBLE);
                imageViewShareCode.setVisibility(View.INVISIBLE);
            } else if (msg.what == HANDEERMSG_QRCODEEXPIRED) {
                textViewQRCodeTip.setText("二维码已失效，点击二维码刷新重试");
                isImageQRCodeExpired = true;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Runs on the handler thread and displays the bitmap of the latest QR job.
     */
    private void updateBitmap() {
        // Showing a new image also replaces any expired tip with the scan prompt.
        imageViewShareCode.setVisibility(View.VISIBLE);
        imageViewShareCode.setImageBitmap(bitmap);
        textViewQRCodeTip.setText("扫描上方二维码反馈问题或者查看详情");
    }

    /**
     * Fills the user fields from GlobalDatas. Without user info it only hides the nickname button,
     * so an edit cannot start with no user.
     */
    private void setUserInfoContent() {
        if (GlobalDatas.getInstance().userInfo != null) {
            findViewById(R.id.button_modifynick).setVisibility(View.VISIBLE);
            textViewNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // aserts is counted in hundredths, so it is divided by 100 and shown with two
            // decimals; for example, 1234 becomes 12.34 and then 元 is appended.
            String remainCoins = decimalFormat.format(GlobalDatas.getInstance().userInfo.aserts / 100.0f);
            textViewRemainCoins.setText(remainCoins + "元");
            textViewId.setText(GlobalDatas.getInstance().userInfo.id + "");
        } else
            findViewById(R.id.button_modifynick).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes a pending expiry message, so that message cannot set the expired tip after this
        // call.
        handler.removeMessages(HANDEERMSG_QRCODEEXPIRED);
    }

    /**
     * The editor text is read here for the request, and the success branch of the handler reads it
     * again. The stored name is therefore whatever the editor holds when the reply arrives.
     */
    private class OnEditTextDialogSureClick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            progressDialog.show();
            String nickName = editTextDialog.getContent();
            ModifyNicknameRequest request = new ModifyNicknameRequest(nickName);
            request.request(new RequestCallback() {

                @Override
                public void onResponse(ResponseData response) {
                    if (response.code == 0)
                        handler.sendEmptyMessage(HANDLERMSG_MODIFYNICKRESULT_OK);
                    else
                        handler.sendEmptyMessage(HANDLERMSG_MODIFYNICKRESULT_FAILED);
                }

            });
        }

    }

    /**
     * Code 0 makes the handler dismiss the progress dialog and redraw the user fields from
     * GlobalDatas; any other code only dismisses the progress dialog.
     */
    private class DeviceAuthorCallback implements RequestCallback {
        @Override
        public void onResponse(ResponseData response) {
            if (response.code == 0)
                handler.sendEmptyMessage(HANDLERMSG_DEVICEAUTHORSUCCESS);
            else
                handler.sendEmptyMessage(HANDLERMSG_DEVICEAUTHORFAILED);
        }
    }

    /**
     * Builds a square QR bitmap, sized by the sharecodeimag_size dimension, on an ExcutorPool
     * thread. A job that was not stopped posts itself to the handler; a stopped job recycles its
     * bitmap and posts nothing.
     */
    private class GeneraQRBitmapRunnable implements Runnable {
        private String qrCode;
        private boolean is2Stop = false;
        private Bitmap result = null;

        public GeneraQRBitmapRunnable(String qrCode) {
            this.qrCode = qrCode;
        }

        public void stop() {
            this.is2Stop = true;
        }

        public void start() {
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            int qrCodesize = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
            // The job keeps its own bitmap; the image view gets it through the handler.
            result = QRCodeUtil.createQRCodeBitmap(qrCode, qrCodesize, qrCodesize);
            // is2Stop is checked only after the bitmap exists, so stopping cannot cut the build
            // short; it only decides whether the result is posted or recycled.
            if (is2Stop) {
                result.recycle();
                result = null;
            } else
                handler.obtainMessage(HANDLERMSG_SHARECODE_BITMAP, this).sendToTarget();
        }
    }

    /**
     * One confirmation dialog is created on the first click and reused. The confirm action clears
     * the token in API.UT and in storage, disconnects the conference's wsProxy and closes this
     * dialog.
     */
    private class OnButtonExitAccountClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (exitAccountSureMessageDialog == null) {
                exitAccountSureMessageDialog = new MessageDialog(getContext());
            }
            exitAccountSureMessageDialog.show();
            exitAccountSureMessageDialog.setMessage("退出当前账号后将回到本地白板，是否退出？");
            exitAccountSureMessageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With UT empty, onCreate of a new UserCenterDialog takes the
                    // device-authorization path instead of showing cached user info.
                    API.UT = "";
                    LicenseUtils.emptyUT(getContext());
                    GlobalDatas.getInstance().conference.wsProxy.disconnect();
                    dismiss();
                }
            });
        }
    }
}
