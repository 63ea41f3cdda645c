/*
 * Runs a recorded teaching session: it connects to a media server over a websocket, lists the
 * local and remote WebRTC streams, shows the stream whose signal id equals the mixer name in a
 * full-size frame, and syncs a shared whiteboard page with the server. Server events arrive in
 * VideoMessageHandler, which adds or removes stream views, keeps the URLs of started recordings
 * and stores the downstream byte count. onCreate builds the views, the whiteboard and the
 * receivers before it connects, so every handler is registered before the first message arrives.
 * Ending the session opens a popup that tears the connection down and posts the session details
 * and recording URLs to a web service.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.NetWorkSpeedUtils;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TeachingVideos3Activity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {
    private Button buttonPushRTMP;
    private Button buttonClearAll;
    private Button buttonPrev;
    private Button buttonRecord;
    /**
     * Recording URL of the mixed stream, set when a record response's sid equals mSignalId1; it is
     * the first entry of the joined video address.
     */
    String videoUrl_b = "";
    private Button buttonStopRecord;
    private Button bt_videoState;
    private MediaServerConnector mediaServerWSProxy;
    private WebRTCView mBcWebRtcView;
    private VideoMessageHandler videoMessageHandler;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private WhiteboardMessageSender whiteboardMessageSender;
    private FPageManager remotePageManager;
    private FSurfaceViewWhiteboard whiteboard;
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<>();
    /**
     * Two layout sizes for the small stream views: index 0 is 300x300 and index 1 is 100x100.
     * isOnFullScreen is used as the index.
     */
    private Size videoSizes[] = {new Size(300, 300), new Size(100, 100)};
    /**
     * Holds only 0 or 1 and indexes videoSizes. checkShowScreenChangeButton forces it back to 0
     * whenever smallWebRTCViewArray is empty.
     */
    private int isOnFullScreen = 0;//看的更大


    private EditText mVideoname;//视频主题
    private EditText mPresentername;//主讲人
    private EditText mVideosynopsis;//视频简介
    PopupWindow mPopWindow;
    private TextView mHosName;
    private TextView mNetWork;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private AlertDialog dialog;
    private TextView roomNumberText;

    /**
     * Runs on the main thread. The speed utility receives this handler, and messages with what ==
     * 100 carry the text shown in mNetWork; other codes are ignored.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    mNetWork.setText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Chronometer chronometer;
    /**
     * Guards the chronometer base so that only the first non-mixer stream sets it.
     */
    private boolean chronometerStarted;
    private String cordId;
    private String patientid;
    private String mInitType;
    private RelativeLayout ll_student;
    private String calltime;
    /**
     * Downstream traffic in GB as text. It stays null until a resp_bytes reply arrives, and
     * putting null into a JSONObject removes the "flow" key instead of sending it.
     */
    private String mMobileCounter;
    private String mSignalId;
    /**
     * Signal id of the mixed stream, saved in addWebRTCView; request_record_resp compares sids
     * against it to fill videoUrl_b.
     */
    private String mSignalId1;
    /**
     * Container for the full-size mixed-stream view.
     */
    private FrameLayout mAdd_bc;

    /**
     * The order matters here. mWebRTCViews must exist before the adapter is set, because
     * getItemCount reads it. The connector must be created before initReceivers, and the
     * whiteboard before initReceivers, because initRemoteWhiteboardReceiver uses both. The
     * connection is opened only after all handlers are attached.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video2);
        mWebRTCViews = new ArrayList<>();
        mInitType = getIntent().getStringExtra("initType");
        cordId = getIntent().getStringExtra("cordId");
        patientid = getIntent().getStringExtra("patientid");
        calltime = getIntent().getStringExtra("calltime");
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        recyclerView = (RecyclerView) findViewById(R.id.video_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter draws straight from mWebRTCViews, so every add or remove on that list is
        // followed by notifyDataSetChanged.
        videosAdapter = new VidesAdapter();
        recyclerView.setAdapter(videosAdapter);

        getIntent();
        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = (TextView) findViewById(R.id.netWork);

        // Starts the periodic speed readings that feed mHnadler. The timer is stopped in each
        // teardown path.
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        mNetWorkSpeedUtils.startShowNetSpeed();

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                endVideo();
            }
        });

        this.initViews();
        this.initWhiteboard();
        this.initReceivers();
        // A null URL leaves the connector unconnected and only shows a toast; the activity stays
        // open with no streams.
        String url = UserUtil.get2ConnectWsUrl();
        if (url != null) {
            mediaServerWSProxy.connect(url);
        } else {
            ToastUtil.ShowLongToast(this, "流媒体地址未获取到,请退出重试");
        }
        // Switches audio to communication mode for the call; onDestroy sets it back to
        // MODE_NORMAL.
        AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Asks the server for the downstream byte count first, so the resp_bytes reply can fill
     * mMobileCounter while the user fills in the form. The reply is asynchronous, so an upload
     * made straight away may still carry no flow value.
     */
    public void endVideo() {
        mediaMessageReceiver.requestBytes();//发送请求下行数据消息

        View overView = LayoutInflater.from(TeachingVideos3Activity.this).inflate(R.layout.pop_endvideo_edit, null);
        // Builds a focusable popup of 514x386 dp (converted to px) so it takes key events away
        // from the activity.
        mPopWindow = new PopupWindow(overView, DensityUtil.dip2px(this, 514),
                DensityUtil.dip2px(this, 386), true);

        View parent = LayoutInflater.from(TeachingVideos3Activity.this).inflate(R.layout.fragment_homepage, null);
        mVideoname = (EditText) overView.findViewById(R.id.videoname);
        mPresentername = (EditText) overView.findViewById(R.id.presentername);
        mVideosynopsis = (EditText) overView.findViewById(R.id.videosynopsis);
        mHosName = (TextView) overView.findViewById(R.id.hosName);
        // The hospital field is filled from UserUtil.name, not typed by the user.
        mHosName.setText(UserUtil.name);

        overView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Upload without validation: the connection is torn down, the info is posted with whatever
        // was typed, and the activity finishes at once instead of waiting for the response.
        overView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same teardown as onDestroy. Stop the speed timer, disconnect, release WebRTC,
                // then release the connector, and null the field so onDestroy skips it.
                if (null != mediaServerWSProxy) {

                    mNetWorkSpeedUtils.stopTimer();//关闭流量计算
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }

                String videoname = mVideoname.getText().toString().trim();
                String presentername = mPresentername.getText().toString().trim();
                String videosynopsis = mVideosynopsis.getText().toString().trim();

                alterCoreTimeLong(videoname, presentername, videosynopsis);

                mPopWindow.dismiss();
                TeachingVideos3Activity.this.finish();
            }
        });


        // Upload with validation: the video title and presenter must be non-empty, while the
        // summary may be blank.
        overView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String videoname = mVideoname.getText().toString().trim();
                String presentername = mPresentername.getText().toString().trim();
                String videosynopsis = mVideosynopsis.getText().toString().trim();
                String hosName = mHosName.getText().toString().trim();

                if (TextUtils.isEmpty(videoname)) {
                    T.showLong(TeachingVideos3Activity.this, "请输入视频主题");
                    return;
                } else if (TextUtils.isEmpty(presentername)) {
                    T.showLong(TeachingVideos3Activity.this, "请输入主讲人姓名");
                    return;
                }

                // Teardown runs only after validation passes, so a rejected form leaves the
                // session live.
                if (null != mediaServerWSProxy) {

                    mNetWorkSpeedUtils.stopTimer();//关闭流量计算
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                // Unlike the close button, this path does not finish here; the post's success
                // callback opens the code screen and finishes.
                alterCoreTimeLong(videoname, presentername, videosynopsis);


            }
        });
        //让弹窗内容可以接收按键，任意按键都会关闭弹窗
        overView.setFocusable(true);
        overView.setFocusableInTouchMode(true);
        overView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key dismisses the popup, and returning false lets the key event continue to
                // other handlers.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });

        mPopWindow.setFocusable(true);
        // A fully transparent background drawable lets the popup dismiss on outside touches.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Shows the popup centred, positioned against a freshly inflated homepage view.
        mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);


    }

    /* *
     修改教学视频信息
     videoname      视频主题
　　 presentername  主讲人
     videosynopsis  视频简介*/
    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        // Builds the comma-separated address from the mixed, whiteboard, self and student
        // recordings, in that order, skipping empty ones. Example: b empty, w="w1", t="t1" gives
        // ",w1,t1", and the leading comma is then stripped to "w1,t1".
        String videoaddress = "";

        if (!TextUtils.isEmpty(videoUrl_b)) {//视频文件地址
            videoaddress = videoUrl_b;
        }
        if (!TextUtils.isEmpty(videoUrl_w)) {//视频文件地址
            videoaddress = videoaddress + "," + videoUrl_w;
        }
        if (!TextUtils.isEmpty(videoUrl_t)) {//视频文件地址
            videoaddress = videoaddress + "," + videoUrl_t;
        }
        if (!TextUtils.isEmpty(videoUrl_student)) {//视频文件地址
            videoaddress = videoaddress + "," + videoUrl_student;
        }
        // A leading comma can only appear when videoUrl_b is empty, because every other entry is
        // prefixed with one.
        if (videoaddress.startsWith(",")) videoaddress = videoaddress.substring(1);

        JSONObject jsonObject = new JSONObject();
        try {
            // Duration is whole minutes, rounded up, from the chronometer's current text.
            String timeLong = this.getChronometerSeconds(chronometer);
            jsonObject.put("id", cordId);
            jsonObject.put("videoname", videoname);
            jsonObject.put("timelength", timeLong);
            jsonObject.put("presentername", presentername);
            jsonObject.put("videosynopsis", videosynopsis);//视频简介

            jsonObject.put("videoaddress", videoaddress);
            jsonObject.put("flow", mMobileCounter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://www.media-portal.example/ultrasonic/modifyTeaching.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());

        // The request runs asynchronously. On success the code screen opens and this activity
        // finishes even if the body lacks "success"; that case is only logged. On error only a
        // toast is shown and the activity stays.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    Log.e("onSuccess: ", "成功");
                } else {
                    Log.e("onSuccess: ", "失败");
                }

                startActivity(new Intent(TeachingVideos3Activity.this, TeachingVideoCodeActivity.class));
                // Dismissing again is harmless when the close button has already dismissed it.
                mPopWindow.dismiss();
                TeachingVideos3Activity.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showLong(TeachingVideos3Activity.this, ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //关闭房间
    private void clossRoom() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("id", UserUtil.wsId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://www.media-portal.example/ultrasonic/close.action?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (result.contains("success")) {
                    T.showShort(TeachingVideos3Activity.this, "房间关闭成功");
                } else {
                    T.showShort(TeachingVideos3Activity.this, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                T.showShort(TeachingVideos3Activity.this, ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * The stop-record button starts hidden and only replaces the record button once a record
     * response arrives.
     */
    private void initViews() {
        buttonPushRTMP = (Button) findViewById(R.id.pullrtmp_btn);
        buttonClearAll = (Button) findViewById(R.id.button_clearAll);
        buttonPrev = (Button) findViewById(R.id.button_prev);
        buttonRecord = (Button) findViewById(R.id.button_record);
        buttonStopRecord = (Button) findViewById(R.id.button_stoprecord);
        bt_videoState = (Button) findViewById(R.id.bt_videoState);
        ll_student = (RelativeLayout) findViewById(R.id.ll_student);
        buttonStopRecord.setVisibility(View.GONE);
        buttonPushRTMP.setOnClickListener(this);
        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
        buttonStopRecord.setOnClickListener(this);
        bt_videoState.setOnClickListener(this);

    }

    /**
     * Creates the page manager with a three-letter random id; each letter comes from
     * rand.nextInt(25) + 'A', so it falls between 'A' and 'Y'. One page is created and selected
     * before the whiteboard is given the manager.
     */
    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);
        Random rand = new Random();
        char c1 = (char) (rand.nextInt(25) + 'A');
        char c2 = (char) (rand.nextInt(25) + 'A');
        char c3 = (char) (rand.nextInt(25) + 'A');
        String pageManagerId = "";
        pageManagerId += c1;
        pageManagerId += c2;
        pageManagerId += c3;

        remotePageManager = new FPageManager(pageManagerId);
        // The activity is registered before newPage and selectPage, so it receives their
        // callbacks. At that point whiteboardMessageSender is still null, so no sender is attached
        // by onPageSelected.
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);


        whiteboard.setPageManager(remotePageManager);
        // The selected page is set directly as well, because onPageSelected only applies the page
        // later on the UI thread.
        if (whiteboard != null) whiteboard.setPage(remotePageManager.getSelectedPage());
        whiteboard.setPaintStrokeSize(1);
    }

    /**
     * Wires both directions of whiteboard sync. Incoming messages go through
     * WhiteboardMessageHandler into the page manager and the view. Local page changes and drawing
     * actions on the selected page go to the sender, and onPageSelected moves that action listener
     * when the page changes.
     */
    private void initRemoteWhiteboardReceiver() {
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }


    @Override
    protected void onDestroy() {
        if (null != mediaServerWSProxy) {
            mNetWorkSpeedUtils.stopTimer();//关闭流量计算
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    /**
     * Requires mediaServerWSProxy from onCreate. The generic media handlers are added before
     * VideoMessageHandler, so both receive media messages, and the connector receiver is attached
     * for connection events.
     */
    private void initReceivers() {

        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);
        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);

        this.initRemoteWhiteboardReceiver();

    }


    /**
     * Switches to the 100x100 size and resizes the small views, unless the list is empty, in which
     * case the flag falls back to 0 first.
     */
    public void onFullScreen() {
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);

    }


    public void onExitFullScreen() {
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    boolean videoPlayState = true;

    /**
     * Whiteboard and media buttons are routed here from initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clearAll:
                //clear remote class interface
                FAction clearAllAction = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
                clearAllAction.start(null);
                clearAllAction.doing(null);
                clearAllAction.finish(null);
                break;

            case R.id.button_prev:
                //undo for remote class interface
                whiteboard.getPage().getActionManager().undoAction();
                break;
            //开始录制视频
            case R.id.button_record:
                // Recording targets only the full-size mixed-stream view, so the button does
                // nothing until a stream with the mixer's signal id has arrived.
                if (mediaMessageReceiver != null) {
                    if (mBcWebRtcView != null) {
                        recordVideo(mBcWebRtcView);
                    }
                }
                break;
            case R.id.button_stoprecord:
                // Requires recordVideo to have set recordingSignalId. The buttons switch back
                // right away, without waiting for a server reply.
                if (recordingSignalId != null && !recordingSignalId.equals("")) {
                    mediaMessageReceiver.stopRecord(recordingSignalId);
                    buttonRecord.setVisibility(View.VISIBLE);
                    buttonStopRecord.setVisibility(View.GONE);
                }
                break;
            case R.id.pullrtmp_btn:
                if (mediaMessageReceiver != null) {
                    // Requests an RTMP pull for the mixer name taken from the intent; failures
                    // come back as addRTMPSignal_resp_failed.
                    mediaMessageReceiver.requestPullRTMP(mixername);
                }
                break;
            case R.id.bt_videoState:
                // Toggles the student panel. The label is chosen from the old state: when it is
                // true the panel hides and the label becomes "小屏", and the flag is then flipped.
                if (videoPlayState) {
                    ll_student.setVisibility(View.GONE);
                } else {
                    ll_student.setVisibility(View.VISIBLE);
                }
                bt_videoState.setText(videoPlayState ? "小屏" : "全屏");
                videoPlayState = !videoPlayState;

                break;
        }
    }

    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();

    /**
     * Compresses the bitmap to JPEG at quality 50 and writes it to <external storage root>/<s>.jpg
     * in 100 KB chunks. On any exception the stack trace is printed and the same File object is
     * still returned, so callers cannot tell failure from success.
     */
    public File getFile(Bitmap bitmap, String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//产生一个空的ByteArrayOutputStream对象
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);//将Bitmap压缩成指定格式的字节输出流
        //创建文件对象，用来存储图片
        File file = new File(Environment.getExternalStorageDirectory() + "/" + s + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            //用参数指定的字节数组作为创建此 ByteArrayInputStream 的缓冲区，即buf[]
            ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());//返回此输出流的当前内容，
            int i = 0;
            byte[] buffer = new byte[1024 * 100];
            while ((i = is.read(buffer)) != -1) {
                fos.write(buffer, 0, i);
            }
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Sends the map as a form-encoded POST and prints the body. execute() blocks, and Android
     * rejects network calls on the main thread, so this must run on a worker thread. The response
     * is closed in finally, and all exceptions are only printed.
     */
    public void post(String url, HashMap<String, String> params) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();//创建表单请求体
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()//创建Request 对象。
                .post(formBody)
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();//得到Response 对象
            try {
                System.out.println(response.body().string());
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sid of the stream last requested for recording; the stop button uses it.
     */
    private String recordingSignalId;

    /**
     * The view's tag decides which id to record: a remote WebRTCReceptor is looked up in the
     * handlers, and a local WebRTCSignal uses the handlers' own signal id. The id is stored before
     * the request so the stop button can use it. The tag is first cast to
     * WebRTCMediaMessageReceiver, so both kinds must be of that type.
     */
    private void recordVideo(WebRTCView webRTCView) {
        WebRTCMediaMessageReceiver tag = (WebRTCMediaMessageReceiver) webRTCView.getTag();
        if (tag instanceof WebRTCReceptor) {
            WebRTCReceptor webRTCReceptor = (WebRTCReceptor) tag;
            String signalId = this.mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
            if (signalId == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = signalId;
            mediaMessageReceiver.requestRecord(recordingSignalId);

        }
        if (tag instanceof WebRTCSignal) {
            String signalId = this.mediaMessageHandlers.getSelfSignalId();
            if (signalId == null || signalId.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = signalId;
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
    }

    /**
     * Returns null for a null bitmap; otherwise returns JPEG bytes at quality 100, Base64-encoded
     * with Android's DEFAULT flags, which insert line breaks. Closing a ByteArrayOutputStream has
     * no effect, so toByteArray still works after close.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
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

    //对方录制文件的地址
    int recordIndex = 0;
    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    /**
     * Remote participants' recording URLs joined with commas, for example "u1,u2" after two remote
     * responses.
     */
    String videoUrl_student = "";

    /**
     * Receives the media actions listed in the constructor from the media receiver and from each
     * WebRTCReceptor it subscribes to. Work that touches views is posted to the UI thread, because
     * messages arrive on another thread.
     */
    private class VideoMessageHandler extends MessageHandler {

        public VideoMessageHandler() {
            this.handleredAction.add("onJoinHub");
            this.handleredAction.add("onRemoteSignalStart");
            this.handleredAction.add("onRemoteSignalStop");
            this.handleredAction.add("onAddedStream");
            this.handleredAction.add("request_record_resp");
            //请求字节数后，返回的字节消息
            this.handleredAction.add("resp_bytes");
            this.handleredAction.add("addRTMPSignal_resp_failed");
        }


        @Override
        public boolean handlerMessage(final HandlerMessage handlermessage) {
            //加入房间后，打开本地视频，将远端的信息流相继的打开

            if (handlermessage.action.equals("onJoinHub")) {
                // With no local signal the join is ignored, and no receptor is subscribed and no
                // self view is added.
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0)
                    return false;

                List<WebRTCReceptor> webRTCReceptors = mediaMessageReceiver.getWebRTCReceptors();
                // Subscribes to every receptor that already exists at join time, so their
                // onAddedStream and onRemoteSignalStop messages reach this handler.
                for (int i = 0; i < webRTCReceptors.size(); ++i) {
                    WebRTCReceptor webRTCReceptor = webRTCReceptors.get(i);
                    webRTCReceptor.addMessageHandler(this);
                }

                TeachingVideos3Activity.this.runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        // The first local signal becomes the first list entry, which matches the
                        // adapter's position 0 being TYPE_SELF. Without a media stream, no view is
                        // added.
                        if (null != webRTCSignals.get(0).getWebRTCMediaStream()) {
                            WebRTCView webRTCView = new WebRTCView(TeachingVideos3Activity.this);
                            webRTCView.setTag(webRTCSignals.get(0));
                            webRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                            webRTCView.setBackgroundColor(Color.BLACK);
                            mWebRTCViews.add(webRTCView);
                            videosAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            //对方停止视屏共享
            else if (handlermessage.action.equals("onRemoteSignalStop")) {
                // The stopped receptor comes in extraData, not data; removeWebRTCView matches it
                // against view tags by identity.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) handlermessage.extraData;
                TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);

                    }
                });
            } else if (handlermessage.action.equals("onRemoteSignalStart")) {
                Signal signal = (Signal) handlermessage.data;
                // A receptor that joins later is subscribed here so its later stream messages
                // reach this handler; if none is found for the signal id, nothing happens.
                WebRTCReceptor webRTCReceptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);

                if (null != webRTCReceptor) {
                    webRTCReceptor.addMessageHandler(this);
                }

            } else if (handlermessage.action.equals("onAddedStream"))//onAddedStream---加入房间的打开本地视频，之后其他人进入房间，再次打开本地视频
            {
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) handlermessage.data;
                // The audio-mixer stream gets no view, and only this case returns true.
                if (webRTCReceptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addWebRTCView(webRTCReceptor, createWebRTCView());
                    }
                });

            } else if (handlermessage.action.equals("addRTMPSignal_resp_failed")) {
                final Map response = (Map) handlermessage.data;
                TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the err field to a toast: a missing err or an unknown value gives
                        // the generic failure, "added" means already pushed, and "nostream" means
                        // there is nothing to push.
                        String err = (String) response.get("err");
                        if (err == null) {
                            Toast.makeText(TeachingVideos3Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (err.equals("added")) {
                            Toast.makeText(TeachingVideos3Activity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (err.equals("nostream")) {
                            Toast.makeText(TeachingVideos3Activity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Toast.makeText(TeachingVideos3Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if (handlermessage.action.equals("request_record_resp")) {


                final Map response = (Map) handlermessage.data;
                // The ret value must be an Integer in the map, since it is unboxed directly. Any
                // positive value counts as success and carries the recording url and sid.
                int ret = (int) response.get("ret");
                if (ret > 0) {
                    final String url = (String) response.get("url");

                    TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String sid = (String) response.get("sid");
                            // The sid picks where the URL goes: own signal goes to _t, mixed
                            // stream to _b, and the whiteboard stream to _w. Any other sid is
                            // treated as a remote participant and appended to videoUrl_student.
                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (sid.equals(mSignalId1)) {
                                videoUrl_b = url;
                            } else if (sid.equals(mSignalId1_word)) {
                                videoUrl_w = url;

                            } else {

                                //-------------视频对方的地址
                                recordIndex++;
                                if (recordIndex == 0) {//视频（本人）

                                } else if (recordIndex == 1) {//第1个人的地址

                                    videoUrl_student = url;
                                } else {//多个人的地址

                                    videoUrl_student = videoUrl_student + "," + url;

                                }
                            }
                            Toast.makeText(TeachingVideos3Activity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                            buttonStopRecord.setVisibility(View.VISIBLE);

                        }
                    });

                } else {
                    // Both "no_signal" and "recording" show the stop button, so the user can still
                    // send a stop. Other err values fall through without any UI change.
                    String err = (String) response.get("err");
                    if (err.equals("no_signal")) {
                        TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideos3Activity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);

                            }
                        });

                        return false;

                    } else if (err.equals("recording")) {
                        TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideos3Activity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);

                            }
                        });

                        return false;

                    }
                }
            }
            //计算下行流量
            else if (handlermessage.action.equals("resp_bytes")) {
                final Map resps = (Map) handlermessage.data;
                TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeachingVideos3Activity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        // The byte count must be an Integer, and it is divided by GB (1073741824)
                        // as a double. Example: 536870912 bytes gives "0.5".
                        int bytes = (int) resps.get("bytes");
                        //计算下行流量，单位GB
                        double v = bytes;
                        mMobileCounter = "" + v / GB;

                    }
                });
            }

            return false;
        }
    }

    /**
     * Source list for the adapter; each entry is only a holder whose tag supplies the stream that
     * the row's own view renders.
     */
    private List<WebRTCView> mWebRTCViews;

    private String mixername;
    private VidesAdapter videosAdapter;
    private RecyclerView recyclerView;
    /**
     * Sid checked in request_record_resp to fill videoUrl_w; no value is assigned to it in this
     * class.
     */
    private String mSignalId1_word;

    private class VidesAdapter extends RecyclerView.Adapter {
        private static final int TYPE_SELF = 0;
        private static final int TYPE_OTHERS = 1;
        private boolean isContainSelf = true;


        /**
         * Ignores the argument and only refreshes, because the adapter always reads mWebRTCViews.
         */
        public void setSignalList(List<WebRTCView> signalList) {
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = TeachingVideos3Activity.this.getLayoutInflater().inflate(R.layout.item_webrtcview, null);
            return new BaseViewHolder(inflate);
        }

        /**
         * The stored view is detached from any parent, but the row shows its own inflated
         * WebRTCView fed with the stored tag's stream. The tag must be a
         * WebRTCMediaMessageReceiver with a non-null stream.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

            ViewGroup parent = (ViewGroup) mWebRTCViews.get(position).getParent();//先从原父布局移除
            if (null != parent) {
                parent.removeView(mWebRTCViews.get(position));

            }
            WebRTCMediaMessageReceiver tag = (WebRTCMediaMessageReceiver) mWebRTCViews.get(position).getTag();
            baseViewHolder.webrtcview.setStream(tag.getWebRTCMediaStream().getMediaStream());
            baseViewHolder.webrtcview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            baseViewHolder.webrtcview.setTag(tag);


        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 counts as the self stream while isContainSelf is true, which it always is
            // here. Both types use the same row layout.
            if (isContainSelf) {
                if (position == 0) {
                    return TYPE_SELF;
                } else {
                    return TYPE_OTHERS;
                }
            } else {
                return TYPE_OTHERS;
            }
        }

        @Override
        public int getItemCount() {
            return mWebRTCViews.size();
        }


        private class BaseViewHolder extends RecyclerView.ViewHolder {
            public WebRTCView webrtcview;

            public BaseViewHolder(View itemView) {
                super(itemView);
                webrtcview = (WebRTCView) itemView.findViewById(R.id.webrtcview);
            }
        }
    }

    /**
     * Recording URLs for the self stream (_t) and the whiteboard stream (_w), filled from record
     * responses.
     */
    String videoUrl_t = "";
    String videoUrl_w = "";

    /**
     * The receptor's signal id decides where the view goes. A match with mixername puts it in the
     * full-size frame and remembers it for recording. Any other id adds it to the list and starts
     * the session chronometer. The stream is attached only when the receptor and its stream are
     * non-null.
     */
    private void addWebRTCView(WebRTCReceptor webRTCReceptor, WebRTCView webRTCView) {
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
        Size videoSize = videoSizes[this.isOnFullScreen];
        webRTCView.setTag(webRTCReceptor);
        if (webRTCReceptor != null)
            if (webRTCReceptor.getWebRTCMediaStream() != null)
                webRTCView.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
        // The signal lookup must return a non-null id here, because equals is called on it.
        if (mSignalId.equals(mixername)) {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            this.mBcWebRtcView = webRTCView;
            // Fills the frame with MATCH_PARENT so the mixed stream is the main picture.
            mAdd_bc.addView(mBcWebRtcView, layoutParams);//混流画面作为主画面，录制时使用它的标签
            mAdd_bc.requestLayout();
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);//保存混流的流id
        } else {
            // The first such stream sets the chronometer base; start() does not reset it, so
            // later streams keep the same running count.
            if (!chronometerStarted) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometerStarted = true;
            }
            chronometer.start();
            mWebRTCViews.add(webRTCView);
            videosAdapter.notifyDataSetChanged();
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor webRTCReceptor) {
        // The mixed-stream view is compared by identity with its tag. Removing it from the frame
        // returns early, so the list is not searched.
        if (mBcWebRtcView != null && mBcWebRtcView.getTag() != null && mBcWebRtcView.getTag() == webRTCReceptor) {
            mAdd_bc.removeView(mBcWebRtcView);
            return;
        }
        for (WebRTCView smallWebRtcView : mWebRTCViews) {
            // Stops after the first match. Removing from the list while the for-each loop
            // continues would throw ConcurrentModificationException.
            if (smallWebRtcView.getTag() == webRTCReceptor) {
                int index = mWebRTCViews.indexOf(smallWebRtcView);//取得索引位置
                mWebRTCViews.remove(index);//删除元素
                videosAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    /**
     * An empty small-view list forces the size index back to 0, the 300x300 size.
     */
    private void checkShowScreenChangeButton() {
        if (this.smallWebRTCViewArray.size() <= 0) {
            this.isOnFullScreen = 0;
        }
    }


    @Override
    public void onNewPage(FPage page, boolean remote) {

    }

    @Override
    public void onPageDelete(FPage page, boolean remote) {

    }

    @Override
    public void onPageSelected(final FPage page, boolean remote) {
        TeachingVideos3Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }

                whiteboard.setPage(page);

                // Until initRemoteWhiteboardReceiver has run, the sender is null and the newly
                // selected page gets no listener.
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }

            }
        });
    }


    /**
     * Writes the size straight into each view's layout params. Those must be
     * LinearLayout.LayoutParams, so every view in smallWebRTCViewArray must sit in a LinearLayout.
     */
    private void resize2Model(Size videoSize) {
        for (int i = 0; i < this.smallWebRTCViewArray.size(); ++i) {
            WebRTCView webRTCView = this.smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webRTCView.getLayoutParams();
            layoutParams.width = videoSize.getWidth();
            layoutParams.height = videoSize.getHeight();
        }

    }

    /**
     * 将计时器的显示转为分钟数（不足一分钟按一分钟计）
     *
     * @return
     */
    public String getChronometerSeconds(Chronometer chronometer) {
        // Reads the display text: 5 characters means "MM:SS" and 7 means "H:MM:SS", and any other
        // length gives "0". Leftover seconds round the minutes up: "12:00" gives 12, "03:01" gives
        // 4, and "1:05:30" gives 60 + 5 + 1 = 66.
        String time = chronometer.getText().toString();
        int len = time.length();
        if (len == 7) {
            String[] times = time.split(":");
            int timeLong = 0;
            timeLong += Integer.parseInt(times[0]) * 60;
            timeLong += Integer.parseInt(times[1]);
            if (Integer.parseInt(times[2]) > 0) ++timeLong;

            return String.valueOf(timeLong);
        } else if (time.length() == 5) {
            String[] times = time.split(":");
            int timeLong = 0;
            timeLong += Integer.parseInt(times[0]);
            if (Integer.parseInt(times[1]) > 0) ++timeLong;
            return String.valueOf(timeLong);
        } else {
            return String.valueOf(0);
        }

    }

    /*** 劃定容量計算單位為 Byte */

    public final long KB = 1024;
    /**
     * MB is 1048576 and GB is 1073741824 bytes; they are long, so the products do not overflow.
     */
    public final long MB = KB * KB;
    public final long GB = MB * KB;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the end-session popup instead of leaving. The super call is skipped for every
        // key, so the default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }

}
