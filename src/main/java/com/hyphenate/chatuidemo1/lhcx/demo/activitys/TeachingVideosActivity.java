/*
 * Runs a live teaching session screen. It connects to a media server over a websocket, shows the
 * first local signal in a large view, and places remote streams in two mixer containers or in up
 * to six student slots, while sharing a whiteboard with the other side. onCreate builds the views,
 * the whiteboard page manager and the message receivers, and registers every handler before
 * calling connect. Server replies reach the inner VideoMessageHandler, which posts all view work
 * with runOnUiThread and records which recording URL belongs to which stream. Leaving goes through
 * endVideo's popup, which closes the room, posts the session details with the collected URLs,
 * elapsed minutes and traffic figure, and releases the connection.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import org.webrtc.RendererCommon;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity for one teaching session. It is also the click listener for its slots and buttons and
 * the page-state listener of the whiteboard page manager. The LOLLIPOP target matches
 * android.util.Size, which videoSizes uses and which exists from API 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TeachingVideosActivity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {


    private static final int RECORD_REQUEST_CODE = 101;
    /**
     * Request codes for requestPermissions in onCreate. STORAGE_REQUEST_CODE is used whenever
     * storage write is among the missing permissions, and AUDIO_REQUEST_CODE when only audio
     * recording is missing.
     */
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;
    /**
     * w1 to w6 hold the views that addWebRTCView places in slots fl1 to fl6. Each stays null until
     * a stream fills its slot, and the record button skips the null ones.
     */
    private WebRTCView w2;
    private WebRTCView w1;
    private WebRTCView w3;
    private WebRTCView w4;
    private WebRTCView w5;
    private WebRTCView w6;
    /**
     * Large view showing the first local signal after onJoinHub. Its tag holds that WebRTCSignal,
     * which recordVideo and OnSmallWebRTCClick read back.
     */
    private WebRTCView bigViewWebRTCView;
    /**
     * Websocket connector shared by all receivers. It is set to null once released, so the three
     * teardown paths (popup close, successful upload and onDestroy) release it only once.
     */
    private MediaServerConnector mediaServerWSProxy;
    private FSurfaceViewWhiteboard whiteboard;

    private ViewGroup smallVideoView;
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();
    /**
     * Pixel sizes for the small views, indexed by isOnFullScreen: index 0 gives 300 by 300, and
     * index 1 gives 100 by 100.
     */
    private Size[] videoSizes = new Size[]{new Size(300, 300), new Size(100, 100)};
    /**
     * Used as an index into videoSizes, so it must stay 0 or 1.
     */
    private int isOnFullScreen = 0;
    /**
     * View for the stream whose signal id is mixername followed by "word". addWebRTCView places it
     * in mFl_oppositeVideo.
     */
    private WebRTCView mBcWebRtcView;
    /**
     * View for the stream whose signal id equals mixername. addWebRTCView places it in mAdd_bc.
     */
    private WebRTCView mAdverseWebRtcView;
    //底部按钮
    private String calltime;
    /**
     * Shows elapsed time from the first student stream. getChronometerSeconds reads its text when
     * the session details are posted.
     */
    private Chronometer chronometer;
    /**
     * Ensures the chronometer base is set only once per activity.
     */
    private boolean chronometerStarted;
    private Button buttonClearAll, button_drawW, button_drawB;
    private Button buttonPrev;
    private Button buttonRecord;
    private TextView textViewRecorderUrl;
    private EditText mVideoname, mPresentername, mVideosynopsis;
    private TextView mHosName;

    private FPageManager remotePageManager;
    /**
     * mSignalId is the id of the last stream passed to addWebRTCView. mSignalId1 and
     * mSignalId1_word keep the two mixer ids, which are matched against the sid of recording
     * replies to choose videoUrl_b or videoUrl_w.
     */
    private String mSignalId, mSignalId1, mSignalId1_word;
    private MediaMessageHandlers mediaMessageHandlers;
    private MediaMessageReceiver mediaMessageReceiver;
    private WhiteboardMessageSender whiteboardMessageSender;
    private VideoMessageHandler videoMessageHandler;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;

    private LinearLayout ll_function;
    private FrameLayout fl1, fl2, fl3, fl4, fl5, fl6;
    LinearLayout ll_student;
    PopupWindow mPopWindow;
    /**
     * Messages with what 100 put their obj text into mNetWork, and all other messages are ignored.
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may update views. onCreate hands it to NetWorkSpeedUtils.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                mNetWork.setText(msg.obj.toString());
            }
            super.handleMessage(msg);
        }
    };
    private TextView mNetWork;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    /**
     * Downlink traffic in gigabytes, as text. Only a resp_bytes reply sets it, and
     * alterCoreTimeLong sends it as flow. It stays null until such a reply arrives.
     */
    private String mMobileCounter;
    /**
     * Record id from the intent extra codeId. It is sent as id with the session details and as
     * ultrasonicrecordsid with the screenshots.
     */
    private String cordId;

    int shotcut = 0;
    /**
     * Bitmaps uploaded by the send-bitmap branch of onClick, which refuses to send while this list
     * is empty.
     */
    List<Bitmap> shotcutList = new ArrayList<>();

    List<File> files = new ArrayList<>();
    //是否是word模式
    boolean wordState = true;
    /**
     * Made visible once the word mixer stream is attached in addWebRTCView.
     */
    RelativeLayout rl_state;
    /**
     * Recording URLs filled from request_record_resp replies. videoUrl_b holds the mixer stream,
     * videoUrl_w the word mixer stream, videoUrl_t the local stream, and videoUrl_student all
     * other streams, comma-joined.
     */
    String videoUrl_b = "";
    String videoUrl_t = "";
    private String recordingSignalId;
    String videoUrl_w = "";
    String videoUrl_student = "";
    private String mInitType;//类型分类
    /**
     * Count of student recording URLs. While it is 0, the next URL replaces videoUrl_student
     * instead of being appended after a comma.
     */
    int videoNum = 0;
    /**
     * Holds the featured student view. upDataView swaps its first child with a slot's first child,
     * and the word-mode toggle expects it to have a child.
     */
    FrameLayout fl_viewLocation;
    private FrameLayout mAdd_bc;
    /**
     * Byte units for the traffic figure. GB is 1024 cubed, which is 1073741824.
     */
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = MB * KB;
    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    private FrameLayout mFl_oppositeVideo;
    private String patientid;
    /**
     * Base signal name of the mixed streams. Streams named exactly this, or this followed by
     * "word", go to the two mixer containers, and all others go to the student slots.
     */
    private String mixername;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video);
        // Intent extras read here are initType, codeId, patientid, calltime and mixername. Any
        // extra that is missing is null.
        mInitType = getIntent().getStringExtra("initType");
        cordId = getIntent().getStringExtra("codeId");
        patientid = getIntent().getStringExtra("patientid");
        calltime = getIntent().getStringExtra("calltime");
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        mFl_oppositeVideo = (FrameLayout) findViewById(R.id.fl_oppositeVideo);
        rl_state = (RelativeLayout) findViewById(R.id.rl_state);
        //小窗口
        fl_viewLocation = (FrameLayout) findViewById(R.id.fl_viewLocation);
        ll_student = (LinearLayout) findViewById(R.id.ll_student);
        fl1 = (FrameLayout) findViewById(R.id.fl1);
        fl2 = (FrameLayout) findViewById(R.id.fl2);
        fl3 = (FrameLayout) findViewById(R.id.fl3);
        fl4 = (FrameLayout) findViewById(R.id.fl4);
        fl5 = (FrameLayout) findViewById(R.id.fl5);
        fl6 = (FrameLayout) findViewById(R.id.fl6);
        fl1.setOnClickListener(this);
        fl2.setOnClickListener(this);
        fl3.setOnClickListener(this);
        fl4.setOnClickListener(this);
        fl5.setOnClickListener(this);
        fl6.setOnClickListener(this);
        mFl_oppositeVideo.setOnClickListener(this);

        Intent intent = getIntent();
        // The connector must exist before initReceivers runs, because initReceivers asks it for
        // its media and whiteboard receivers.
        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = (TextView) findViewById(R.id.netWork);
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        // Starts the periodic speed readings that arrive through mHnadler. Each teardown path
        // calls stopTimer to end them.
        mNetWorkSpeedUtils.startShowNetSpeed();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endVideo();
            }
        });
        // Order matters here. initWhiteboard creates remotePageManager and whiteboard, which
        // initReceivers passes to the remote whiteboard handler, and all handlers are registered
        // before connect is called.
        initViews();
        initWhiteboard();
        initReceivers();
        String wsUrl = UserUtil.get2ConnectWsUrl();
        mediaServerWSProxy.connect(wsUrl);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Communication mode stays on for the whole session; onDestroy sets it back to
        // MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only the missing permissions are requested, in a single call. The request code is
        // STORAGE_REQUEST_CODE whenever storage write is among them, and AUDIO_REQUEST_CODE
        // otherwise.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]),
                    missingPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            ? STORAGE_REQUEST_CODE : AUDIO_REQUEST_CODE);
        }
    }

    //退出提示框
    private void endVideo() {
        // Asks the server for the byte count. The resp_bytes reply sets mMobileCounter
        // asynchronously, so the count is included only if the reply arrives before the user
        // submits.
        mediaMessageReceiver.requestBytes();
        // The popup is 514 by 386 dp converted to pixels, and it is focusable so its text fields
        // take input. It is built anew on each call, so the field references point at the popup
        // currently shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_endvideo_edit, null);
        mPopWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(this, 514), DensityUtil.dip2px(this, 386), true);
        // startView is inflated only to serve as the parent argument of showAtLocation.
        View startView = LayoutInflater.from(this).inflate(R.layout.fragment_homepage, null);
        mVideoname = (EditText) contentView.findViewById(R.id.videoname);
        mPresentername = (EditText) contentView.findViewById(R.id.presentername);
        mVideosynopsis = (EditText) contentView.findViewById(R.id.videosynopsis);
        mHosName = (TextView) contentView.findViewById(R.id.hosName);
        mHosName.setText(UserUtil.name);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // Close path: releases the connection first, then posts the entered details without
        // checking them, closes the room and finishes. The upload's success callback later finds
        // mediaServerWSProxy null and skips its own release.
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    // Teardown order is speed timer, websocket disconnect, WebRTC release, then
                    // connector release. The same steps appear in alterCoreTimeLong's callback and
                    // in onDestroy.
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                String videoname = mVideoname.getText().toString().trim();
                String presentername = mPresentername.getText().toString().trim();
                String videosynopsis = mVideosynopsis.getText().toString().trim();
                alterCoreTimeLong(videoname, presentername, videosynopsis);
                clossRoom();
                mPopWindow.dismiss();
                finish();
            }
        });
        // Submit path: the topic and presenter name must be non-empty, while the synopsis may be
        // empty. The activity stays open until alterCoreTimeLong's success callback releases the
        // connection and finishes it.
        contentView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoname = mVideoname.getText().toString().trim();
                String presentername = mPresentername.getText().toString().trim();
                String videosynopsis = mVideosynopsis.getText().toString().trim();
                String hosName = mHosName.getText().toString().trim();
                if (TextUtils.isEmpty(videoname)) {
                    T.showLong(TeachingVideosActivity.this, "请输入视频主题");
                    return;
                }
                if (TextUtils.isEmpty(presentername)) {
                    T.showLong(TeachingVideosActivity.this, "请输入主讲人姓名");
                    return;
                }
                //关闭房间
                clossRoom();
                alterCoreTimeLong(videoname, presentername, videosynopsis);
            }
        });
        // 控制键盘功能
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Any key event while the popup is showing dismisses it. Returning false leaves the event
        // unconsumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                }
                return false;
            }
        });
        mPopWindow.setFocusable(true);
        // 0x000000 is a color with alpha 0, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopWindow.setBackgroundDrawable(cd);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopWindow.showAtLocation(startView, Gravity.CENTER, 0, 0);
    }

    //关闭房间
    private void clossRoom() {
        // The body is a JSON object whose id is UserUtil.wsId, sent as the form field data. A
        // reply containing success shows a confirmation toast; any other reply text, or the error,
        // is shown as a toast.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.clinic-portal.example/ultrasonic/close.action?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("data", jsonObject.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    T.showShort(TeachingVideosActivity.this,"房间关闭成功");
                }else{
                    T.showShort(TeachingVideosActivity.this,result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(TeachingVideosActivity.this,ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //修改时长
    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        // Joins the recording URLs in the order mixer, word mixer, local, then students, separated
        // by commas and skipping empty ones. Example: videoUrl_b "a", videoUrl_w empty, videoUrl_t
        // "c" and videoUrl_student "d,e" give "a,c,d,e".
        String videoaddress = "";
        if (!TextUtils.isEmpty(videoUrl_b)) {
            videoaddress = videoUrl_b;
        }
        if (!TextUtils.isEmpty(videoUrl_w)) {
            videoaddress += (videoaddress.isEmpty() ? "" : ",") + videoUrl_w;
        }
        if (!TextUtils.isEmpty(videoUrl_t)) {
            videoaddress += (videoaddress.isEmpty() ? "" : ",") + videoUrl_t;
        }
        if (!TextUtils.isEmpty(videoUrl_student)) {
            videoaddress += (videoaddress.isEmpty() ? "" : ",") + videoUrl_student;
        }
        //id,videoname,timelength,presentername,videosynopsis
        JSONObject json = new JSONObject();
        String timelength = "";
        try {
            // timelength is a count of whole minutes, rounded up, as computed by
            // getChronometerSeconds.
            timelength = getChronometerSeconds(chronometer);
            json.put("id", cordId);
            json.put("videoname", videoname);
            json.put("timelength", timelength);
            json.put("presentername", presentername);
            json.put("videosynopsis", videosynopsis);
            json.put("videoaddress", videoaddress);
            // mMobileCounter can still be null here if no resp_bytes reply has arrived.
            json.put("flow", mMobileCounter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://www.clinic-portal.example/ultrasonic/modifyTeaching.action";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("data", json.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Every reply leads to TeachingVideoCodeActivity and finish, but only a reply
                // containing success also releases the connection here. REORDER_TO_FRONT brings an
                // existing instance of that activity forward instead of creating another one.
                if (result.contains("success")) {
                    Log.e("onSuccess: ", "成功");
                    if (mediaServerWSProxy != null) {
                        mNetWorkSpeedUtils.stopTimer();
                        mediaServerWSProxy.disconnect();
                        mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                        mediaServerWSProxy.release();
                        mediaServerWSProxy = null;
                    }
                } else {
                    Log.e("onSuccess: ", "失败");
                }
                startActivity(new Intent(TeachingVideosActivity.this, TeachingVideoCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                mPopWindow.dismiss();
                finish();
            }

            // On error only a toast is shown. The activity and popup stay, so the user can submit
            // again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showLong(TeachingVideosActivity.this, ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initViews() {
        bigViewWebRTCView = (WebRTCView) findViewById(R.id.webrtc_videoview);
        // SCALE_ASPECT_FILL fills the whole view and crops the video edges instead of
        // letterboxing.
        bigViewWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        smallVideoView = (ViewGroup) findViewById(R.id.smallvideos_layout);
        buttonClearAll = (Button) findViewById(R.id.button_clearAll);
        buttonPrev = (Button) findViewById(R.id.button_prev);
        button_drawW = (Button) findViewById(R.id.button_drawW);
        button_drawB = (Button) findViewById(R.id.button_drawB);
        buttonRecord = (Button) findViewById(R.id.button_record);
        //底部的布局
        ll_function = (LinearLayout) findViewById(R.id.ll_function);

        textViewRecorderUrl = (TextView) findViewById(R.id.recorder_url_textview);
        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        button_drawW.setOnClickListener(this);
        button_drawB.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
    }

    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);
        // nextInt(25) plus 65 gives character codes 65 to 89, so the page manager name is three
        // capitals from A to Y, for example "KQB".
        Random random = new Random();
        char c1 = (char) (random.nextInt(25) + 65);
        char c2 = (char) (random.nextInt(25) + 65);
        char c3 = (char) (random.nextInt(25) + 65);
        String s = "";
        s += c1;
        s += c2;
        s += c3;
        remotePageManager = new FPageManager(s);
        remotePageManager.addPageStateListener(this);
        // A page is created and selected before the whiteboard receives the manager.
        // getSelectedPage therefore returns that page, and initRemoteWhiteboardReceiver can attach
        // listeners to its action manager.
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null)
            whiteboard.setPage(remotePageManager.getSelectedPage());
        whiteboard.setPaintStrokeSize(1);
    }

    private void initRemoteWhiteboardReceiver() {
        // Incoming whiteboard messages go to WhiteboardMessageHandler, which edits
        // remotePageManager and the whiteboard. Outgoing changes reach whiteboardMessageSender,
        // which listens to the page manager and to the selected page's action manager.
        // onPageSelected moves the action listener when another page is selected.
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(),
                mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(
                new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(
                whiteboardMessageSender);
    }


    @Override
    protected void onDestroy() {
        // Releases the connection if no dialog handler has done so, and restores the audio mode.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    private void initReceivers() {
        // The connector receiver is added to the connector itself, while MediaMessageHandlers and
        // VideoMessageHandler are added to the connector's media receiver.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();

        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        // VideoMessageHandler relies on mediaMessageHandlers for signal id, receptor and audio
        // mixer lookups.
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);
        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);
        initRemoteWhiteboardReceiver();
    }

    /**
     * Example: if smallWebRTCViewArray is empty, checkShowScreenChangeButton resets isOnFullScreen
     * to 0. The views are then sized 300 by 300 from videoSizes[0] rather than 100 by 100.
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

    @Override
    public void onClick(View view) {
        // Clicking a student slot swaps its view with the view in fl_viewLocation.
        if (view.getId() == R.id.fl1) {
            upDataView(fl1, 1);
        } else if (view.getId() == R.id.fl2) {
            upDataView(fl2, 2);
        } else if (view.getId() == R.id.fl3) {
            upDataView(fl3, 3);
        } else if (view.getId() == R.id.fl4) {
            upDataView(fl4, 4);
        } else if (view.getId() == R.id.fl5) {
            upDataView(fl5, 5);
        } else if (view.getId() == R.id.fl6) {
            upDataView(fl6, 6);
        } else if (view.getId() == R.id.fl_oppositeVideo && w1 != null) {
            // wordState true hides the student views and the big view, and false shows them again.
            // Nothing is toggled until w1 is set, and both paths expect fl_viewLocation to have a
            // child.
            if (wordState) {
                fl_viewLocation.setVisibility(View.GONE);
                ll_student.setVisibility(View.GONE);
                fl1.setVisibility(View.GONE);
                w1.setVisibility(View.GONE);
                //其他学生
                fl_viewLocation.getChildAt(0).setVisibility(View.GONE);
                for (int i = 0; i < ll_student.getChildCount(); i++) {
                    FrameLayout frameLayout = (FrameLayout) ll_student.getChildAt(i);
                    if (frameLayout.getChildCount() > 0) {
                        frameLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                }
                bigViewWebRTCView.setVisibility(View.GONE);
            } else {
                fl1.setVisibility(View.VISIBLE);
                w1.setVisibility(View.VISIBLE);
                fl_viewLocation.setVisibility(View.VISIBLE);
                // The mixer container reappears only if a mixer view was attached.
                mAdd_bc.setVisibility(mAdverseWebRtcView != null ? View.VISIBLE : View.GONE);
                bigViewWebRTCView.setVisibility(View.VISIBLE);
                ll_student.setVisibility(View.VISIBLE);
                //其他学生
                fl_viewLocation.getChildAt(0).setVisibility(View.VISIBLE);
                for (int i = 0; i < ll_student.getChildCount(); i++) {
                    FrameLayout frameLayout = (FrameLayout) ll_student.getChildAt(i);
                    if (frameLayout.getChildCount() > 0) {
                        frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                }
            }
            wordState = !wordState;

        } else if (view.getId() == R.id.pullrtmp_btn) {
        } else if (view.getId() == R.id.button_clearAll) {
            //发送清空画布消息给对方
            FAction action = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
            // start, doing and finish are called in turn with null, so the clear-all action passes
            // through every stage in this one click.
            action.start(null);
            action.doing(null);
            action.finish(null);
        } else if (view.getId() == R.id.button_prev) {
            // Undo acts only on the page currently shown.
            whiteboard.getPage().getActionManager().undoAction();
        } else if (view.getId() == R.id.button_gride) {
        } else if (view.getId() == R.id.button_record) {
            // Nothing is recorded before the media receiver exists. Each present view gets its own
            // record request, and the replies come back separately as request_record_resp.
            if (mediaMessageReceiver == null) {
                return;
            }
            if (mBcWebRtcView != null) {
                recordVideo(mBcWebRtcView);
            }
            recordVideo(bigViewWebRTCView);
            if (mAdverseWebRtcView != null) {
                recordVideo(mAdverseWebRtcView);
            }
            if (w1 != null) {
                recordVideo(w1);
            }
            if (w2 != null) {
                recordVideo(w2);
            }
            if (w3 != null) {
                recordVideo(w3);
            }
            if (w4 != null) {
                recordVideo(w4);
            }
            if (w5 != null) {
                recordVideo(w5);
            }
            if (w6 != null) {
                recordVideo(w6);
            }
        } else if (view.getId() == R.id.button_stoprecord) {

        } else if (view.getId() == R.id.button_drawW) {
            if (mediaMessageReceiver != null) {
                // Asks the server to pull the RTMP stream named mixername followed by "word".
                // addWebRTCView places a stream with that signal id in mFl_oppositeVideo, and a
                // refusal arrives as addRTMPSignal_resp_failed.
                mediaMessageReceiver.requestPullRTMP(mixername + "word");
            }
        } else if (view.getId() == R.id.button_drawB) {
            if (mediaMessageReceiver != null) {
                // Same request for the mixer stream itself, which addWebRTCView places in mAdd_bc.
                mediaMessageReceiver.requestPullRTMP(mixername);
            }
        } else if (view.getId() == R.id.button_sendBitmap) {
            // Sending needs at least one screenshot in shotcutList.
            if (shotcutList != null && shotcutList.size() > 0) {
            } else {
                ToastUtil.ShowLongToast(this, "请先截图");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("id", patientid);
                json.put("ultrasonicrecordsid", cordId);
                json.put("filename", calltime);
                // Triple spaces in calltime become "!" in the name query parameter. calltime comes
                // from the intent and must be set for this line.
                String replace = calltime.replace("   ", "!");
                RequestParams params = new RequestParams("https://www.clinic-portal.example/ultrasonic/savePatientsattachments.action?id=" + patientid + "&ultrasonicrecordsid=" + cordId
                        + "&name=" + replace);
                // Each bitmap is saved as files1.jpg, files2.jpg and so on, and attached under the
                // same field name. One failed save stops the whole upload before any request is
                // sent.
                for (int i = 0; i < shotcutList.size(); i++) {
                    String name = "files" + (i + 1);
                    File file = getFile(shotcutList.get(i), name);
                    if (file == null) {
                        ToastUtil.ShowLongToast(this, "截图保存失败");
                        return;
                    }
                    long count = file.length();
                    params.addBodyParameter(name, file);
                }
                sendImage(params);
                for (File f : files) {
                    Log.e("onClick11: ", f.length() + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void upDataView(FrameLayout fl, int flag) {
        // Swaps the first child of fl_viewLocation with the first child of the clicked slot; if
        // either container is empty, nothing moves. Both views get MATCH_PARENT so each fills its
        // new container. The layout params are changed in place and applied by requestLayout.
        View viewR = fl_viewLocation.getChildAt(0);
        View viewS = fl.getChildAt(0);
        if (viewR == null) {
            return;
        }
        if (viewS == null) {
            return;
        }
        fl_viewLocation.removeView(viewR);
        fl.removeView(viewS);
        fl.addView(viewR);
        fl_viewLocation.addView(viewS);
        //设置宽高
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewR.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) viewS.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fl.requestLayout();
        fl_viewLocation.requestLayout();
    }

    private void sendImage(RequestParams requestParams) {
        // The reply and any error are only logged; nothing is shown to the user.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public File getFile(Bitmap bitmap, String bitName) {
        StringBuffer fileName = new StringBuffer();
        String sdPath = getCacheDir() + "/";
        fileName.append(bitName).append(".jpg");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50. The file goes to the app's cache directory as bitName.jpg,
        // replacing any file of that name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        File file = new File(sdPath + bitName + ".jpg");
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Copies the compressed bytes through a 100 KB buffer until read returns -1.
                byte[] buffer = new byte[1024 * 100];
                int bytesum = 0;
                int byteread = 0;
                while ((byteread = isBm.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failed write. The partial file is removed and null is returned.
        file.delete();
        return null;
    }

    /**
     * Posts paramsMap as a url-encoded form with OkHttp. execute() blocks until the reply arrives,
     * and Android forbids network calls on the main thread, so this must run on a background
     * thread. The body is printed, and any failure is printed and swallowed.
     */
    public void post(String url, HashMap<String, String> paramsMap) {
        //创建一个OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramsMap.keySet()) {
            //追加表单信息
            builder.add(key, paramsMap.get(key));
        }
        //生成表单实体对象
        FormBody formBody = builder.build();

        //创建一个Request
        final Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();
        try {
            //发送请求获取响应
            Response response = okHttpClient.newCall(request).execute();
            // try-with-resources closes the response and its body after printing.
            try (Response responses = response) {
                System.out.println(responses.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //录制视频
    private void recordVideo(WebRTCView webRTCView) {
        // The view's tag decides which signal id is recorded. A remote WebRTCReceptor is looked up
        // in mediaMessageHandlers, and a local WebRTCSignal uses the self signal id. Any other
        // tag, including null, sends nothing. recordingSignalId keeps the last id requested.
        WebRTCMediaMessageReceiver receiver = (WebRTCMediaMessageReceiver) webRTCView.getTag();
        if (receiver instanceof WebRTCReceptor) {
            WebRTCReceptor rt = (WebRTCReceptor) receiver;
            String signalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(rt);
            if (signalId == null) {
                Toast.makeText(TeachingVideosActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = signalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }
        if (receiver instanceof WebRTCSignal) {
            String selfSignalId = mediaMessageHandlers.getSelfSignalId();
            if (selfSignalId == null || selfSignalId.equals("")) {
                Toast.makeText(TeachingVideosActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = selfSignalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }
    }

    /**
     * Encodes the bitmap as full-quality JPEG, then as Base64 with DEFAULT flags, which wrap
     * lines. A null bitmap gives null, and so does an IOException.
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


    @Override
    public void onNewPage(FPage page, boolean remote) {
    }

    @Override
    public void onPageDelete(FPage page, boolean remote) {
    }

    @Override
    public void onPageSelected(FPage page, boolean remote) {
        // Work is posted with runOnUiThread so view changes happen on the UI thread, whatever
        // thread reports the selection. The old page drops the sender as action listener and loses
        // its gesture listener, so only the shown page's actions reach the sender.
        // whiteboardMessageSender is null until initRemoteWhiteboardReceiver runs; before then,
        // only the page changes.
        runOnUiThread(new Runnable() {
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
     * Reacts to the action names added to handleredAction in its constructor. handlerMessage
     * returns true only when onAddedStream reports the audio mixer receptor, and false on every
     * other path.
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
            // onJoinHub does nothing if there is no local signal. Otherwise the handler subscribes
            // to every known receptor, and the first local signal's stream goes to the big view,
            // which keeps that signal as its tag.
            if (handlerMessage.action.equals("onJoinHub")) {
                final List<WebRTCSignal> signals = mediaMessageReceiver.getLocalSignals();
                if (signals == null || signals.size() == 0) return false;
                List<WebRTCReceptor> receptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < receptors.size(); ++i) {
                    receptors.get(i).addMessageHandler(this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the signal has no stream yet; the big view then stays empty
                        // and untagged.
                        if (signals.get(0).getWebRTCMediaStream() == null) {
                            return;
                        }
                        bigViewWebRTCView.setTag(signals.get(0));
                        bigViewWebRTCView.setStream(signals.get(0).getWebRTCMediaStream().getMediaStream());
                    }
                });
            } else if (handlerMessage.action.equals("onRemoteSignalStop")) {
                final WebRTCReceptor receptor = (WebRTCReceptor) handlerMessage.extraData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(receptor);
                    }
                });
            } else if (handlerMessage.action.equals("onRemoteSignalStart")) {
                // A newly started remote signal gets this handler attached, but only if its
                // receptor is already known to mediaMessageHandlers.
                Signal sig = (Signal) handlerMessage.data;
                WebRTCReceptor rpt = mediaMessageHandlers.getReceptorBySignalId(sig.id);
                if (rpt != null) {
                    rpt.addMessageHandler(this);
                }
            } else if (handlerMessage.action.equals("onAddedStream")) {
                final WebRTCReceptor receptor = (WebRTCReceptor) handlerMessage.data;
                // The audio mixer receptor gets no view, and true is returned for it.
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) return true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addWebRTCView(receptor, createWebRTCView());
                    }
                });
            } else if (handlerMessage.action.equals("addRTMPSignal_resp_failed")) {
                // An err of "added" or "nostream" gets its own toast. A missing or different err
                // gets the generic failure toast.
                Map stat = (Map) handlerMessage.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errStr = (String) stat.get("err");
                        if (errStr == null) {
                            Toast.makeText(TeachingVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (errStr.equals("added")) {
                            Toast.makeText(TeachingVideosActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                        } else if (errStr.equals("nostream")) {
                            Toast.makeText(TeachingVideosActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TeachingVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (handlerMessage.action.equals("request_record_resp")) {
                final Map stat = (Map) handlerMessage.data;
                // The (int) cast unboxes the value, so ret must be an Integer in the map. A ret
                // above 0 means recording started and url is its address. The sid is checked
                // against the self id first, then the two mixer ids. Example: two student streams
                // make videoUrl_student "u1" and then "u1,u2", leaving videoNum at 2.
                int ret = (int) stat.get("ret");
                if (ret > 0) {
                    final String url = (String) stat.get("url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String id = (String) stat.get("sid");
                            if (id.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (id.equals(mSignalId1)) {
                                videoUrl_b = url;
                            } else if (id.equals(mSignalId1_word)) {
                                videoUrl_w = url;
                            } else {
                                if (videoNum == 0) {
                                    videoUrl_student = url;
                                } else {
                                    videoUrl_student += "," + url;
                                }
                                videoNum++;
                            }
                            textViewRecorderUrl.setText(url);
                            Toast.makeText(TeachingVideosActivity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });

                } else {
                    // For a ret of 0 or less, only no_signal and recording produce a toast and
                    // hide the record button; any other err is not shown.
                    String err = (String) stat.get("err");
                    if (err.equals("no_signal")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideosActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                        return false;
                    } else if (err.equals("recording")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeachingVideosActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                        return false;
                    }
                }
            } else if (handlerMessage.action.equals("resp_bytes")) {
                final Map map = (Map) handlerMessage.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeachingVideosActivity.this, "下行数据" + map.get("bytes"), Toast.LENGTH_LONG).show();
                        // Bytes are divided by GB as a double, so 536870912 bytes gives "0.5".
                        mMobileCounter = "" + ((int) map.get("bytes") / (double) GB);
                    }
                });
            }
            return false;
        }
    }


    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    /**
     * Slot number picked by the last addWebRTCView call. 7 means all six slots were taken.
     */
    int num = 0;

    private void addWebRTCView(final WebRTCReceptor receptor, WebRTCView webRTCView) {
        // Precondition: the receptor has a signal id known to mediaMessageHandlers, because
        // mSignalId.equals is called on that id.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size videoSize = videoSizes[isOnFullScreen];
        webRTCView.setTag(receptor);
        if (receptor != null && receptor.getWebRTCMediaStream() != null)
            webRTCView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
        // Routing by signal id: mixername goes to mAdd_bc, mixername followed by "word" goes to
        // mFl_oppositeVideo and reveals rl_state, and any other id goes to the first free student
        // slot.
        if (mSignalId.equals(mixername)) {
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mAdverseWebRtcView = webRTCView;
            mAdd_bc.addView(mAdverseWebRtcView, layoutParams);
            mAdd_bc.requestLayout();
            mAdd_bc.setVisibility(View.VISIBLE);
        } else if (mSignalId.equals(mixername+"word")) {
            mSignalId1_word = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mBcWebRtcView = webRTCView;
            mFl_oppositeVideo.addView(mBcWebRtcView, layoutParams);
            mFl_oppositeVideo.requestLayout();
            rl_state.setVisibility(View.VISIBLE);
        } else {
            // The first stream reaching this branch sets the base, so the shown time counts from
            // its arrival. Later streams reaching this branch leave the running clock as it is.
            if (!chronometerStarted) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometerStarted = true;
            }
            chronometer.start();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            webRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            num = fl1.getChildCount() == 0 ? 1 : fl2.getChildCount() == 0 ? 2 : fl3.getChildCount() == 0 ? 3
                    : fl4.getChildCount() == 0 ? 4 : fl5.getChildCount() == 0 ? 5 : fl6.getChildCount() == 0 ? 6 : 7;
            // num is the first of slots fl1 to fl6 that holds no view. When all six are taken, no
            // case matches and the view is not attached.
            switch (num) {
                // Example: if fl1 and fl2 hold views and fl3 is empty, num is 3 and the view
                // becomes w3.
                case 1:
                    w1 = webRTCView;
                    fl1.addView(w1, layoutParams);
                    fl1.requestLayout();
                    break;
                case 2:
                    w2 = webRTCView;
                    fl2.addView(w2, layoutParams);
                    fl2.requestLayout();
                    break;
                case 3:
                    w3 = webRTCView;
                    fl3.addView(w3, layoutParams);
                    fl3.requestLayout();
                    break;
                case 4:
                    w4 = webRTCView;
                    fl4.addView(w4, layoutParams);
                    fl4.requestLayout();
                    break;
                case 5:
                    w5 = webRTCView;
                    fl5.addView(w5, layoutParams);
                    fl5.requestLayout();
                    break;
                case 6:
                    w6 = webRTCView;
                    fl6.addView(w6, layoutParams);
                    fl6.requestLayout();
                    break;
            }
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor receptor) {
        // Views are matched to the stopping receptor by tag identity, and the list removal stops
        // at the first match. Every student slot whose first child carries that receptor is
        // emptied, so addWebRTCView can fill it again. The w1 to w6 fields and the mixer views
        // keep their references.
        for (int i = 0; i < smallWebRTCViewArray.size(); ++i) {
            if (smallWebRTCViewArray.get(i).getTag() == receptor) {
                smallVideoView.removeView(smallWebRTCViewArray.get(i));
                smallWebRTCViewArray.remove(i);
                break;
            }
        }
        for (FrameLayout slot : new FrameLayout[]{fl1, fl2, fl3, fl4, fl5, fl6}) {
            View child = slot.getChildAt(0);
            if (child != null && child.getTag() == receptor) {
                slot.removeView(child);
            }
        }
        smallVideoView.requestLayout();
        checkShowScreenChangeButton();
    }


    /**
     * Its only effect is to reset full screen mode to 0 when there are no small views, so
     * videoSizes is then read at index 0.
     */
    private void checkShowScreenChangeButton() {
        if (smallWebRTCViewArray.size() > 0) {

        } else {
            isOnFullScreen = 0;
        }
    }

    private void resize2Model(Size videoSize) {
        // Each small view must hold LinearLayout params, which matches smallVideoView as its
        // parent.
        for (int i = 0; i < smallWebRTCViewArray.size(); ++i) {
            WebRTCView webRTCView = smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webRTCView.getLayoutParams();
            layoutParams.width = videoSize.getWidth();
            layoutParams.height = videoSize.getHeight();
            smallVideoView.updateViewLayout(webRTCView, layoutParams);
        }
        smallVideoView.requestLayout();
    }

    private class OnSmallWebRTCClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Swaps streams and tags between the clicked small view and the big view, so a second
            // click swaps them back. Both tags must be receivers that have streams.
            if (v instanceof WebRTCView) {
                WebRTCView webRTCView = (WebRTCView) v;
                WebRTCMediaMessageReceiver receiverFromSmallWebRTCView = (WebRTCMediaMessageReceiver) webRTCView.getTag();

                bigViewWebRTCView.setStream(receiverFromSmallWebRTCView.getWebRTCMediaStream().getMediaStream());
                WebRTCMediaMessageReceiver receiverFromBigWebRTCView = (WebRTCMediaMessageReceiver) bigViewWebRTCView.getTag();
                webRTCView.setStream(receiverFromBigWebRTCView.getWebRTCMediaStream().getMediaStream());
                bigViewWebRTCView.setTag(receiverFromSmallWebRTCView);
                webRTCView.setTag(receiverFromBigWebRTCView);
            }
        }
    }

    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();

    /**
     * Turns the chronometer text into whole minutes, rounding any leftover seconds up. "MM:SS" has
     * length 5: "12:30" gives 13, and "12:00" gives 12. "H:MM:SS" has length 7: "1:05:20" gives 60
     * + 5 + 1 = 66. Any other length, such as "10:00:00", gives 0.
     */
    public String getChronometerSeconds(Chronometer cmt) {
        String durationString = cmt.getText().toString();
        if (durationString.length() == 7) {
            String[] s = durationString.split(":");
            int minutes = Integer.parseInt(s[0]) * 60;
            int seconds = Integer.parseInt(s[1]);
            int last = Integer.parseInt(s[2]);
            if (last > 0) {
                return String.valueOf(minutes + seconds + 1);
            } else {
                return String.valueOf(minutes + seconds);
            }
        } else if (durationString.length() == 5) {
            String[] s = durationString.split(":");
            int minutes = Integer.parseInt(s[0]);
            int last = Integer.parseInt(s[1]);
            if (last > 0) {
                return String.valueOf(minutes + 1);
            } else {
                return String.valueOf(minutes);
            }
        }
        return String.valueOf(0);
    }

    //系统返回键被点击时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the end popup instead of leaving. super is not called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }
}
