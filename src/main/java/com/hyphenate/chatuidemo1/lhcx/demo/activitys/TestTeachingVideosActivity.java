/*
 * Runs a live teaching-video session screen. On create it reads session identifiers from the
 * intent, builds a MediaServerConnector, registers media and whiteboard message handlers on it,
 * connects, and starts a network-speed readout. VideoMessageHandler reacts to server events: after
 * joining it asks for two RTMP pulls, and each added stream is routed by its signal id (mixername
 * or mixername plus "word") into one of two frames, while any other stream starts the chronometer.
 * The record button asks the server to record those two streams, and the returned URLs are stored
 * per signal id. Ending the session closes the room, optionally posts the video details with
 * elapsed minutes and downlink volume, then tears the connection down.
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
 * Size, used for the small-video sizes, exists only from API 21, which is why the class is marked
 * for Lollipop.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TestTeachingVideosActivity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {

    /**
     * Holder frame for the stream whose signal id equals mixername; addWebRTCView makes it visible
     * when that stream arrives.
     */
    private FrameLayout mAdd_bc;
    private WebRTCView bigViewWebRTCView;
    private WebRTCView w1,w2,w3,w4,w5,w6;
    /**
     * Small video views read by resize2Model and removeWebRTCView; when it is empty,
     * checkShowScreenChangeButton forces the full-screen index back to 0.
     */
    private  List<  WebRTCView> list = new ArrayList<>();
    private Button buttonClearAll, buttonRecord;
    private Button buttonPrev,button_drawB,button_drawW;
    private ViewGroup smallVideoView;
    private LinearLayout ll_function;

    /**
     * onCreate passes AUDIO_REQUEST_CODE when only audio permission is missing and
     * STORAGE_REQUEST_CODE when storage permission is missing, whether or not audio is also
     * missing.
     */
    private final static int RECORD_REQUEST_CODE =  101;
    private final static int STORAGE_REQUEST_CODE =  102;
    private final static int AUDIO_REQUEST_CODE =  103;
    private TextView textViewRecorderUrl;
    private MediaMessageHandlers mediaMessageHandlers;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private VideoMessageHandler videoMessageHandler;
    private MediaMessageReceiver mediaMessageReceiver;
    private FSurfaceViewWhiteboard whiteboard;
    private FPageManager remotePageManager;
    private MediaServerConnector mediaServerWSProxy;
    private WhiteboardMessageSender whiteboardMessageSender;
    /**
     * View showing the mixername+"word" stream, set in addWebRTCView and passed to recordVideo by
     * the record button.
     */
    private WebRTCView mBcWebRtcView;
    /**
     * View showing the mixername stream; recordVideo uses its tag to find the signal to record.
     */
    private WebRTCView mAdverseWebRtcView;
    /**
     * Base signal name from the intent; the two RTMP pulls use it as is and with "word" appended,
     * and addWebRTCView routes streams by comparing against both.
     */
    private String mixername;
    private EditText mVideoname;
    private EditText mPresentername;
    private EditText mVideosynopsis;
    /**
     * Read from the "codeId" extra; sent as the record id when saving the video details and as
     * ultrasonicrecordsid when uploading screenshots.
     */
    private String cordId;
    private TextView mHosName;
    private String patientid;
    private String calltime;
    private Chronometer chronometer;
    /**
     * Guards the chronometer base so it is set only for the first stream that reaches the default
     * branch of addWebRTCView; later streams restart it without resetting the elapsed time.
     */
    private boolean chronometerStarted;
    RelativeLayout rl_state;
    private  TextView roomNumberText;
    private  TextView mNetWork;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private FrameLayout mFl_oppositeVideo;
    FrameLayout fl_viewLocation;
    /**
     * Created while the activity is being constructed on the main thread, so it runs on the main
     * looper and can update mNetWork; NetWorkSpeedUtils sends what == 100 with the speed text in
     * obj.
     */
    private Handler mHnadler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                mNetWork.setText(msg.obj.toString());
            }
            super.handleMessage(msg);
        }
    };
    EditText ed_tl;
    EditText ed_wd;
    int shotcut=0;
    /**
     * Screenshots uploaded by the button_sendBitmap branch, which refuses to send while this list
     * is empty.
     */
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files=new ArrayList<>();
    boolean wordState=true;
    /**
     * Recording URLs filled by the request_record_resp handler; alterCoreTimeLong joins the
     * non-empty ones in the order b, w, t, student.
     */
    String videoUrl_b="";
    String videoUrl_t="";
    String videoUrl_w="";
    String videoUrl_student="";

    int videoNum=0;
    /**
     * Binary units; GB is 1024 * 1024 * 1024 = 1073741824 and converts the resp_bytes count into
     * gigabytes.
     */
    public final long KB = 1024;
    public final long MB = KB * 1024;
    public final long GB = MB * 1024;
    String videoaddresso="";
    String videoaddressn="";
    String videoaddresse="";
    int num=0;
    /**
     * Downlink volume in gigabytes as text, set by the resp_bytes handler and sent as "flow";
     * while no reply has arrived it is null, and JSONObject.put with a null value leaves the key
     * out.
     */
    private String mMobileCounter;
    private String mInitType;
    private String mSignalId;
    /**
     * Signal id of the mixername stream; a record reply carrying this sid fills videoUrl_b.
     */
    private String mSignalId1;
    /**
     * Signal id of the mixername+"word" stream; a record reply carrying this sid fills videoUrl_w.
     */
    private String mSignalId1_word;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_teaching_video);
        mInitType = getIntent().getStringExtra("initType");
        cordId = getIntent().getStringExtra("codeId");
        patientid = getIntent().getStringExtra("patientid");
        calltime = getIntent().getStringExtra("calltime");
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = findViewById(R.id.add_bc);

        chronometer = findViewById(R.id.chronometer);
        rl_state = findViewById(R.id.rl_state);
        fl_viewLocation = findViewById(R.id.fl_viewLocation);
        ed_tl = findViewById(R.id.ed_tl);
        ed_wd = findViewById(R.id.ed_wd);
        mFl_oppositeVideo = findViewById(R.id.fl_oppositeVideo);


        getIntent();
          // The connector must exist before initReceivers, which takes its media and whiteboard
          // receivers, and before connect is called below.
          mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = findViewById(R.id.netWork);
        // Speed sampling posts its text through mHnadler; the timer is stopped in every teardown
        // path before the connector is released.
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        mNetWorkSpeedUtils.startShowNetSpeed();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endVideo();
            }
        });
        // The whiteboard must be initialised before the receivers, because
        // initRemoteWhiteboardReceiver uses remotePageManager and its selected page. Handlers are
        // registered before connect so that messages from the server reach them.
        initViews();
        initWhiteboard();
        initReceivers();

        String url = UserUtil.get2ConnectWsUrl();
        mediaServerWSProxy.connect(url);
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // Communication mode routes audio as a voice call for the session; onDestroy switches it
        // back to MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);


        // Collects only the permissions not yet granted, so an empty list means no request is
        // shown.
        List<String> missingPermissions = new ArrayList<>();
        boolean hasStoragePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasStoragePermission) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        boolean audioPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        if (!audioPermission) {
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]),
                    hasStoragePermission ? AUDIO_REQUEST_CODE : STORAGE_REQUEST_CODE);
        }
    }
    PopupWindow mPopWindow;
    /**
     * Asks the server for the byte count first, so the resp_bytes handler can fill mMobileCounter
     * before the user confirms saving. Then shows a 514 x 386 dp dialog with two exits.
     */
    private void endVideo() {
        mediaMessageReceiver.requestBytes();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_endvideo_edit, null);
        mPopWindow = new PopupWindow(view, DensityUtil.dip2px(this, 514), DensityUtil.dip2px(this, 386), true);
        // Inflated only to serve as the anchor view passed to showAtLocation.
        View parent = LayoutInflater.from(this).inflate(R.layout.fragment_homepage, null);
        mVideoname = view.findViewById(R.id.videoname);
        mPresentername = view.findViewById(R.id.presentername);

        mVideosynopsis = view.findViewById(R.id.videosynopsis);
        mHosName = view.findViewById(R.id.hosName);
        mHosName.setText(UserUtil.name);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Close without saving: stops recordings and closes the room, then tears down and finishes
        // without posting video details.
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clossRoom();
                // Teardown order: stop the speed timer, disconnect, release the media receiver's
                // WebRTC, release the connector, then null the field so onDestroy and the save
                // callback skip repeating it.
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                mPopWindow.dismiss();
                finish();
            }
        });
        // Save and close: the details post runs asynchronously while this handler nulls
        // mediaServerWSProxy right away. The post's success callback therefore finds null and only
        // navigates.
        view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clossRoom();
                alterCoreTimeLong(mVideoname.getText().toString(), mPresentername.getText().toString(),
                        mVideosynopsis.getText().toString());
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                mPopWindow.dismiss();
                finish();
            }
        });

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Dismisses the dialog on any key event, down or up, and returns false so the event is not
        // consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });


        mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Stops every recording started by recordVideo before closing the room.
     */
    private void clossRoom() {
        // Each record press appends to recordingSignalIds, so the same id can appear more than
        // once and stopRecord is then sent once per entry.
        for (String sid : recordingSignalIds) {
            if (sid != null && !sid.equals("")) {
                mediaMessageReceiver.stopRecord(sid);
            }
        }
        // The close request body is a form field "data" holding JSON with the websocket id from
        // UserUtil.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://doc-service.example/ultrasonic/close.action?");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged only by the reply containing the substring "success"; anything
                // else is shown raw.
                if (result.contains("success")) {
                    T.showShort(TestTeachingVideosActivity.this, "房间关闭成功");
                } else {
                    T.showShort(TestTeachingVideosActivity.this, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(TestTeachingVideosActivity.this, ex.toString());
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
     * Builds a comma-joined list in the order b, w, t, student, skipping empty entries. If
     * videoUrl_b is empty the list starts with the next entry, e.g. "w1,t1".
     */
    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        String videoaddress = "";
        if (!TextUtils.isEmpty(videoUrl_b)) {
            videoaddress = videoUrl_b;
        }
        if (!TextUtils.isEmpty(videoUrl_w)) {
            videoaddress = videoaddress + (videoaddress.isEmpty() ? "" : ",") + videoUrl_w;
        }
        if (!TextUtils.isEmpty(videoUrl_t)) {
            videoaddress = videoaddress + (videoaddress.isEmpty() ? "" : ",") + videoUrl_t;
        }
        if (!TextUtils.isEmpty(videoUrl_student)) {
            videoaddress = videoaddress + (videoaddress.isEmpty() ? "" : ",") + videoUrl_student;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // timelength is elapsed minutes rounded up, parsed from the chronometer text by
            // getChronometerSeconds.
            String videoTimeLong = getChronometerSeconds(chronometer);
            jsonObject.put("id", cordId);
            jsonObject.put("videoname", videoname);
            jsonObject.put("timelength", videoTimeLong);
            jsonObject.put("presentername", presentername);
            jsonObject.put("videosynopsis", videosynopsis);
            jsonObject.put("videoaddress", videoaddress);
            // mMobileCounter is set asynchronously by resp_bytes after endVideo's requestBytes, so
            // it may still be null here.
            jsonObject.put("flow", mMobileCounter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://doc-service.example/ultrasonic/modifyTeaching.action";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On a "success" reply the connection is torn down if still open. In both cases
                // the code-entry activity is started and this one finished, while a network error
                // only shows a toast and leaves navigation alone.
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
                    startActivity(new Intent(TestTeachingVideosActivity.this, TeachingVideoCodeActivity.class));
                    finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showLong(TestTeachingVideosActivity.this, ex.toString());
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
     * Looks up the controls and routes the five buttons to this activity's onClick, which
     * dispatches by view id.
     */
    private void initViews(){

        bigViewWebRTCView = (WebRTCView)findViewById(R.id.webrtc_videoview);
        // Aspect-fill crops the main video to fill its view rather than letterboxing it.
        bigViewWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        smallVideoView = (ViewGroup)findViewById(R.id.smallvideos_layout);

        buttonClearAll = (Button)findViewById(R.id.button_clearAll);

        buttonPrev =  (Button)findViewById(R.id.button_prev);
        button_drawW =  (Button)findViewById(R.id.button_drawW);
        button_drawB =  (Button)findViewById(R.id.button_drawB);

        buttonRecord =  (Button)findViewById(R.id.button_record);
        ll_function = (LinearLayout) findViewById(R.id.ll_function);
        textViewRecorderUrl =  (TextView)findViewById(R.id.recorder_url_textview);

        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        button_drawW.setOnClickListener(this);
        button_drawB.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
    }

    private void initWhiteboard(){
        whiteboard = (FSurfaceViewWhiteboard)findViewById(R.id.surfaceview_whiteboard);

        // Builds a three-letter whiteboard id: nextInt(25) yields 0..24, so each char is 'A'..'Y';
        // draws of 0, 2 and 24 give "ACY".
        Random r = new Random();
        char c1 = (char)(r.nextInt(25)+65);
        char c2 = (char)(r.nextInt(25)+65);
        char c3 = (char)(r.nextInt(25)+65);
        String wid = ""+c1+c2+c3;
        remotePageManager = new FPageManager(wid);
        // The activity listens before the first page is selected, so onPageSelected can move the
        // whiteboard to that page. whiteboardMessageSender is still null at that point, which its
        // null check handles.
        remotePageManager.addPageStateListener(this);

        // One page is created and index 0 selected before the manager is handed to the view, so
        // getSelectedPage has a page for setPage and for initRemoteWhiteboardReceiver.
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);

        whiteboard.setPageManager(remotePageManager);
        if(whiteboard != null){
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }

        whiteboard.setPaintStrokeSize(1);
    }

    /**
     * Links the whiteboard to the server. The handler applies incoming whiteboard messages to
     * remotePageManager and the view, and the sender listens for page changes and for actions on
     * the currently selected page. Only that page's action manager gets the sender here;
     * onPageSelected moves the listener on later page switches.
     */
    private void initRemoteWhiteboardReceiver(){
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));

        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown only when no dialog path has already done it and nulled the field.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    /**
     * Takes the media receiver from the connector and registers both media handlers on it.
     * VideoMessageHandler depends on mediaMessageHandlers for signal-id and receptor lookups, so
     * that object must exist before any message arrives.
     */
    private void initReceivers()
    {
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
     * Index into videoSizes, always 0 or 1: 0 selects 300 x 300 and 1 selects 100 x 100, in
     * pixels, for the small views.
     */
    private int isOnFullScreen = 0;
    private Size[] videoSizes = { new Size(300,300), new Size(100,100)};

    public void onFullScreen(){
        // checkShowScreenChangeButton runs before the resize and may reset the index to 0. For
        // example, with an empty list, onFullScreen ends with index 0, and resize2Model then has
        // no views to change.
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    public void onExitFullScreen(){
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }
    /**
     * Swaps the first child of fl_viewLocation with the first child of frameLayout and makes both
     * fill their new parent. If either frame has no child, nothing moves.
     */
    private void upDataView(FrameLayout frameLayout, int number) {
        View view = fl_viewLocation.getChildAt(0);
        View view1 = frameLayout.getChildAt(0);
        if (view == null) {
            return;
        }
        if (view1 == null) {
            return;
        }
        fl_viewLocation.removeView(view);
        frameLayout.removeView(view1);
        frameLayout.addView(view);
        fl_viewLocation.addView(view1);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) view1.getLayoutParams();

        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frameLayout.requestLayout();
        fl_viewLocation.requestLayout();
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.pullrtmp_btn){


        }else if(viewId == R.id.button_clearAll){
            // A clear-all is applied like a drawn action, taken through start, doing and finish
            // with no touch data.
            FAction action = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
            action.start(null);
            action.doing(null);
            action.finish(null);
        } else if (viewId == R.id.button_prev) {
            whiteboard.getPage().getActionManager().undoAction();
        } else if (viewId == R.id.button_gride) {

        } else if (viewId == R.id.button_record) {
            // Asks to record each of the two routed streams that has arrived; the server's answer
            // comes back as request_record_resp.
            if (mediaMessageReceiver != null) {
                if (mBcWebRtcView != null){

                    recordVideo(mBcWebRtcView);

                }
                if (mAdverseWebRtcView != null ){

                    recordVideo(mAdverseWebRtcView);

                }

            }
        } else if (viewId == R.id.button_stoprecord) {

        } else if (viewId == R.id.button_drawW) {
            if (mediaMessageReceiver != null) {
                // Asks the server to pull the RTMP stream mixername+"word"; when it arrives,
                // onAddedStream routes it into mFl_oppositeVideo.
                mediaMessageReceiver.requestPullRTMP( mixername+"word");
            }

        } else if (viewId == R.id.button_drawB) {
            if (mediaMessageReceiver != null) {
                    mediaMessageReceiver.requestPullRTMP(mixername);
            }
        }else if(viewId == R.id.button_sendBitmap){


            if(shotcutList==null||shotcutList.size()<=0){
                ToastUtil.ShowLongToast(this,"请先截图");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",patientid);//	患者主键ID
                jsonObject.put("ultrasonicrecordsid",cordId);
                jsonObject.put("filename",calltime);//	图片名称
                // The name sent in the query is calltime with each run of three spaces replaced by
                // "!".
                String name  = calltime.replace("   ","!");
                RequestParams params = new RequestParams("https://doc-service.example/ultrasonic/savePatientsattachments.action"+
                        "?id="+patientid+"&ultrasonicrecordsid="+cordId+"&name="+name);
                // Each screenshot is written to a file named files1.jpg, files2.jpg and so on,
                // then added to the request under the same key.
                for(int index=0;index<shotcutList.size();index++){
                    String key = "files"+(index+1);
                    File  file = getFile(shotcutList.get(index),key);
                    long size = file.length();
                    params.addBodyParameter(key,file);
                }
                sendImage(params);
                for(File f:files){
                    long size = f.length();
                    Log.e("onClick11: ",size+"" );

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the screenshot upload asynchronously; the outcome is only logged.
     */
    private void sendImage(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ",result );

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ",ex.toString());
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
     * 这个是把怎么bitmap 保存到sd并得到file的方法
     **/

    public File getFile(Bitmap bitmap, String name) {
        // Compresses in memory at JPEG quality 50, then copies the bytes into a file under
        // external storage through a 100 KB buffer. Because FileOutputStream truncates, an
        // existing file with that name is overwritten. Exceptions are only printed, and the File
        // is returned even when writing failed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + name + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int x = 0;
            byte[] b = new byte[1024 * 100];
            while ((x = is.read(b)) != -1) {
                fos.write(b, 0, x);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Sends the map as a form POST with OkHttp's blocking execute, so it must run off the main
     * thread, where Android throws NetworkOnMainThreadException. The reply body is printed, and
     * the response is closed in the finally block.
     */
    public void post(String urlpath, HashMap<String, String> params) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        final Request request = new Request.Builder()
                .post(formBody)
                .url(urlpath)
                .build();
        try {
            Response response = client.newCall(request).execute();
            try {
                System.out.println(response.body().string());
            } finally {
                if (response != null) response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * recordingSignalId keeps the last id sent to requestRecord; recordingSignalIds keeps every
     * one, for clossRoom to stop.
     */
    private String recordingSignalId;
    private List<String> recordingSignalIds = new ArrayList<>();

    private void recordVideo(WebRTCView webRTCView){
        // addWebRTCView stores the receiver in the view's tag. A remote receptor is mapped to its
        // signal id, while a local signal uses the self signal id. A tag of any other type, or
        // null, requests nothing.
        WebRTCMediaMessageReceiver WebRTCRec = (WebRTCMediaMessageReceiver)webRTCView.getTag();
        if (WebRTCRec instanceof WebRTCReceptor) {
            WebRTCReceptor rec = (WebRTCReceptor)WebRTCRec;
            String sid = mediaMessageHandlers.getSignalIdByWebRTCReceptor(rec);
            if (sid == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sid;
            recordingSignalIds.add(sid);
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
        if (WebRTCRec instanceof WebRTCSignal) {
            String sid = mediaMessageHandlers.getSelfSignalId();
            if (sid == null || sid.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sid;
            recordingSignalIds.add(sid);
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap gives null. Quality 100 keeps full JPEG quality, and Base64.DEFAULT
            // wraps the text with line breaks. Closing a ByteArrayOutputStream has no effect, so
            // toByteArray still works after close.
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
    public void onNewPage(FPage fPage, boolean remote) {

    }

    @Override
    public void onPageSelected(FPage fPage, boolean remote) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Moves the outgoing-action listener from the old page to the new one, so only the
                // shown page's actions are sent. The gesture listener is cleared on the page being
                // left.
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }

                whiteboard.setPage(fPage);
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    @Override
    public void onPageDelete(FPage fPage, boolean remote) {
    }


    /**
     * Swaps streams and tags between a tapped small view and the big view, so that each view's tag
     * keeps naming the receiver whose stream it shows.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v instanceof WebRTCView){
                WebRTCView smallWebRTCView = (WebRTCView)v;
                WebRTCMediaMessageReceiver smallMsgReceive = (WebRTCMediaMessageReceiver)smallWebRTCView.getTag();

             //小窗口和大窗口切换
                bigViewWebRTCView.setStream(smallMsgReceive.getWebRTCMediaStream().getMediaStream());//切换大小窗口
                WebRTCMediaMessageReceiver msgReceive = (WebRTCMediaMessageReceiver)bigViewWebRTCView.getTag();

                smallWebRTCView.setStream(msgReceive.getWebRTCMediaStream().getMediaStream());//切换大小窗口

                bigViewWebRTCView.setTag(smallMsgReceive);
                smallWebRTCView.setTag(msgReceive);
            }
        }
    }

    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();


    private class VideoMessageHandler extends MessageHandler{
        public VideoMessageHandler(){
            // Only these action names are dispatched to this handler; handlerMessage compares
            // m.action against them in turn.
            handleredAction.add("onJoinHub");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
            handleredAction.add("onAddedStream");
            handleredAction.add("request_record_resp");
            handleredAction.add("resp_bytes");
            handleredAction.add("addRTMPSignal_resp_failed");
        }

        @Override
        public boolean handlerMessage(HandlerMessage m) {
            if(m.action.equals("onJoinHub")){
                // Nothing is done until at least one local signal exists. Then this handler is
                // attached to every current receptor, so their stream events reach onAddedStream,
                // and both RTMP pulls are requested.
                final List<WebRTCSignal> localWebRTCSignals = mediaMessageReceiver.getLocalSignals();
                if(localWebRTCSignals == null || localWebRTCSignals.size() == 0){
                    return false;
                }
                List<WebRTCReceptor> rets = mediaMessageReceiver.getWebRTCReceptors();
                for(int i=0;i<rets.size();++i){
                    rets.get(i).addMessageHandler(this);
                }
                TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localWebRTCSignals.get(0).getWebRTCMediaStream();
                    }
                });
                if (mediaMessageReceiver != null) {

                    mediaMessageReceiver.requestPullRTMP( mixername+"word");
                }

                if (mediaMessageReceiver != null) {

                    mediaMessageReceiver.requestPullRTMP( mixername);

                }

            }else if(m.action.equals("onRemoteSignalStop")){
                final WebRTCReceptor rec = (WebRTCReceptor)m.extraData;
                TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if(m.action.equals("onRemoteSignalStart")){
                // Attaches this handler to the receptor of a newly started remote signal, so its
                // onAddedStream also arrives here.
                final Signal signal = (Signal)m.data;
                WebRTCReceptor rec = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if(rec != null){
                    rec.addMessageHandler(this);
                }
            } else if(m.action.equals("onAddedStream")){
                final WebRTCReceptor rec = (WebRTCReceptor)m.data;

                // The receptor reported as the audio mixer gets no view; this is the only branch
                // that returns true.
                if(rec == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebRTCView view = createWebRTCView();
                        addWebRTCView(rec, view);
                    }
                });
            } else if(m.action.equals("addRTMPSignal_resp_failed")){
                final Map resp = (Map)m.data;
                TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String err = (String) resp.get("err");
                        if (err == null) {
                            Toast.makeText(TestTeachingVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else if (err.equals("added")) {
                            Toast.makeText(TestTeachingVideosActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                        } else if (err.equals("nostream")) {
                            Toast.makeText(TestTeachingVideosActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TestTeachingVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if(m.action.equals("request_record_resp")){
                final Map rdata = (Map)m.data;
                int ret =((Integer)(rdata.get("ret"))).intValue();
                // A positive ret means recording started. The url is matched by sid: mSignalId1
                // fills videoUrl_b and ed_tl, mSignalId1_word fills videoUrl_w and ed_wd, and the
                // self signal's URL is not stored.
                if(ret > 0){
                    final String url = (String)rdata.get("url");
                    TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String sid = (String) rdata.get("sid");

                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {

                            } else {
                                if (sid.equals(mSignalId1)) {
                                    videoUrl_b = url;
                                    ed_tl.setText(url);
                                } else if (sid.equals(mSignalId1_word)) {
                                    videoUrl_w = url;
                                    ed_wd.setText(url);
                                }
                            }
                            Toast.makeText(TestTeachingVideosActivity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });
                }else{
                    final String err = (String)rdata.get("err");
                    // Only "no_signal" and "recording" produce a toast and hide the button; any
                    // other error is dropped silently.
                    if(err.equals("no_signal")){
                        TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TestTeachingVideosActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                    }else if (err.equals("recording")){
                        TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TestTeachingVideosActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                    }
                    return false;
                }
            }else if (m.action.equals("resp_bytes")) {
                final Map resp = (Map) m.data;
                TestTeachingVideosActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TestTeachingVideosActivity.this,"下行数据"+String.valueOf(resp.get("bytes")),Toast.LENGTH_LONG).show();
                        // The byte count is cast to int and divided by GB. For example, 536870912
                        // bytes gives 0.5, stored as "0.5".
                        double v = (int)resp.get("bytes") / (double) GB;
                        mMobileCounter = "" + v;
                    }
                });
            }

            return false;
        }
    }

    /**
     * Black background shows until video frames arrive.
     */
    private WebRTCView createWebRTCView(){
        WebRTCView view = new WebRTCView(this);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * Tags the view with its receptor and routes it by signal id. With mixername "room1", the
     * signal "room1" goes to mAdd_bc and becomes mAdverseWebRtcView, and "room1word" goes to
     * mFl_oppositeVideo and becomes mBcWebRtcView. Any other id starts the session timer.
     */
    private void addWebRTCView(WebRTCReceptor receptor, WebRTCView vw){

        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
         {
        Size videoSize = videoSizes[isOnFullScreen];
        // The tag is what recordVideo and OnSmallWebRTCClick read back to find the receiver.
        vw.setTag(receptor);
        if(receptor != null && receptor.getWebRTCMediaStream() != null){
            vw.setStream(receptor.getWebRTCMediaStream().getMediaStream());
        }
             if (mSignalId.equals(mixername)){
                 mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
                 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                 mAdverseWebRtcView = vw;
                 mAdd_bc.addView(vw, params);
                 mAdd_bc.requestLayout();
                 mAdd_bc.setVisibility(View.VISIBLE);
             } else if (mSignalId.equals(mixername+"word")){
                 mSignalId1_word = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
                 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                 mBcWebRtcView = vw;
                 mFl_oppositeVideo.addView(vw, params);
                 mFl_oppositeVideo.requestLayout();
                 rl_state.setVisibility(View.VISIBLE);
             } else {

                 // Setting the base only once keeps the elapsed time running across later streams.
                 if (!chronometerStarted) {
                     chronometer.setBase(SystemClock.elapsedRealtime());
                     chronometerStarted = true;
                 }
                 chronometer.start();
                 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                 vw.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
             }

        checkShowScreenChangeButton();
        }
    }

    /**
     * Removes the first small view whose tag is the same receptor object, compared by reference,
     * then re-checks the full-screen index.
     */
    private void removeWebRTCView(WebRTCReceptor receptor){
        for(int i=0;i<list.size();++i){
            if(list.get(i).getTag() == receptor){
                smallVideoView.removeView(list.get(i));
                list.remove(i);
                break;
            }
        }
        smallVideoView.requestLayout();
        checkShowScreenChangeButton();
    }

    /**
     * Its only effect is resetting isOnFullScreen to 0 when the list is empty.
     */
    private void checkShowScreenChangeButton(){
        if(list.size()>0){
        }
        else{
            isOnFullScreen = 0;
        }
    }

    /**
     * Applies the chosen pixel size to every small view; each view's params must be LinearLayout
     * params.
     */
    private void resize2Model(Size size){

        for(int i=0;i<list.size();++i){
            WebRTCView view = list.get(i);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)view.getLayoutParams();
            p.width = size.getWidth();
            p.height = size.getHeight();
            smallVideoView.updateViewLayout(view, p);
        }
        smallVideoView.requestLayout();
    }
    /**
     * Returns elapsed whole minutes, rounded up on any leftover second, from the chronometer text.
     * "05:01" (5 chars) gives 6, "12:00" gives 12, and "1:05:30" (7 chars) gives 60 + 5 + 1 = 66.
     * Text of any other length gives "0".
     */
    public String getChronometerSeconds(Chronometer chronometer) {
        String t = chronometer.getText().toString();
        if (t.length() == 7) {
            String[] f = t.split(":");
            int hour = Integer.parseInt(f[0]) * 60;
            int minute = Integer.parseInt(f[1]);
            int second = Integer.parseInt(f[2]);
            if (second > 0) {
                return String.valueOf(hour + minute + 1);
            } else {
                return String.valueOf(hour + minute);
            }
        } else if (chronometer.getText().length() == 5) {
            String[] f = t.split(":");
            int minute = Integer.parseInt(f[0]) ;
            int second = Integer.parseInt(f[1]);
            if (second > 0) {
                return String.valueOf(minute + 1);
            } else {
                return String.valueOf(minute);
            }

        } else {
            return String.valueOf(0);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Back opens the end-session dialog instead of leaving. super.onKeyDown is not called
            // for any key, and false is returned every time.
            case KeyEvent.KEYCODE_BACK:
                endVideo();
                break;
        }
        return false;

    }
}
