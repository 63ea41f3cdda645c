/*
 * Runs one video call: it reads the call's ids and type from the launching Intent, opens a
 * MediaServerConnector to the URL from UserUtil, and registers handlers whose server events drive
 * the screen. VideoMessageHandler gets actions such as onAddedStream, request_record_resp and
 * resp_bytes on a non-UI path and posts all view work through runOnUiThread. A stream whose signal
 * id equals mixername fills mAdd_bc, and any other stream fills mFl_oppositeVideo and starts the
 * call timer. Hanging up either posts call data for types "1" and "5" or closes the room and
 * releases the connector. Screenshots are compressed on worker threads and uploaded through the
 * main-thread handler.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.demo.mediahandlers.MediaMessageHandlers;
import com.hyphenate.chatuidemo1.lhcx.demo.receivers.MediaMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.demo.receivers.MediaServerConnectorReceiver;
import com.hyphenate.chatuidemo1.lhcx.demo.ws.MediaServerConnector;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCMediaMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FSurfaceViewWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.WhiteboardMessageHandler;
import com.hyphenate.chatuidemo1.util.NetWorkSpeedUtils;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Required because android.util.Size, used for videoSizes, exists only from API 21 (LOLLIPOP).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideosActivity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {
    /**
     * Container that removeWebRTCView removes from and resize2Model resizes; addWebRTCView places
     * its views in mAdd_bc or mFl_oppositeVideo instead.
     */
    private ViewGroup smallVideoView;
    private View bigVideoView;
    private WebRTCView bigViewWebRTCView;
    /**
     * Holds each non-mixername view added by addWebRTCView. Its emptiness decides whether the
     * chronometer base is reset and whether isOnFullScreen falls back to 0.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();
    private FrameLayout mAdd_bc;
    private ImageView shortCutImageView1;
    private ImageView shortCutImageView2;
    private ImageView shortCutImageView3;
    private Button buttonShotCut;
    private Button buttonPushRTMP;
    private Button buttonClearAll;
    private Button buttonPrev;
    private Button buttonGrid;
    private Button buttonRecord;
    private Button buttonStopRecord;
    private TextView roomNumberText;
    private TextView recorderUrlText;
    private String mInitType;
    /**
     * Indexed by isOnFullScreen: index 0 gives 300x300 and index 1 gives 100x100. resize2Model
     * writes these straight into layout params, so they are pixels.
     */
    private Size[] videoSizes = new Size[] {
            new Size(300, 300),
            new Size(100, 100)
    };

    /**
     * Kept at 0 or 1 so it can index videoSizes directly. checkShowScreenChangeButton forces it
     * back to 0 whenever no small views exist.
     */
    private int isOnFullScreen = 0;

    private FPageManager remotePageManager;
    private FSurfaceViewWhiteboard whiteboard;
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private WhiteboardMessageSender whiteboardMessageSender;
    private VideoMessageHandler videoMessageHandler;
    /**
     * Signal id of the last requestRecord call. The stop-record button sends only this one id, so
     * with several recordings running it stops the last one requested.
     */
    private String recordingSignalId;
    /**
     * Signal id of the receptor most recently passed to addWebRTCView. request_record_resp uses it
     * to store a URL into videoaddressn.
     */
    private String mSignalId;
    private FrameLayout mFl_oppositeVideo;
    private WebRTCView mAdverseWebRtcView;
    /**
     * Intent extra naming the stream that goes into mAdd_bc. It is also the name passed to
     * requestPullRTMP once an opposite-side stream appears.
     */
    private String  mixername;
    private WebRTCView mBcWebRtcView;
    private Chronometer chronometer;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private TextView mNetWork;
    /**
     * Built on the thread that creates the activity, so its messages run on the UI thread. what 1
     * carries a finished upload request from getFile; what 100 puts msg.obj's text into mNetWork.
     * The handler is given to NetWorkSpeedUtils in onCreate.
     */
    private Handler mHnadler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    RequestParams req = (RequestParams) msg.obj;
                    sendImage(req);
                    break;
                case 100:
                    mNetWork.setText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String cordId;
    private String patientid;
    private String calltime;
    private TextView button_sendBitmap;
    private AlertDialog dialog;
    /**
     * Holds bytes / GB as text, set by the resp_bytes action. For types "1" and "5", the hang-up
     * button refuses to finish while it is still empty.
     */
    private String mMobileCounter;  //已使用流量
    private LinearLayout mLl_shortcut_imgview;
    private LinearLayout ll_function;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demovideoslayout);

        mInitType=getIntent().getStringExtra("initType");
        cordId = getIntent().getStringExtra("cordId");
        patientid = getIntent().getStringExtra("patientid");
        calltime = getIntent().getStringExtra("calltime");
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        mFl_oppositeVideo = (FrameLayout) findViewById(R.id.fl_oppositeVideo);
        mediaServerWSProxy = new MediaServerConnector(this);
         mNetWork = (TextView) findViewById(R.id.netWork);
         // Starts periodic speed reporting through mHnadler. Every teardown path calls stopTimer
         // only while the connector is still non-null.
         mNetWorkSpeedUtils=new NetWorkSpeedUtils(this,mHnadler);
         mNetWorkSpeedUtils.startShowNetSpeed();

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endVideo();
            }
        });
       initViews();

        initWhiteboard();

        initReceivers();

        String url = UserUtil.get2ConnectWsUrl();
        // With no URL the screen stays up without a connection and only shows a toast.
        if (url != null) {
            mediaServerWSProxy.connect(url);
        }else{
            ToastUtil.ShowLongToast(this,"流媒体地址未获取到,请退出重试");
        }


        // Puts audio into communication mode for the call; onDestroy sets it back to MODE_NORMAL.
        AudioManager audioManager = (AudioManager)this.getSystemService(this.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Opens the hang-up confirmation dialog. It asks the server for a byte count first, so
     * resp_bytes can fill mMobileCounter while the user decides. "取消" only dismisses the dialog,
     * and "挂断" ends the call in a way that depends on mInitType.
     */
    public void endVideo(){

        // Sent before the dialog exists. The answer arrives later as resp_bytes, which the types
        // "1" and "5" branch depends on.
        mediaMessageReceiver.requestBytes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this,R.layout.view_dialog,null);
        builder.setView(view);
        TextView   mDialog_message = (TextView) view.findViewById(R.id.dialog_message);
        mDialog_message.setText("现在正在进行视频通话是否挂断？");
        dialog = builder.create();
        // The dialog can then only be closed through its two buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button mBt_no = (Button) view.findViewById(R.id.dialog_bt_no);
        mBt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBt_no.setText("取消");

        Button mBt_yes = (Button) view.findViewById(R.id.dialog_bt_yes);
        mBt_yes.setText("挂断");
        mBt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Types "1" and "5" report call data before finishing. If no byte count has
                // arrived yet, the tap is refused and the dialog stays open, so the user can tap
                // again once resp_bytes lands.
                if(mInitType.equals("1")||mInitType.equals("5")){
                   if(TextUtils.isEmpty(mMobileCounter)){
                       ToastUtil.ShowLongToast(VideosActivity.this,"请等待流量统计");
                       return;
                   }else{
                       alterCoreTimeLong();
                   }
                }else{
                    // The other types fire the close-room request and then tear down the connector
                    // at once, without waiting for the response. mediaServerWSProxy is nulled so
                    // that onDestroy skips a second release.
                    clossRoom();
                    if (mediaServerWSProxy != null) {
                        mNetWorkSpeedUtils.stopTimer();
                        mediaServerWSProxy.disconnect();
                        mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                        mediaServerWSProxy.release();
                        mediaServerWSProxy = null;
                    }
                    dialog.dismiss();
                    finish();

                }

            }
        });
    }

    /**
     * Posts the call record as a JSON string in the form field "data". The record holds cordId,
     * the three recording URLs (empty strings unless request_record_resp filled them), the traffic
     * text and the call length in minutes. The activity finishes on success or error, but only the
     * success path dismisses the dialog; a cancelled request finishes nothing.
     */
    private void alterCoreTimeLong() {
            JSONObject jo = new JSONObject();
        try {
            jo.put("id",cordId);
            jo.put("videoaddresso",videoaddresso);
            jo.put("videoaddressn",videoaddressn);
            jo.put("videoaddresse",videoaddresse);
            jo.put("traffic",mMobileCounter);
            // Whole minutes rounded up from the chronometer text, for example "12:01" gives "13".
            jo.put("calltimelength",getChronometerSeconds(chronometer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.xutils.http.RequestParams rp = new org.xutils.http.RequestParams("https://www.service-host.example/ultrasonic/addvideoaddress.action?");
        rp.addBodyParameter("data", jo.toString());
        x.http().post(rp, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                // Success is judged only by the substring "success" in the response body, and
                // either way the screen closes.
                if (result.contains("success")){
                    Log.e("onSuccess: ","成功");
                }else {
                    Log.e("onSuccess: ","失败");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                finish();
                Log.e("onSuccess: ","网络连接错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });


    }

    /**
     * Posts UserUtil.wsId as the room id and shows the outcome as a short toast. Both callers
     * finish the activity right after calling it, so the toast may appear after the screen has
     * closed.
     */
    private void clossRoom() {
    	JSONObject jo = new JSONObject();
        try {
            jo.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.xutils.http.RequestParams rp = new org.xutils.http.RequestParams("https://www.service-host.example/ultrasonic/close.action?");
        rp.addBodyParameter("data", jo.toString());
        x.http().post(rp, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                if (result.contains("success")){
                    T.showShort(VideosActivity.this, "房间关闭成功");
                }else {
                    T.showShort(VideosActivity.this, result);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(VideosActivity.this, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Binds the views and hides controls by call type. Types "2" and "6" hide the same set:
     * screenshot, grid, record and stop, the shortcut images and the function row. Type "3" hides
     * the shortcut images, the RTMP button and the function row. Every other type keeps all of
     * them.
     */
    private void initViews() {
        shortCutImageView1 = (ImageView) findViewById(R.id.shortcut_imgview1);
        shortCutImageView2 = (ImageView) findViewById(R.id.shortcut_imgview2);
        shortCutImageView3 = (ImageView) findViewById(R.id.shortcut_imgview3);
        bigVideoView = findViewById(R.id.video_layout);
        bigViewWebRTCView = (WebRTCView) findViewById(R.id.webrtc_videoview);
        // The big view fills its bounds and crops rather than letterboxing.
        bigViewWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        smallVideoView = (ViewGroup) findViewById(R.id.smallvideos_layout);
        buttonShotCut = (Button) findViewById(R.id.button_shotcut);
        buttonPushRTMP = (Button) findViewById(R.id.pullrtmp_btn);
        buttonClearAll = (Button) findViewById(R.id.button_clearAll);
        buttonPrev = (Button) findViewById(R.id.button_prev);
        buttonGrid = (Button) findViewById(R.id.button_gride);
        buttonRecord = (Button) findViewById(R.id.button_record);
        buttonStopRecord = (Button) findViewById(R.id.button_stoprecord);
        button_sendBitmap = (TextView) findViewById(R.id.button_sendBitmap);
        mLl_shortcut_imgview = (LinearLayout) findViewById(R.id.ll_shortcut_imgview);
        ll_function = (LinearLayout) findViewById(R.id.ll_function);

        // Stop stays hidden until a request_record_resp switches it on in place of record.
        buttonStopRecord.setVisibility(View.GONE);

        recorderUrlText = (TextView) findViewById(R.id.recorder_url_textview);

        button_sendBitmap.setOnClickListener(this);
        buttonShotCut.setOnClickListener(this);
        buttonPushRTMP.setOnClickListener(this);
        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        buttonGrid.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
        buttonStopRecord.setOnClickListener(this);
        if(mInitType.equals("2")){
            buttonShotCut.setVisibility(View.GONE);
            mLl_shortcut_imgview.setVisibility(View.GONE);
            buttonGrid.setVisibility(View.GONE);
            buttonRecord.setVisibility(View.GONE);
            buttonStopRecord.setVisibility(View.GONE);
            ll_function.setVisibility(View.GONE);

        }
        if(mInitType.equals("6")){
            buttonShotCut.setVisibility(View.GONE);
            mLl_shortcut_imgview.setVisibility(View.GONE);
            buttonGrid.setVisibility(View.GONE);
            buttonRecord.setVisibility(View.GONE);
            buttonStopRecord.setVisibility(View.GONE);
            ll_function.setVisibility(View.GONE);

        }
        if(mInitType.equals("3")){
            mLl_shortcut_imgview.setVisibility(View.GONE);
            buttonPushRTMP.setVisibility(View.GONE);
            ll_function.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the local page manager with one page, selects index 0 and hands it to the whiteboard
     * view. This must run before initReceivers, whose whiteboard wiring reads getSelectedPage.
     */
    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);
        Random random = new Random();
        // nextInt(25) returns 0..24, so each character falls in 'A'..'Y'. The three together form
        // the manager uid, for example "KQB".
        char randomChar1 = (char)(random.nextInt(25) + 65);
        char randomChar2 = (char)(random.nextInt(25) + 65);
        char randomChar3 = (char)(random.nextInt(25) + 65);
        String whiteboardManagerUid = ""+randomChar1+randomChar2+randomChar3;
        remotePageManager = new FPageManager(whiteboardManagerUid);
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null) {
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }

        // Thinnest stroke width for local drawing.
        whiteboard.setPaintStrokeSize(1);
    }

    /**
     * Connects the whiteboard to the server in both directions. WhiteboardMessageHandler applies
     * incoming messages to the page manager and the view. whiteboardMessageSender listens to page
     * changes and to the selected page's actions, so local drawing is sent out.
     */
    private void initRemoteWhiteboardReceiver() {
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        // Only the currently selected page's action manager is hooked here; onPageSelected moves
        // this listener when the page changes.
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    /**
     * Runs the same release sequence as hang-up. The null check skips it when a hang-up path
     * already released and nulled the connector. The audio mode is restored in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Builds the connector's receiver, then adds two handlers to the media message receiver in
     * order: mediaMessageHandlers first, then videoMessageHandler. The connector-level receiver is
     * registered last, and whiteboard wiring follows.
     */
    private void initReceivers() {
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();

        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);

        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);

        initRemoteWhiteboardReceiver();
    }

    /**
     * Selects the 100x100 size. checkShowScreenChangeButton runs before resizing, so with no small
     * views the index falls back to 0 and the loop in resize2Model has nothing to resize.
     */
    public void onFullScreen() {
        this.isOnFullScreen = 1;
        checkShowScreenChangeButton();

        resize2Model(this.videoSizes[isOnFullScreen]);
    }

    /**
     * Selects the 300x300 size again and applies it to each small view.
     */
    public void onExitFullScreen() {
        this.isOnFullScreen = 0;
        checkShowScreenChangeButton();

        resize2Model(this.videoSizes[isOnFullScreen]);
    }

    /**
     * Dispatches by view id; each branch returns, so only one action runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_shotcut) {
            // At most two screenshots. The count is checked again inside the UI runnable because
            // requestBitmap answers asynchronously, and two quick taps could both pass this first
            // check before shotcut increments.
            if (shotcut >= 2) {
                ToastUtil.ShowLongToast(this,"只能截2张图");
                return;
            }
            if (mBcWebRtcView != null){
                // Only the mixername view is captured; with no such view the tap does nothing.
                mBcWebRtcView.getSurfaceViewRenderer().requestBitmap(new EglRenderer.FrameListener() {
                    @Override
                    public void onFrame(final Bitmap bitmap) {
                       // The frame arrives on the renderer's thread, so the ImageView update and
                       // the list append are moved to the UI thread, which also serialises the
                       // shotcut increments.
                       VideosActivity.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (shotcut >= 2) {
                                   return;
                               }
                               if (shotcut == 0){
                                   shortCutImageView1.setImageBitmap(bitmap);
                               }else if (shotcut == 1){
                                   shortCutImageView2.setImageBitmap(bitmap);
                               }else if (shotcut ==2){
                                   shortCutImageView3.setImageBitmap(bitmap);
                               }
                               shotcutList.add(bitmap);
                               shotcut++;
                           }
                       });
                    }
                });
            }
            return;
        }
        // The RTMP button has no action here.
        if (v.getId() == R.id.pullrtmp_btn) {
            return;
        }
        if (v.getId() == R.id.button_clearAll) {
            // Clearing runs as a normal CLEARALL action through start, doing and finish with null
            // input, the same lifecycle other actions go through, so the page's action manager and
            // its listeners see it.
            FPage page = whiteboard.getPage();
            FAction clearAction = page.generateAction(FActionType.FACTION_CLEARALL);
            clearAction.start(null);
            clearAction.doing(null);
            clearAction.finish(null);

            return;
        }
        if (v.getId() == R.id.button_prev) {
            // Undoes the latest action on the page currently shown.
            whiteboard.getPage().getActionManager().undoAction();
            return;
        }
        if (v.getId() == R.id.button_gride) {
            Intent intent = new Intent(this, GridVideoActivity.class);
            startActivity(intent);
            return;
        }
        // Requests recording of the mixername view (if present), the big local view and the
        // opposite view (if present). Each call overwrites recordingSignalId, so stop later
        // targets the last id set.
        if (v.getId() == R.id.button_record) {
            if (mediaMessageReceiver != null) {
                if (mBcWebRtcView != null) {
                    recordVideo(mBcWebRtcView);
                }
                recordVideo(bigViewWebRTCView);
                if (mAdverseWebRtcView != null) {
                    recordVideo(mAdverseWebRtcView);
                }
            }
            return;
        }
        if (v.getId() == R.id.button_stoprecord) {
            // With no recorded id the stop tap is ignored; otherwise the buttons swap back at
            // once, without waiting for a server reply.
            if (recordingSignalId == null
                    || recordingSignalId.equals("")) {
                return;
            } else {
                mediaMessageReceiver.stopRecord(recordingSignalId);
                buttonRecord.setVisibility(View.VISIBLE);
                buttonStopRecord.setVisibility(View.GONE);
            }
            return;
        }
        if (v.getId() == R.id.button_sendBitmap) {
            // Uploading needs at least one captured screenshot.
            if (shotcutList == null||shotcutList.size()<=0){
                ToastUtil.ShowLongToast(this,"请先截图");
                return;
            }
            // Three spaces in calltime become "!" for the name parameter, for example "2 3   4 5"
            // becomes "2 3!4 5". A missing calltime extra makes this throw.
            String tempDate = calltime.replace("   ", "!");

            RequestParams req = new RequestParams("https://www.service-host.example/ultrasonic/savePatientsattachments.action?id="+patientid
                    +"&ultrasonicrecordsid="+cordId
                    +"&name="+tempDate);

            int n= 0;
            // Each bitmap gets the key "files" plus its 1-based position. With two shots, files1
            // is written with send=false and files2 with send=true, and the request goes out once
            // both files are done, in whatever order their threads finish.
            for (int index = 0, shotcutListSize = shotcutList.size(); index < shotcutListSize; index++) {
                Bitmap bitmap = shotcutList.get(index);
                n=index+1;
                String fileKey="files"+ n;
                // the last file triggers the upload
                if (index==shotcutList.size()-1){
                    getFile(bitmap,fileKey,true,req);
                }else {
                    getFile(bitmap,fileKey,false,req);
                }

            }

        }
    }

    /**
     * Number of screenshots taken, from 0 up to the cap of 2. It also picks which ImageView shows
     * the next frame.
     */
    int shotcut = 0;
    /**
     * Bitmaps in capture order; the send button uploads them all.
     */
    List<Bitmap> shotcutList = new ArrayList<>();

    /**
     * Runs on the UI thread through mHnadler's what 1. On a "success" reply it hides the send
     * button, so the same screenshots cannot be sent again from it.
     */
    private void sendImage(RequestParams req) {
        x.http().post(req, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ",result);
                if (result.contains("success")){
                    button_sendBitmap.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
List<File> files = new ArrayList<>();
    /**
     * Binary units; GB is 1073741824 and converts resp_bytes counts into mMobileCounter.
     */
    public final long KB = 1024;
    public final long MB = KB * 1024;
    public final long GB = MB * 1024;
    File mf;
    /**
     * Guards pendingFiles, uploadPending and the additions to the shared RequestParams across the
     * worker threads started by getFile.
     */
    private final Object fileLock = new Object();
    /**
     * Number of getFile calls whose files are not yet attached to the request.
     */
    private int pendingFiles = 0;
    /**
     * Set by the file flagged send=true once it is attached. It means the request may go out as
     * soon as no files are pending.
     */
    private boolean uploadPending = false;
    /**
     * Writes one bitmap as a cache-dir JPEG on a new thread and attaches it to req under key s.
     * The increment happens on the calling thread before the thread starts, so the count cannot
     * reach zero early. Example: files1 and files2 start with pendingFiles=2. If files2 (send)
     * finishes first, the count drops to 1 with uploadPending set; files1 then brings it to 0 and
     * posts req.
     */
    public void getFile(final Bitmap b, final String s, final boolean send, final RequestParams req) {
        synchronized (fileLock) {
            pendingFiles++;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                // Quality 50 JPEG, held in memory first.
                b.compress(Bitmap.CompressFormat.JPEG, 50, o);
                // The file name comes from the key, so a second send overwrites files1.jpg,
                // files2.jpg and so on in the cache dir.
                File file = new File(VideosActivity.this.getCacheDir(), s + ".jpg");
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = new ByteArrayInputStream(o.toByteArray());
                    // Copies the compressed bytes to disk in 100 KB chunks.
                    byte[] buf = new byte[100 * 1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                synchronized (fileLock) {
                    req.addBodyParameter(s, file);
                    if (send) {
                        uploadPending = true;
                    }
                    pendingFiles--;
                    // Once the flagged call and all pending files are done, req goes to the
                    // main-thread handler (what 1) for upload.
                    if (uploadPending && pendingFiles == 0){
                        uploadPending = false;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = req;
                        mHnadler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }
/**
 * 通过OKHttp POST表单提交
 *
 * @param url     提交地址
 * @param reqeust 请求参数
 */
public  void post(String url, HashMap<String,String> reqeust){
    // execute() is synchronous and blocks the calling thread until the server answers.
    OkHttpClient client = new OkHttpClient();
    FormBody.Builder builder = new FormBody.Builder();
    for (String key : reqeust.keySet()) {
        builder.add(key, reqeust.get(key));
    }
    FormBody formBody = builder.build();
    Request request = new Request.Builder().post(formBody).url(url).build();
    // try-with-resources closes the response; its body text goes to standard output.
    try (Response response = client.newCall(request).execute()) {
        System.out.println(response.body().string());
    } catch (Exception e) {
        e.printStackTrace();
    }
}
    /**
     * Recording URLs filled by request_record_resp: videoaddresso for the self signal,
     * videoaddressn for mSignalId, videoaddresse for any other. They start empty and are sent in
     * alterCoreTimeLong.
     */
    private String videoaddresso="";
    private String videoaddressn="";
    private String videoaddresse="";
    /**
     * The view's tag is set to its receiver by addWebRTCView or onJoinHub. A remote WebRTCReceptor
     * resolves to its signal id, and a local WebRTCSignal uses the self signal id. A view with a
     * null or other tag matches neither branch and is skipped.
     */
    private void recordVideo(WebRTCView targetWebRtcView) {
        WebRTCMediaMessageReceiver webRTCMediaMessageReceiver = (WebRTCMediaMessageReceiver) targetWebRtcView.getTag();
        if (webRTCMediaMessageReceiver instanceof WebRTCReceptor) {
            WebRTCReceptor receptor = (WebRTCReceptor) webRTCMediaMessageReceiver;
            String signalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            if (signalId == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = signalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }
        if(webRTCMediaMessageReceiver instanceof WebRTCSignal){
            String selfSignalId = mediaMessageHandlers.getSelfSignalId();
            if (selfSignalId == null || selfSignalId.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = selfSignalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }
    }

    /**
     * JPEG at quality 100, encoded with Base64.DEFAULT, which breaks the text into lines. It
     * returns null when bitmap is null or compression throws IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data after it.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = android.util.Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Called by the page manager, possibly off the UI thread, so the switch is posted. The sender
     * and gesture listener come off the old page before the new page is set, so the sender follows
     * only the selected page's actions.
     */
    @Override
    public void onPageSelected(final FPage page, boolean remote) {
        VideosActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }

                whiteboard.setPage(page);

                // The sender can still be null when initWhiteboard selects page 0, because it is
                // created later in initRemoteWhiteboardReceiver.
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    /**
     * New and deleted pages need no handling on this screen.
     */
    @Override
    public void onNewPage(FPage page, boolean remote) {

    }

    @Override
    public void onPageDelete(FPage page, boolean remote) {
    }

    /**
     * Black shows until the first frame is rendered.
     */
    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    /**
     * Called on the UI thread for each added remote stream. The view is tagged with its receptor
     * so recording and swapping can find the stream later. A stream whose signal id equals
     * mixername fills mAdd_bc. Any other stream fills mFl_oppositeVideo, starts the call timer and
     * asks the server to pull the mixername stream over RTMP.
     */
    private void addWebRTCView(WebRTCReceptor receptor, WebRTCView targetWebRTCView) {
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size size = videoSizes[isOnFullScreen];
        targetWebRTCView.setTag(receptor);
        if (receptor != null){
            if (receptor.getWebRTCMediaStream() != null){
                targetWebRTCView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
            }
        }
        // the mixer stream goes to its own container, any other stream is the opposite side
        if (mSignalId.equals(mixername)){
            FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mBcWebRtcView = targetWebRTCView;
            mAdd_bc.addView(mBcWebRtcView,layoutParms);
            mAdd_bc.requestLayout();
        }else {
           // The base is reset only for the first opposite view, so later streams keep counting
           // from the first one's arrival.
           if (smallWebRTCViewArray.isEmpty()) {
               chronometer.setBase(SystemClock.elapsedRealtime());
           }
           chronometer.start();
            FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            targetWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            mAdverseWebRtcView = targetWebRTCView;
            mFl_oppositeVideo.addView(mAdverseWebRtcView,layoutParms);
            mFl_oppositeVideo.requestLayout();
            smallWebRTCViewArray.add(targetWebRTCView);
            if (mediaMessageReceiver != null) {
                mediaMessageReceiver.requestPullRTMP(mixername);
            }
        }

        checkShowScreenChangeButton();
    }

    /**
     * Matches by tag identity and removes only the first view whose tag is this receptor. It then
     * re-checks the full-screen index.
     */
    private void removeWebRTCView(WebRTCReceptor receptor) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i += 1) {
            WebRTCView webRTCView = smallWebRTCViewArray.get(i);
            if (webRTCView.getTag() == receptor) {
                smallVideoView.removeView(smallWebRTCViewArray.get(i));
                smallWebRTCViewArray.remove(i);
                break;
            }
        }
        smallVideoView.requestLayout();
        checkShowScreenChangeButton();
    }

    /**
     * Only ever resets; it never sets full-screen on.
     */
    private void checkShowScreenChangeButton() {
        if (smallWebRTCViewArray.size() <= 0) {
            this.isOnFullScreen = 0;
        }
    }

    /**
     * Writes the pixel size into each small view's layout params and re-lays them in
     * smallVideoView.
     */
    private void resize2Model(Size size) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i += 1) {
            WebRTCView webRTCView = smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) webRTCView.getLayoutParams();
            layoutParms.width = size.getWidth();
            layoutParms.height = size.getHeight();
            smallVideoView.updateViewLayout(webRTCView, layoutParms);
        }

        smallVideoView.requestLayout();
    }

    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();

    /**
     * Swaps streams between the tapped small view and the big view, then swaps their tags so each
     * tag keeps matching the stream shown. Both views need a tag with a media stream, or a call
     * throws.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof WebRTCView) {
                WebRTCView webRTCView = (WebRTCView)v;

                WebRTCMediaMessageReceiver smallReceiver = (WebRTCMediaMessageReceiver)webRTCView.getTag();
                bigViewWebRTCView.setStream(smallReceiver.getWebRTCMediaStream().getMediaStream());

                WebRTCMediaMessageReceiver bigReceiver = (WebRTCMediaMessageReceiver)bigViewWebRTCView.getTag();


                webRTCView.setStream(bigReceiver.getWebRTCMediaStream().getMediaStream());
                bigViewWebRTCView.setTag(smallReceiver);
                webRTCView.setTag(bigReceiver);
            }
        }
    }

    /**
     * Server events for the call screen. The constructor adds to the inherited handleredAction
     * list the action names handled here. handlerMessage returns false for every action except an
     * onAddedStream for the audio mixer receptor, which returns true.
     */
    private class VideoMessageHandler extends MessageHandler {
        public VideoMessageHandler() {
            handleredAction.add("onJoinHub");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
            handleredAction.add("onAddedStream");
            handleredAction.add("request_record_resp");
            handleredAction.add("resp_bytes");
            handleredAction.add("addRTMPSignal_resp_failed");
        }

        @Override
        public boolean handlerMessage(HandlerMessage handlerMessage) {
            // Without local signals nothing is shown. Otherwise this handler registers itself on
            // every current receptor so their events reach it, and the first local signal is shown
            // in the big view once it has a stream.
            if (handlerMessage.action.equals("onJoinHub")) {
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }
                List<WebRTCReceptor> receptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i= 0; i < receptors.size(); i+= 1) {
                    receptors.get(i).addMessageHandler(this);
                }

                VideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(webRTCSignals.get(0).getWebRTCMediaStream() != null) {
                            bigViewWebRTCView.setTag(webRTCSignals.get(0));
                            bigViewWebRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                        }
                    }
                });

            } else if (handlerMessage.action.equals("onRemoteSignalStop")) {
                // Any remote stop ends the call. Bytes are requested first; types "1" and "5" wait
                // 1000 ms before alterCoreTimeLong, giving resp_bytes a chance to fill
                // mMobileCounter. Other types close the room and tear down at once.
                final WebRTCReceptor receptor = (WebRTCReceptor) handlerMessage.extraData;
                    VideosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mediaMessageReceiver.requestBytes();
                            if(mInitType.equals("1")||mInitType.equals("5")){
                                mHnadler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        alterCoreTimeLong();
                                    }
                                },1000);
                            }else{
                                clossRoom();
                                if (mediaServerWSProxy != null) {
                                    mNetWorkSpeedUtils.stopTimer();
                                    mediaServerWSProxy.disconnect();
                                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                                    mediaServerWSProxy.release();
                                    mediaServerWSProxy = null;
                                }
                                finish();

                            }


                        }
                    });

            } else if (handlerMessage.action.equals("onRemoteSignalStart")) {
                // Later remote signals get this handler too, found through their signal id.
                Signal signal = (Signal) handlerMessage.data;
                WebRTCReceptor receptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (receptor != null) {
                    receptor.addMessageHandler(this);
                }
            } else if (handlerMessage.action.equals("onAddedStream")) {
                // The audio mixer receptor never gets a view.
                final WebRTCReceptor receptor = (WebRTCReceptor) handlerMessage.data;
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    // 不一併顯示MixerReceptor
                    return true;
                }

                VideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebRTCView webRTCView = createWebRTCView();
                        addWebRTCView(receptor, webRTCView);
                    }
                });
            } else if (handlerMessage.action.equals("addRTMPSignal_resp_failed")) {
                // The server's err field picks the toast: "added" means already pushed, "nostream"
                // means no stream, and anything else or a missing err is a generic failure.
                final Map<String, String> response = (Map<String, String>) handlerMessage.data;
                VideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String err = response.get("err");
                        if (err != null) {
                            if (err.equals("added")) {
                                Toast.makeText(VideosActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            } else if (err.equals("nostream")) {
                                Toast.makeText(VideosActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(VideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (handlerMessage.action.equals("request_record_resp")) {
                // ret > 0 means recording started, and the URL is stored by which signal it
                // belongs to. On failure, both "no_signal" and "recording" still switch the
                // buttons to stop; any other err changes nothing.
                final Map<String, Object> datas = (Map<String, Object>) handlerMessage.data;
                Integer ret = (Integer) datas.get("ret");
                if (ret > 0) {
                    final String url = (String) datas.get("url");
                    VideosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String sid = (String) datas.get("sid");
                            // The self signal id wins over mSignalId when both match the same sid.
                            if(sid.equals(mediaMessageHandlers.getSelfSignalId())){
                                videoaddresso=url;
                              }else if ( sid.equals(mSignalId)){
                                videoaddressn = url;
                              }else {
                                videoaddresse = url;
                            }
                            recorderUrlText.setText(url);
                            Toast.makeText(VideosActivity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                            buttonStopRecord.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    String err = (String) datas.get("err");
                    if (err.equals("no_signal")) {
                        VideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (err.equals("recording")) {
                        VideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }else if (handlerMessage.action.equals("resp_bytes")) {
                // bytes is an Integer turned into GB text, for example 536870912 gives "0.5". The
                // toast shows the raw count.
                final Map<String, Object> resps = (Map<String, Object>) handlerMessage.data;
                VideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideosActivity.this, "下行数据"+resps.get("bytes"), Toast.LENGTH_LONG).show();
                        double bytes= (Integer)resps.get("bytes");
                         mMobileCounter=""+bytes/GB + "";
                    }
                });
            }
            return false;
        }
    }
    // call length in whole minutes, rounded up
    public   String getChronometerSeconds(Chronometer ch) {
        // Chronometer text is "MM:SS" or "H:MM:SS". "1:02:30" (7 characters) gives 60 + 2 = 62,
        // plus 1 for the nonzero seconds, so 63. "05:00" gives 5 and "05:01" gives 6. Any other
        // length, such as "10:00:00", gives "0".
        String string = ch.getText().toString();
        int length = string.length();
        if (length==7){
            String[] split = string.split(":");
            int min = Integer.parseInt(split[0])*60;
            min=min+Integer.parseInt(split[1]);
            if (Integer.parseInt(split[2])>0){
                min=min+1;
            }
            string=String.valueOf(min);
            return string;
        }else if (string.length()==5){
            String[] split = string.split(":");
            int min = Integer.parseInt(split[0]);
            if (Integer.parseInt(split[1])>0){
                min=min+1;
            }
            string=String.valueOf(min);
            return string;
        }else {
            return String.valueOf(0);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the hang-up dialog instead of leaving. super.onKeyDown is not called and
        // false is returned for every key, so the default key handling does not run from here.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            endVideo();
        }
        return false;
    }
}
