/*
 * Runs one teaching-video session. It joins a media-server websocket and shows the mixer stream in
 * a large frame and every other remote or local stream in a vertical list. It shares a whiteboard
 * whose page actions are relayed through the same connection, and it asks the server to record
 * streams. On exit it posts the collected recording URLs, call duration and downstream byte usage
 * to the server. onCreate must build the whiteboard page manager before initReceivers, because the
 * remote whiteboard wiring reads its selected page. The connection is opened only after every
 * receiver and handler is attached.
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

/**
 * Host screen for the session. It reacts to its own buttons through onClick and to whiteboard page
 * changes through FPageStateListener. The nested VideoMessageHandler receives media-server events,
 * and VidesAdapter renders the list of non-mixer streams.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TeachingVideos2Activity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {

    /**
     * The single media-server connection. It is nulled after teardown so that the exit buttons and
     * onDestroy do not disconnect and release it a second time.
     */
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    /**
     * Taken from mediaServerWSProxy in initReceivers. It sends record, byte-count and RTMP
     * requests, and it delivers the responses to the handlers registered on it.
     */
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private VideoMessageHandler videoMessageHandler;
    private WhiteboardMessageSender whiteboardMessageSender;
    /**
     * Surface that draws the page selected in remotePageManager. onPageSelected replaces its page,
     * which can happen on a non-UI thread.
     */
    private FSurfaceViewWhiteboard whiteboard;

    private TextView roomNumberText;
    private Button buttonClearAll, buttonRecord, buttonPrev, buttonStopRecord, buttonPushRTMP, bt_videoState;
    private RelativeLayout ll_student;
    private Chronometer chronometer;
    /**
     * Guards the chronometer base so it is set once, when the first non-mixer stream arrives, and
     * never moved by later streams.
     */
    private boolean chronometerStarted;
    private RecyclerView recyclerView;
    private VidesAdapter videosAdapter;
    /**
     * Views backing the RecyclerView list, one per non-mixer stream. Each view's tag holds the
     * WebRTCMediaMessageReceiver whose stream it shows.
     */
    private List<WebRTCView> mWebRTCViews;
    private FrameLayout mAdd_bc;
    /**
     * View of the stream whose signal id equals mixername, placed full-size in mAdd_bc. The record
     * button works only once this is set.
     */
    private WebRTCView mBcWebRtcView;
    private String mSignalId;
    /**
     * mSignalId1 holds the mixer's signal id. request_record_resp matches it, and mSignalId1_word,
     * against the returned sid to decide which URL slot to fill.
     */
    private String mSignalId1, mSignalId1_word;
    /**
     * Downstream usage in gigabytes as text, set by the resp_bytes handler and sent as "flow" when
     * the session ends.
     */
    private String mMobileCounter;
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<>();
    /**
     * Indexed by isOnFullScreen. Index 0 is 300x300 for normal mode and index 1 is 100x100 for
     * full-screen mode.
     */
    private Size[] videoSizes = new Size[]{new Size(300, 300), new Size(100, 100)};
    private String recordingSignalId;
    /**
     * Used as an index into videoSizes, so it must stay 0 or 1.
     */
    private int isOnFullScreen = 0;
    private String cordId;  //接受传递的教学视频id
    private String mInitType;
    PopupWindow mPopWindow;
    private EditText mVideoname; //视频主题
    private EditText mPresentername; //主讲人
    private EditText mVideosynopsis; //视频简介
    private String patientid;//病例id
    private String calltime;  //时长
    private String mixername;
    private TextView mHosName;
    private TextView mNetWork;   //网速
    /**
     * Runs on the thread that creates the activity, which is the UI thread. NetWorkSpeedUtils
     * posts messages with what == 100 and the speed text as obj, and only those update mNetWork.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                mNetWork.setText(msg.obj.toString());
            }
            super.handleMessage(msg);

        }
    };
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private AlertDialog dialog;
    /**
     * Recording URLs filled by request_record_resp: b for the mixer, t for this device's own
     * signal, w for the signal matched by mSignalId1_word, and student for any other signal. They
     * stay empty until a recording starts.
     */
    String videoUrl_b = "";
    String videoUrl_t = "";
    String videoUrl_w = "";
    String videoUrl_student = "";

    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();
    boolean videoPlayState = true;
    /**
     * Byte units used to turn the resp_bytes count into gigabytes. For example, 1073741824 bytes /
     * GB gives 1.0.
     */
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = KB * KB * KB;
    private FPageManager remotePageManager;
    String videoaddresso = "", videoaddressn = "", videoaddresse = "";
    /**
     * Decides how a recording URL for an unmatched signal is stored. At 0 the URL is not kept, at
     * 1 it replaces videoUrl_student, and above 1 it is appended after a comma.
     */
    int streamCount = 0;

    /**
     * Reads the session parameters from the launching intent and wires the list, whiteboard and
     * receivers. Only then does it connect, so no server message can arrive before its handler
     * exists. Audio is switched to communication mode for the call, and onDestroy switches it
     * back.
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
        mAdd_bc = findViewById(R.id.add_bc);
        //获取时间控件
        chronometer = findViewById(R.id.chronometer);
        //获取recyclerview控件
        recyclerView = findViewById(R.id.video_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        videosAdapter = new VidesAdapter();
        recyclerView.setAdapter(videosAdapter);

        Intent intent = getIntent();
        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = findViewById(R.id.netWork);
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        // Starts the periodic speed reports handled by mHnadler. Every teardown path stops this
        // timer.
        mNetWorkSpeedUtils.startShowNetSpeed();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endVideo();
            }
        });
        initViews();
        initWhiteboard(); //签字板
        initReceivers();
        String url = UserUtil.get2ConnectWsUrl();
        // With no websocket URL the activity stays open but unconnected, and only a long toast is
        // shown.
        if (null != url) {
            mediaServerWSProxy.connect(url);
        } else {
            ToastUtil.ShowLongToast(this, "流媒体地址未获取到,请退出重试");
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

    }

    /*
    结束视频视频
     */
    public void endVideo() {
        // Asks the server for the byte count first, so the resp_bytes handler can set
        // mMobileCounter before the details form is submitted. The popup is focusable and is shown
        // centred over a freshly inflated root view. Its two action buttons tear the connection
        // down in the same way onDestroy does.
        mediaMessageReceiver.requestBytes();
        final View contentView = LayoutInflater.from(TeachingVideos2Activity.this).inflate(R.layout.pop_endvideo_edit, null);
        mPopWindow = new PopupWindow(contentView, DensityUtil.dip2px(this, 514), DensityUtil.dip2px(this, 386), true);
        View rootView = LayoutInflater.from(TeachingVideos2Activity.this).inflate(R.layout.fragment_homepage, null);
        mVideoname = contentView.findViewById(R.id.videoname);
        mPresentername = contentView.findViewById(R.id.presentername);
        mVideosynopsis = contentView.findViewById(R.id.videosynopsis);
        mHosName = contentView.findViewById(R.id.hosName);
        mHosName.setText(UserUtil.name);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Leaves without validating the form. The connection is released, the current (possibly
        // empty) details are submitted, and the activity finishes at once without waiting for the
        // server reply.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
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
                TeachingVideos2Activity.this.finish();

            }
        });
        // Saves with validation. The topic and presenter must be non-empty, otherwise a toast is
        // shown and nothing is torn down. The hosName value read here is not sent. Finishing
        // happens later, in alterCoreTimeLong's onSuccess.
        contentView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoname = mVideoname.getText().toString().trim();
                String presentername = mPresentername.getText().toString().trim();
                String videosynopsis = mVideosynopsis.getText().toString().trim();
                String hosName = mHosName.getText().toString().trim();

                if (TextUtils.isEmpty(videoname)) {
                    T.showLong(TeachingVideos2Activity.this, "请输入视频主题");
                    return;
                }
                if (TextUtils.isEmpty(presentername)) {
                    T.showLong(TeachingVideos2Activity.this, "请输入主讲人姓名");
                    return;
                }
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                alterCoreTimeLong(videoname, presentername, videosynopsis);

            }
        });
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        // Any key pressed while the popup view has focus dismisses it. Returning false lets the
        // key continue to other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((mPopWindow != null) && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });
        mPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        // A background drawable is set on the popup. With focusable true, this lets a touch
        // outside the window dismiss it.
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * 视频结束更改基本信息
     *
     */

    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        // The addresses are joined in the fixed order b, w, t, student. The first non-empty one is
        // written without a leading comma, so with just w and t set the result is "w,t". Student
        // URLs may already contain commas of their own.
        String videoadd = "";
        if (!TextUtils.isEmpty(videoUrl_b)) {
            videoadd = videoUrl_b;
        }
        if (!TextUtils.isEmpty(videoUrl_w)) {
            videoadd = videoadd + (videoadd.isEmpty() ? "" : ",") + videoUrl_w;
        }
        if (!TextUtils.isEmpty(videoUrl_t)) {
            videoadd = videoadd + (videoadd.isEmpty() ? "" : ",") + videoUrl_t;
        }
        if (!TextUtils.isEmpty(videoUrl_student)) {
            videoadd = videoadd + (videoadd.isEmpty() ? "" : ",") + videoUrl_student;
        }
        // Duration is the whole minutes from getChronometerSeconds, and the record id is cordId.
        // In Android's org.json, putting a null value removes the key, so "id" or "flow" is simply
        // left out when cordId or mMobileCounter is still null.
        String timelenth = "";
        JSONObject json = new JSONObject();
        try {
            timelenth = getChronometerSeconds(chronometer);
            json.put("id", cordId   );
            json.put("videoname", videoname);
            json.put("timelength", timelenth);
            json.put("presentername", presentername);
            json.put("videosynopsis", videosynopsis);
            json.put("videoaddress", videoadd);
            json.put("flow", mMobileCounter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.app-host.example/ultrasonic/modifyTeaching.action");
        // The whole JSON object is sent as the single form field "data".
        params.addBodyParameter("data", json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    Log.e("onSuccess: ", "成功");
                } else {
                    Log.e("onSuccess: ", "失败");
                }
                startActivity(new Intent(TeachingVideos2Activity.this, TeachingVideoCodeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                mPopWindow.dismiss();
                TeachingVideos2Activity.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showLong(TeachingVideos2Activity.this, ex.toString());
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
     * 关闭房间
     */

    private void clossRoom() {
        // Posts the room id UserUtil.wsId to the close endpoint, wrapped in a "data" form field. A
        // success reply shows a short toast, and any other reply body is shown as a toast as it
        // is.
        JSONObject json = new JSONObject();
        try {
            json.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.app-host.example/ultrasonic/close.action?");
        params.addBodyParameter("data", json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    T.showShort(TeachingVideos2Activity.this, "房间关闭成功");
                } else {
                    T.showShort(TeachingVideos2Activity.this, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(TeachingVideos2Activity.this, ex.toString());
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
     * Binds the toolbar buttons to this activity's onClick. The stop-record button starts hidden
     * and becomes visible only after a record request is refused with "no_signal" or "recording".
     */
    private void initViews() {
        buttonPushRTMP = findViewById(R.id.pullrtmp_btn);
        buttonClearAll = findViewById(R.id.button_clearAll);
        buttonPrev = findViewById(R.id.button_prev);
        buttonRecord = findViewById(R.id.button_record);
        buttonStopRecord = findViewById(R.id.button_stoprecord);
        bt_videoState = findViewById(R.id.bt_videoState);
        ll_student = findViewById(R.id.ll_student);
        buttonStopRecord.setVisibility(View.GONE);
        buttonPushRTMP.setOnClickListener(this);
        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
        buttonStopRecord.setOnClickListener(this);
        bt_videoState.setOnClickListener(this);
    }

    /**
     * 创建签字板
     */

    private void initWhiteboard() {
        // Creates the page manager with a random three-letter id. nextInt(25) + 'A' gives letters
        // 'A' through 'Y', for example 'K','Q','C' gives "KQC". It then creates one page, selects
        // page 0 and hands that page to the surface. These calls pass false, marking them as local
        // changes.
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);
        Random r = new Random();
        char random_one_char = (char) (r.nextInt(25) + 'A');
        char random_two_char = (char) (r.nextInt(25) + 'A');
        char random_three_char = (char) (r.nextInt(25) + 'A');
        String pageID = "";
        pageID += random_one_char;
        pageID += random_two_char;
        pageID += random_three_char;
        remotePageManager = new FPageManager(pageID);

        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);

        whiteboard.setPageManager(remotePageManager);

        if (whiteboard != null) {
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }
        // Stroke size is set after the page is attached, so it applies to the surface that now has
        // a page.
        whiteboard.setPaintStrokeSize(1);
    }

    /**
     * The page change may be reported off the UI thread, so the swap is posted to it.
     * whiteboardMessageSender is moved from the old page's action manager to the new one so it
     * only relays actions of the page on screen. The old page's gesture listener is cleared.
     */
    @Override
    public void onPageSelected(final FPage page, boolean remote) {
        TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }

                whiteboard.setPage(page);
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    /**
     * Needs both mediaServerWSProxy and remotePageManager, so it runs from initReceivers after
     * initWhiteboard. Incoming whiteboard messages go to WhiteboardMessageHandler, which updates
     * the page manager and the surface. The sender listens for page changes and for actions on the
     * currently selected page.
     */
    private void initRemoteWhiteboardReceiver() {
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));

        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }


    @Override
    public void onPageDelete(FPage page, boolean remote) {

    }

    @Override
    public void onNewPage(FPage page, boolean remote) {

    }

    /**
     * Runs the same teardown as the popup buttons only if they have not already nulled the
     * connection. It then restores normal audio mode before the superclass call.
     */
    @Override
    protected void onDestroy() {
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    /**
     * mediaServerWSProxy must already exist, because both receivers come from it. Two handlers are
     * added to the media receiver, the shared MediaMessageHandlers and this screen's
     * VideoMessageHandler, before the connector receiver is registered.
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
     * Worked case: with smallWebRTCViewArray empty, checkShowScreenChangeButton resets
     * isOnFullScreen to 0. resize2Model then gets the 300x300 size and has no views to resize.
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

    /**
     * bt_videoState toggles the student area. Its label shows the mode the next tap will switch
     * to: "小屏" while the area is hidden and "全屏" while it is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_videoState:
                if (videoPlayState) {
                    ll_student.setVisibility(View.GONE);
                } else {
                    ll_student.setVisibility(View.VISIBLE);
                }
                bt_videoState.setText(videoPlayState ? "小屏" : "全屏");
                videoPlayState = !videoPlayState;

                break;
            case R.id.button_clearAll:
                // Builds a clear-all action on the current page and runs it through start, doing
                // and finish with null input, the same lifecycle other actions go through.
                FAction actionClear = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
                actionClear.start(null);
                actionClear.doing(null);
                actionClear.finish(null);
                break;
            case R.id.button_prev:
                whiteboard.getPage().getActionManager().undoAction();
                break;
            case R.id.button_record:
                // Recording is offered only for the mixer view, and only once both it and the
                // media receiver exist.
                if (mediaMessageReceiver != null && mBcWebRtcView != null) {
                    recordVideo(mBcWebRtcView);
                }
                break;

            case R.id.pullrtmp_btn:
                // Asks the server to push the mixer stream named by mixername over RTMP. Failures
                // come back as addRTMPSignal_resp_failed.
                if (mediaMessageReceiver != null) {
                    mediaMessageReceiver.requestPullRTMP(mixername);
                }
                break;
            default:
                break;
        }
    }

    //保存图片生成文件
    public File getFile(Bitmap bitmap, String filePath) {
        // Compresses the bitmap as JPEG at quality 50 into memory and writes it to the external
        // storage root as filePath plus ".jpg", replacing any existing file. On any exception the
        // trace is printed, and the same File is still returned, possibly missing or partly
        // written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + filePath + ".jpg");

        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {

                ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
                int len = 0;
                byte[] buffer = new byte[100 * 1024];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //post请求
    public void post(String url, HashMap<String, String> params) {
        // Builds a form body from every map entry and runs the call synchronously with execute. On
        // Android it must therefore be called off the main thread. The response body is printed,
        // and failures only print a stack trace.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).build();

        //调用客户端，发送请求
        try (Response response = client.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The view's tag tells which stream it shows. A WebRTCReceptor is a remote stream, found by
     * its receptor, and a WebRTCSignal is this device's own stream. The chosen id is kept in
     * recordingSignalId and sent in a record request, whose reply is handled under
     * request_record_resp.
     */
    private void recordVideo(WebRTCView v) {
        WebRTCMediaMessageReceiver r = (WebRTCMediaMessageReceiver) v.getTag();

        if (r instanceof WebRTCReceptor) {
            WebRTCReceptor receptor = (WebRTCReceptor) r;
            String signalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            if (signalId == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = signalId;
            this.mediaMessageReceiver.requestRecord(recordingSignalId);
        }

        if (r instanceof WebRTCSignal) {
            String signalId = this.mediaMessageHandlers.getSelfSignalId();
            if (signalId == null || signalId.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;

            }
            recordingSignalId = signalId;

            this.mediaMessageReceiver.requestRecord(recordingSignalId);
        }
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG and then as Base64. DEFAULT mode inserts line
     * breaks into the output. A null bitmap returns null, and so does an IOException while
     * flushing.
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


    /**
     * Matches by object identity against each view's tag. If the receptor is the mixer's, its view
     * is removed from the big frame, but mBcWebRtcView keeps pointing at it. Otherwise only the
     * first matching list entry is removed and the list redrawn.
     */
    private void removeWebRTCView(WebRTCReceptor receptor) {
        if (mBcWebRtcView != null && mBcWebRtcView.getTag() != null && mBcWebRtcView.getTag() == receptor) {
            mAdd_bc.removeView(mBcWebRtcView);
        } else {
            for (int i = 0; i < mWebRTCViews.size(); i++) {
                if (mWebRTCViews.get(i).getTag() == receptor) {
                    mWebRTCViews.remove(i);
                    videosAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Called on the UI thread for every new stream except the audio mixer. The receptor becomes
     * the view's tag, which VidesAdapter and removeWebRTCView rely on. A stream whose signal id
     * equals mixername fills the big frame, and every other stream joins the list and keeps the
     * timer running.
     */
    private void addWebRTCView(WebRTCReceptor receptor, WebRTCView v) {
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size size = videoSizes[isOnFullScreen];
        v.setTag(receptor);

        if (receptor != null && receptor.getWebRTCMediaStream() != null) {
            v.setStream(receptor.getWebRTCMediaStream().getMediaStream());
        }
        if (mSignalId.equals(mixername)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBcWebRtcView = v;
            mAdd_bc.addView(mBcWebRtcView, lp);
            mAdd_bc.requestLayout();
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        } else {
            // The call timer starts with the first non-mixer stream, which sets the base. Calling
            // start again while it runs does not reset the base.
            if (!chronometerStarted) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometerStarted = true;
            }
            chronometer.start();
            mWebRTCViews.add(v);
            videosAdapter.notifyDataSetChanged();
        }


        checkShowScreenChangeButton();

    }


    /**
     * Black background so the area shows as black until frames are rendered.
     */
    private WebRTCView createWebRTCView() {
        WebRTCView w = new WebRTCView(this);
        w.setBackgroundColor(Color.BLACK);
        return w;
    }

    /**
     * When no small views exist the full-screen flag is forced back to 0, so videoSizes is always
     * indexed with a valid normal-mode value.
     */
    private void checkShowScreenChangeButton() {
        if (smallWebRTCViewArray.size() > 0) {
            int screenViewState = this.isOnFullScreen;
        } else {
            this.isOnFullScreen = 0;
        }
    }

    /**
     * Changes the width and height in each small view's existing LinearLayout parameters. The
     * views must already be inside a LinearLayout, or the cast fails.
     */
    private void resize2Model(Size size) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i++) {
            WebRTCView web = smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
            lp.width = size.getWidth();
            lp.height = size.getHeight();
        }
    }

    /**
     * Handles media-server events for this screen. The constructor lists, in handleredAction, the
     * action names this handler declares. Every UI change is posted to the UI thread.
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

        /**
         * Returns false for all handled cases except a stream added for the audio mixer, which
         * returns true and draws nothing.
         */
        @Override
        public boolean handlerMessage(final HandlerMessage m) {
            if (m.action.equals("onJoinHub")) {
                // A join with no local signal does nothing. Otherwise this handler is attached to
                // every known receptor so their stream-added and stream-stopped events reach it.
                // The first local signal's stream is shown at the head of the list.
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }
                List<WebRTCReceptor> receptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < receptors.size(); i++) {
                    receptors.get(i).addMessageHandler(this);
                }

                TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webRTCSignals.get(0).getWebRTCMediaStream() == null) {
                            return;
                        }
                        WebRTCView v = new WebRTCView(TeachingVideos2Activity.this);
                        v.setTag(webRTCSignals.get(0));
                        v.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                        v.setBackgroundColor(Color.BLACK);
                        mWebRTCViews.add(v);
                        videosAdapter.notifyDataSetChanged();
                    }
                });
            } else if (m.action.equals("onRemoteSignalStop")) {
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) m.extraData;
                TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);
                    }
                });
            } else if (m.action.equals("onRemoteSignalStart")) {
                // For a receptor that appears later, this handler is attached here so its
                // onAddedStream events also arrive.
                Signal s = (Signal) m.data;
                WebRTCReceptor webRTCReceptor = mediaMessageHandlers.getReceptorBySignalId(s.id);
                if (webRTCReceptor != null) {
                    webRTCReceptor.addMessageHandler(this);
                }
            } else if (m.action.equals("onAddedStream")) {
                final WebRTCReceptor receptor = (WebRTCReceptor) m.data;
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addWebRTCView(receptor, createWebRTCView());
                    }
                });
            } else if (m.action.equals("addRTMPSignal_resp_failed")) {
                final Map resp = (Map) m.data;
                TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the server's err value to a toast. A missing err or any unknown
                        // value gives the generic failure text, "added" means the stream is
                        // already being pushed, and "nostream" means there is nothing to push.
                        String err = (String) resp.get("err");
                        if (err == null) {
                            Toast.makeText(TeachingVideos2Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else {
                            if (err.equals("added")) {
                                Toast.makeText(TeachingVideos2Activity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            } else if (err.equals("nostream")) {
                                Toast.makeText(TeachingVideos2Activity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeachingVideos2Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else if (m.action.equals("request_record_resp")) {
                final Map datas = (Map) m.data;


                // A ret above 0 means recording started, and the returned sid picks the slot for
                // the URL. For example, a sid equal to getSelfSignalId() fills videoUrl_t, and one
                // equal to mSignalId1 fills videoUrl_b. The record button is then hidden.
                if ((Integer) datas.get("ret") > 0) {
                    final String url = (String) datas.get("url");

                    TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String sid = (String) datas.get("sid");
                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (sid.equals(mSignalId1)) {
                                videoUrl_b = url;
                            } else if (sid.equals(mSignalId1_word)) {
                                videoUrl_w = url;
                            } else {
                                if (streamCount == 0) {

                                } else if (streamCount == 1) {
                                    videoUrl_student = url;
                                } else {
                                    videoUrl_student = videoUrl_student + "," + url;
                                }
                            }
                            Toast.makeText(TeachingVideos2Activity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Only the "no_signal" and "recording" errors change the UI, swapping the
                    // record button for the stop button. Any other err value is ignored.
                    String err = (String) datas.get("err");
                    if (err.equals("no_signal")) {
                        TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideos2Activity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (err.equals("recording")) {
                        TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideos2Activity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

            } else if (m.action.equals("resp_bytes")) {
                final Map resps = (Map) m.data;
                TeachingVideos2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeachingVideos2Activity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        // The count arrives as an Integer and is stored in gigabytes as text. For
                        // example, 536870912 bytes gives "0.5".
                        double bytes = (Integer) resps.get("bytes");
                        mMobileCounter = "" + bytes / GB;
                    }
                });
            }
            return false;
        }
    }


    /**
     * Shows the streams held in mWebRTCViews. It does not insert those views; it copies each one's
     * stream and tag into the row's own webrtcview. TYPE_SELF is reported for position 0 while
     * isContainSelf is set, matching the local view that onJoinHub adds first.
     */
    private class VidesAdapter extends RecyclerView.Adapter {
        private static final int TYPE_SELF = 0;//自己
        private static final int TYPE_OTHERS = 1;//对方
        private boolean isContainSelf = true;//是否包含自己

        public void setSignalList(List<WebRTCView> webRTCSignals) {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
            return new BaseViewHolder(getLayoutInflater().inflate(R.layout.item_webrtcview, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder h = (BaseViewHolder) holder;
            // A list view still attached to a parent is detached first. Both branches then bind
            // the same stream, aspect-fill scaling and tag, and every tag must hold a receiver
            // with a media stream.
            ViewGroup vg = (ViewGroup) (mWebRTCViews.get(position).getParent());
            if (null != vg) {

                vg.removeView(mWebRTCViews.get(position));
                WebRTCMediaMessageReceiver receptor = (WebRTCMediaMessageReceiver) (mWebRTCViews.get(position).getTag());
                h.webrtcview.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                h.webrtcview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                h.webrtcview.setTag(receptor);
            } else {
                WebRTCMediaMessageReceiver receptor = (WebRTCMediaMessageReceiver) (mWebRTCViews.get(position).getTag());
                h.webrtcview.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                h.webrtcview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                h.webrtcview.setTag(receptor);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isContainSelf) {
                return position == 0 ? TYPE_SELF : TYPE_OTHERS;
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
                webrtcview = itemView.findViewById(R.id.webrtcview);
            }
        }
    }

    /**
     * @return 按分钟向上取整的时长
     */
    public String getChronometerSeconds(Chronometer cmt) {
        // Parses the chronometer text and rounds up to whole minutes. "1:02:30" (7 characters)
        // gives 60 + 2 + 1 = 63. "05:00" (5 characters) gives 5, and "05:01" gives 6. Any other
        // length, such as "10:02:30", gives 0.
        String ctime = cmt.getText().toString();
        int second;
        if (ctime.length() == 7) {
            String[] split = ctime.split(":");
            second = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]) + (Integer.parseInt(split[2]) > 0 ? 1 : 0);

            return String.valueOf(second);
        } else if (ctime.length() == 5) {
            String[] split = ctime.split(":");
            second = Integer.parseInt(split[0]) + (Integer.parseInt(split[1]) > 0 ? 1 : 0);
            return String.valueOf(second);
        }
        return String.valueOf(0);

    }

    /**
     * 按返回键关闭视频
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //重写onKeyDown
        // Back opens the end-of-session popup instead of closing the screen directly. Every key
        // returns false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }

}
