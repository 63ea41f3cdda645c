/*
 * Runs a live video session: it reads session values from the launching intent, opens the
 * media-server WebSocket connector, and registers handlers on its media receiver so that stream
 * events add or remove WebRTC views, either in the large frame (the stream whose signal id equals
 * mixername) or in a RecyclerView list. A shared whiteboard page manager is wired to the same
 * connector, so local drawing actions are sent out and remote ones applied. The record and RTMP
 * buttons send requests, and VideoMessageHandler turns the replies into recording URLs and toasts.
 * onCreate must run initWhiteboard before initReceivers, because the remote whiteboard wiring
 * needs remotePageManager and its selected page. Hanging up through the dialog, or destroying the
 * activity, disconnects and releases the connector.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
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
 * Implements the click listener for the control buttons and the page-state listener for the
 * whiteboard pages; the API level annotation matches android.util.Size, which videoSizes uses.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StudentVideos3Activity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {
    /**
     * Shows the elapsed session time; getChronometerSeconds later parses its displayed text back
     * into a number.
     */
    private Chronometer chronometer;
    /**
     * Guard so that only the first listed stream resets the chronometer base.
     */
    private boolean chronometerStarted;
    private String calltime;
    private FrameLayout mAdd_bc;
    private WebRTCView mBcWebRtcView;//大屏试图
    /**
     * A record response whose sid equals this value stores its URL in videoUrl_w.
     */
    private String mSignalId1_word;
    /**
     * Downlink traffic in gigabytes as a decimal string, set by the resp_bytes branch and sent as
     * "flow" in alterCoreTimeLong.
     */
    private String mMobileCounter;
    private String mInitType;
    private TextView mHosName;
    /**
     * Taken from the launching intent and sent as the record id in alterCoreTimeLong.
     */
    private String cordId;
    private String patientid;
    private EditText mVideoname;
    private EditText mPresentername;
    private EditText mVideosynopsis;
    private AlertDialog dialog;
    /**
     * Signal id of the stream that goes to the large frame in addWebRTCView; also the name passed
     * with the RTMP pull request.
     */
    private String mixername;
    private TextView mNetWork;
    /**
     * Signal id looked up for the most recent stream given to addWebRTCView.
     */
    private String mSignalId;
    /**
     * Signal id of the large-frame stream, used to route its recording URL into videoUrl_b.
     */
    private String mSignalId1;
    /**
     * Network speed monitor that is given mHnadler; its timer is stopped at hang-up or in
     * onDestroy.
     */
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private RecyclerView recyclerView;
    private VideoMessageHandler videoMessageHandler;

    /**
     * Created with no Looper argument during construction on the main thread, so handleMessage
     * runs there and may set view text; messages with what 100 carry the speed text shown in
     * mNetWork.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    mNetWork.setText(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * These four recording URLs are joined with commas into "videoaddress" by alterCoreTimeLong.
     */
    String videoUrl_b = "";//大屏录制地址
    String videoUrl_t = "";//小屏录制地址
    String videoUrl_w = "";//word录制地址
    String videoUrl_student = "";//学生录制地址
    private MediaServerConnector mediaServerWSProxy;
    private TextView roomNumberText;
    private FSurfaceViewWhiteboard whiteboard;
    private WhiteboardMessageSender whiteboardMessageSender;
    private VidesAdapter videosAdapter;
    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();
    PopupWindow mPopWindow;
    /**
     * True while the student view is visible; each bt_videoState click flips it.
     */
    boolean videoPlayState = true;
    private Button bt_videoState;
    private Button buttonClearAll;
    private Button buttonPrev;
    private Button buttonRecord;
    private Button buttonStopRecord;
    private Button buttonPushRTMP;
    private RelativeLayout ll_student;
    /**
     * Views that resize2Model resizes; checkShowScreenChangeButton forces normal size when this
     * list is empty.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<>();
    /**
     * Backing list of the video adapter; each view's tag holds the receiver whose stream that row
     * shows.
     */
    private List<WebRTCView> mWebRTCViews;
    private MediaMessageHandlers mediaMessageHandlers;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private FPageManager remotePageManager;
    private String recordingSignalId;
    /**
     * Index into videoSizes: 0 for normal size, 1 for the full-screen size.
     */
    private int isOnFullScreen = 0;
    /**
     * Width and height in pixels written into the layout params: index 0 gives 300 by 300, index 1
     * gives 100 by 100.
     */
    private Size[] videoSizes = {new Size(300, 300), new Size(100, 100)};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video2);
        this.mWebRTCViews = new ArrayList<>();//存放webrtcView集合，视频区域
        // Each extra read here is null when the caller did not supply it.
        mInitType = getIntent().getStringExtra("initType");
        cordId = getIntent().getStringExtra("cordId");
        patientid = getIntent().getStringExtra("patientid");
        calltime = getIntent().getStringExtra("calltime");
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = findViewById(R.id.add_bc);//大屏
        chronometer = findViewById(R.id.chronometer);
        recyclerView = findViewById(R.id.video_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads mWebRTCViews, which is created above before any row can be bound.
        videosAdapter = new VidesAdapter();
        recyclerView.setAdapter(videosAdapter);
        Intent getOutHostParameter = getIntent();
        // Created before initReceivers, which pulls its media receiver and whiteboard receiver
        // from this connector.
        mediaServerWSProxy = new MediaServerConnector(this);
        //网速监听
        mNetWork = findViewById(R.id.netWork);
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        // Speed updates arrive through mHnadler until stopTimer is called on hang-up or in
        // onDestroy.
        mNetWorkSpeedUtils.startShowNetSpeed();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {//结束视频
            @Override
            public void onClick(View view) {
                endVideo();
            }
        });
        // initWhiteboard must run before initReceivers, which ends by wiring the remote whiteboard
        // to the page manager created there.
        initViews();
        initWhiteboard();
        initReceivers();
        // Connecting only after all handlers are registered means the connector's first messages
        // already find them.
        String wsUrl = UserUtil.get2ConnectWsUrl();
        if (wsUrl != null) {
            mediaServerWSProxy.connect(wsUrl);
        } else {
            // Without a URL no connection is opened, so no stream views will appear; only a toast
            // tells the user.
            ToastUtil.ShowLongToast(this, "流媒体地址未获取到,请退出重试");
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts audio into call mode for the session; onDestroy sets it back to MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void endVideo() {
        // Asks the server for the downlink byte count before the dialog opens; the reply comes
        // back as resp_bytes and fills mMobileCounter.
        mediaMessageReceiver.requestBytes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.view_dialog, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.dialog_message)).setText("现在正在进行视频通话是否挂断？");
        dialog = builder.create();
        // The dialog can close only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button no = view.findViewById(R.id.dialog_bt_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog only; the session and connector keep running.
                dialog.dismiss();
            }
        });
        no.setText("取消");
        Button yes = view.findViewById(R.id.dialog_bt_yes);
        yes.setText("挂断");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown runs once: the field is set to null afterwards, so onDestroy, which
                // checks the same field, skips it.
                if (mediaServerWSProxy != null) {
                    // Order of release: stop the speed timer, close the socket, release WebRTC
                    // resources held by the media receiver, then release the connector itself.
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                dialog.dismiss();
                // finish leads to onDestroy, which now only restores the audio mode.
                finish();
            }
        });
    }

    //教学结束修改会议时长与录制地址
    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        // Joins the non-empty URLs in the order large, word, small, student; for example
        // videoUrl_b "x", videoUrl_t "y" and the other two empty give "x,y".
        String videoaddressall = "";
        if (!TextUtils.isEmpty(videoUrl_b)) {
            videoaddressall += videoUrl_b;
        }
        if (!TextUtils.isEmpty(videoUrl_w)) {
            videoaddressall += ("," + videoUrl_w);
        }
        if (!TextUtils.isEmpty(videoUrl_t)) {
            videoaddressall += ("," + videoUrl_t);
        }
        if (!TextUtils.isEmpty(videoUrl_student)) {
            videoaddressall += ("," + videoUrl_student);
        }
        JSONObject json = new JSONObject();
        try {
            // The time length sent is the chronometer's shown time in whole minutes, rounded up.
            String chronometerSeconds = getChronometerSeconds(chronometer);
            json.put("id", cordId);//ID
            json.put("videoname", videoname);//视频名
            json.put("timelength", chronometerSeconds);//通话时间
            json.put("presentername", presentername);//主讲人
            json.put("videosynopsis", videosynopsis);//描述
            json.put("videoaddress", videoaddressall);//地址
            // When no resp_bytes reply has arrived, mMobileCounter is null and JSONObject.put with
            // a null value leaves "flow" out of the object.
            json.put("flow", mMobileCounter);//流量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams entity = new RequestParams("https://server.example/ultrasonic/modifyTeaching.action");
        entity.addBodyParameter("data", json.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // Success is judged only by whether the reply text contains "success"; the result
                // is logged, not shown.
                if (res.contains("success")) {
                    Log.e("onSuccess: ", "成功");
                } else {
                    Log.e("onSuccess: ", "失败");
                }
                // On any reply, success or not, the user moves to TeachingVideoCodeActivity and
                // this activity closes.
                startActivity(new Intent(StudentVideos3Activity.this, TeachingVideoCodeActivity.class));
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport error only a toast is shown and the activity stays open.
                T.showLong(StudentVideos3Activity.this, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //视频结束关闭房间号
    private void clossRoom() {
        // Sends the current wsId as the room id; the outcome is shown as a toast and nothing else
        // changes.
        JSONObject json = new JSONObject();
        try {
            json.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams entity = new RequestParams("https://server.example/ultrasonic/close.action?");
        entity.addBodyParameter("data", json.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // Any reply without "success" is shown to the user as raw text.
                if (res.contains("success")) {
                    T.showShort(StudentVideos3Activity.this, "房间关闭成功");
                } else {
                    T.showShort(StudentVideos3Activity.this, res);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(StudentVideos3Activity.this, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initViews() {
        buttonPushRTMP = findViewById(R.id.pullrtmp_btn);
        buttonClearAll = findViewById(R.id.button_clearAll);
        buttonPrev = findViewById(R.id.button_prev);
        buttonRecord = findViewById(R.id.button_record);//录制按钮
        buttonStopRecord = findViewById(R.id.button_stoprecord);//停止录制按钮
        bt_videoState = findViewById(R.id.bt_videoState);//切换学生视图按钮
        ll_student = findViewById(R.id.ll_student);//学生视图
        // The stop-record button starts hidden; the record-failure branches for "no_signal" and
        // "recording" make it visible.
        buttonStopRecord.setVisibility(View.GONE);

        buttonPushRTMP.setOnClickListener(this);
        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
        buttonStopRecord.setOnClickListener(this);
        bt_videoState.setOnClickListener(this);
    }

    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);
        String roomid = "";
        Random random = new Random();
        // random.nextInt(25) gives 0 to 24, so adding 65 yields a character from 'A' through 'Y';
        // for draws 0, 1 and 2 the room id becomes "ABC".
        char i1 = (char) (random.nextInt(25) + 65);//随机大写字母
        char i2 = (char) (random.nextInt(25) + 65);//随机大写字母
        char i3 = (char) (random.nextInt(25) + 65);//随机大写字母
        roomid = roomid + i1;
        roomid = roomid + i2;
        roomid = roomid + i3;
        // The three-letter room id keys the page manager that both the local whiteboard and the
        // remote handler work on.
        remotePageManager = new FPageManager(roomid);
        remotePageManager.addPageStateListener(this);
        // Creates a first page and selects index 0, so getSelectedPage below and in
        // initRemoteWhiteboardReceiver has a page to return.
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null) {
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }
        // Drawing starts with a stroke size of 1.
        whiteboard.setPaintStrokeSize(1);
    }

    private void initRemoteWhiteboardReceiver() {
        // The sender is built from the connector's whiteboard receiver and the connector itself,
        // so local changes go out over the same socket.
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        // The incoming handler applies remote whiteboard messages to remotePageManager and the
        // visible whiteboard, and gets the sender as well.
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        // The sender hears page-level changes as well as action changes on the selected page;
        // onPageSelected later moves the action listener whenever the page changes.
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    @Override
    protected void onDestroy() {
        // Runs the same teardown as the hang-up button, unless that button already released the
        // connector and set it to null.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    private void initReceivers() {
        // The connector receiver watches the connection itself, while the two handlers below react
        // to media messages.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        // MediaMessageHandlers keeps the signal-id and receptor lookups that recordVideo,
        // addWebRTCView and VideoMessageHandler query.
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();

        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);

        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);
        // Called last because it needs the whiteboard receiver of the connector created in
        // onCreate.
        initRemoteWhiteboardReceiver();
    }

    /**
     * checkShowScreenChangeButton may put the index back to 0 when there are no small views, so
     * the size applied is then the normal one.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_videoState:
                // While the student view is showing, a click hides it; the next click shows it
                // again, and the label follows the state.
                if (videoPlayState) {
                    ll_student.setVisibility(View.GONE);
                } else {
                    ll_student.setVisibility(View.VISIBLE);
                }
                bt_videoState.setText(videoPlayState ? "小屏" : "全屏");
                videoPlayState = !videoPlayState;
                break;
            case R.id.button_clearAll:
                // Builds a clear-all action on the current page and drives its whole start, doing
                // and finish sequence at once, with no input event.
                FAction clearAllAction = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
                clearAllAction.start(null);
                clearAllAction.doing(null);
                clearAllAction.finish(null);
                break;
            case R.id.button_prev:
                // Undoes the most recent action on the page currently shown.
                whiteboard.getPage().getActionManager().undoAction();
                break;
            case R.id.button_record:
                // Recording needs both the media receiver and a stream in the large frame; without
                // them the click does nothing.
                if (mediaMessageReceiver != null && mBcWebRtcView != null) {
                    recordVideo(mBcWebRtcView);
                }
                break;
            case R.id.pullrtmp_btn:
                if (mediaMessageReceiver != null) {
                    // Asks the server to pull RTMP for mixername; failures come back as
                    // addRTMPSignal_resp_failed and are shown as toasts.
                    mediaMessageReceiver.requestPullRTMP(mixername);
                }
                break;
        }
    }

    public File getFile(Bitmap bmp, String filePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 50 in memory, then copies the bytes to external storage in
        // 100 KB chunks; for filePath "a" the file is "a.jpg" at the storage root.
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + filePath + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024 * 100];
            int temp = 0;
            while ((temp = is.read(buffer)) != -1) {
                fos.write(buffer, 0, temp);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, so callers cannot tell from the result
        // whether it holds data.
        return file;
    }

    /**
     * Sends each map entry as a form field; HashMap iteration order is unspecified, so the field
     * order can vary.
     */
    public void post(String url, HashMap<String, String> maps) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : maps.keySet()) {
            formBuilder.add(key, maps.get(key));
        }
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().
                post(formBody).
                url(url).
                build();
        // execute blocks the calling thread until the response arrives, so this must be called off
        // the main thread; the response is closed by try-with-resources after its body is printed.
        try (Response response = client.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binary units: KB is 1024, MB 1,048,576 and GB 1,073,741,824, all held as long.
     */
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = MB * KB;

    private void recordVideo(WebRTCView webRTCView) {
        // The view's tag holds the receiver set when the view was created: a WebRTCReceptor for
        // remote streams, a WebRTCSignal for the local one.
        WebRTCMediaMessageReceiver webRTCMediaMessageReceiver = (WebRTCMediaMessageReceiver) webRTCView.getTag();
        if (webRTCMediaMessageReceiver instanceof WebRTCReceptor) {
            WebRTCReceptor webRTCReceptor;
            webRTCReceptor = (WebRTCReceptor) webRTCMediaMessageReceiver;
            // For a remote stream the signal id comes from the receptor lookup; a null id stops
            // the request with a toast.
            String sid = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
            if (sid == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sid;
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }

        if (webRTCMediaMessageReceiver instanceof WebRTCSignal) {
            // For the local stream the own signal id is used; null or empty stops the request with
            // a toast.
            String selfsid = mediaMessageHandlers.getSelfSignalId();
            if (selfsid == null || selfsid.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = selfsid;
            // The reply arrives asynchronously as request_record_resp in VideoMessageHandler.
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap yields null rather than an empty string.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // ByteArrayOutputStream.close has no effect, so toByteArray still works afterwards
                // and closing again in finally is harmless.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output.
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
    public void onNewPage(FPage newPage, boolean remote) {

    }

    @Override
    public void onPageSelected(FPage selectedPage, boolean remote) {
        // Swapping the page touches the whiteboard view, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    // Detaches the sender and gesture listener from the old page so that it stops
                    // sending changes once it is no longer shown.
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }
                whiteboard.setPage(selectedPage);
                // The sender is null until initRemoteWhiteboardReceiver has run, and in that case
                // the new page gets no action listener.
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });

    }


    @Override
    public void onPageDelete(FPage deletedPage, boolean remote) {

    }

    private WebRTCView createWebRTCView() {
        WebRTCView ret = new WebRTCView(this);
        // Black shows in the view until video frames arrive.
        ret.setBackgroundColor(Color.BLACK);
        return ret;
    }

    private void addWebRTCView(WebRTCReceptor webRTCReceptor, WebRTCView webRTCView) {
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
        Size size = videoSizes[isOnFullScreen];
        // The tag is how removeWebRTCView, recordVideo and the adapter later find this view's
        // receiver.
        webRTCView.setTag(webRTCReceptor);
        // A receptor without a media stream still gets a view, but no stream is attached to it
        // here.
        if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
            webRTCView.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
        }
        // Only the stream whose signal id equals mixername goes to the large frame; any other is
        // appended to the list.
        if (mSignalId.equals(mixername)) {//在大屏幕上显示
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // A later match replaces the mBcWebRtcView reference, so removeWebRTCView and
            // recording then act on the newest large view.
            mBcWebRtcView = webRTCView;
            mAdd_bc.addView(mBcWebRtcView, l);
            mAdd_bc.requestLayout();
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
        } else {//在小屏幕列表中显示
            // The first small view sets the base, so the shown time counts from its arrival.
            // Calls for later small views change nothing.
            if (!chronometerStarted) {
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometerStarted = true;
            }
            // Called for every listed stream; start on a chronometer that is already running
            // leaves it running.
            chronometer.start();
            mWebRTCViews.add(webRTCView);
            videosAdapter.notifyDataSetChanged();
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor webRTCReceptor) {
        // Receivers are compared by identity; if the receiver is not the large view's tag, the
        // first list row tagged with it is removed, and an unknown receiver changes nothing.
        if (mBcWebRtcView == null || mBcWebRtcView.getTag() == null || mBcWebRtcView.getTag() != webRTCReceptor) {
            for (int i = 0; i < this.mWebRTCViews.size(); i++) {
                if (mWebRTCViews.get(i).getTag() == webRTCReceptor) {
                    mWebRTCViews.remove(i);
                    videosAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // The large view leaves the frame, but mBcWebRtcView still refers to it, so the record
            // button can still target it.
            mAdd_bc.removeView(mBcWebRtcView);
        }
    }

    private void checkShowScreenChangeButton() {
        // With no small views the index is forced back to 0; otherwise the current mode is kept.
        if (smallWebRTCViewArray.size() > 0) {
        } else {
            isOnFullScreen = 0;
        }
    }

    private void resize2Model(Size size) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i++) {
            // The cast needs each view's parent to be a LinearLayout; the params object is changed
            // in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smallWebRTCViewArray.get(i).getLayoutParams();
            layoutParams.width = size.getWidth();
            layoutParams.height = size.getHeight();
        }
    }

    public String getChronometerSeconds(Chronometer ch) {
        // The chronometer shows "MM:SS", or "H:MM:SS" from one hour on, and the returned count is
        // whole minutes, rounded up.
        String string = ch.getText().toString();
        int i = 0;
        // For "1:02:03" this gives 1*60+2 = 62 and, since 3 seconds is more than 0, 63.
        if (string.length() == 7) {
            String[] split = string.split(":");
            int sumTime = (Integer.parseInt(split[0]) * 60) + Integer.parseInt(split[1]);
            if (Integer.parseInt(split[2]) > 0) {
                sumTime = sumTime + 1;
            }
            i = sumTime;
        } else if (string.length() == 5) {
            String[] split = string.split(":");
            int sumTime = Integer.parseInt(split[0]);
            if (Integer.parseInt(split[1]) > 0) {
                sumTime += 1;
            }
            i = sumTime;
        }
        // Any other text length, such as "10:00:00", falls through and yields "0".
        return String.valueOf(i);
    }

    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    /**
     * Counts record replies whose sid matched none of the known signals, so the first such URL
     * starts videoUrl_student and later ones are appended after commas.
     */
    int videoNum = 0;

    /**
     * Listens for the actions named in its constructor and updates views and recording state; each
     * branch that touches views posts its work to the UI thread.
     */
    private class VideoMessageHandler extends MessageHandler {
        public VideoMessageHandler() {
            // Each name added here is an action this handler handles; handlerMessage branches on
            // the same names.
            handleredAction.add("onJoinHub");//服务
            handleredAction.add("onRemoteSignalStart");//远端信号开始（对端）
            handleredAction.add("onRemoteSignalStop");//远端信号停止（对端）
            handleredAction.add("onAddedStream");//新增流（本端）
            handleredAction.add("request_record_resp");// 开始录制
            handleredAction.add("resp_bytes");// 得到下行流量
            handleredAction.add("addRTMPSignal_resp_failed");
        }

        @Override
        public boolean handlerMessage(HandlerMessage msg) {
            if (msg.action.equals("onJoinHub")) {//加入中心
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();//获取本地流
                // With no local signal the join is left unhandled: no receptor gets this handler
                // and no local view is added.
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }
                List<WebRTCReceptor> webRTCReceptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < webRTCReceptors.size(); i++) {
                    WebRTCReceptor webRTCReceptor = webRTCReceptors.get(i);
                    // Attaching this handler to every known receptor lets their stream events,
                    // such as onAddedStream, reach it.
                    webRTCReceptor.addMessageHandler(this);
                }
                StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first local signal gets a row, and only if its stream exists;
                        // the row is tagged with that WebRTCSignal.
                        if (webRTCSignals.get(0).getWebRTCMediaStream() != null) {
                            WebRTCView webRTCView = new WebRTCView(StudentVideos3Activity.this);
                            webRTCView.setTag(webRTCSignals.get(0));
                            webRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                            webRTCView.setBackgroundColor(Color.BLACK);
                            mWebRTCViews.add(webRTCView);
                            videosAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (msg.action.equals("onRemoteSignalStop")) {// 去除流
                // The stopped receptor is carried in extraData, unlike the other actions, which
                // use data.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) msg.extraData;
                StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);
                    }
                });
            } else if (msg.action.equals("onRemoteSignalStart")) {// 远端流开始
                Signal signal = (Signal) msg.data;
                // A null lookup means the signal has no receptor yet, so nothing is attached.
                WebRTCReceptor webRTCReceptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (webRTCReceptor != null) {
                    webRTCReceptor.addMessageHandler(this);
                }
            } else if (msg.action.equals("onAddedStream")) {//当前媒体流添加事件
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) msg.data;
                // The audio-mixer stream gets no view; this is the one branch that returns true.
                if (webRTCReceptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are created inside the UI-thread runnable because Android views
                        // must be built on that thread.
                        WebRTCView webRTCView = createWebRTCView();
                        addWebRTCView(webRTCReceptor, webRTCView);
                    }
                });
            }else if (msg.action.equals("addRTMPSignal_resp_failed")) {
                final Map response = (Map) msg.data;
                StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing err, or any value other than "added" or "nostream", gets the
                        // generic failure toast.
                        String err = (String) response.get("err");//错误码
                        if (err == null) {
                            Toast.makeText(StudentVideos3Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else {
                            if (err.equals("added")) {
                                Toast.makeText(StudentVideos3Activity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            } else if (err.equals("nostream")) {
                                Toast.makeText(StudentVideos3Activity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StudentVideos3Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else if (msg.action.equals("request_record_resp")) {// 開始錄製
                final Map datas = (Map) msg.data;
                // A ret above 0 means the recording started; the cast needs the value to be an
                // Integer.
                int ret = (Integer) datas.get("ret");//返回錄制状态
                if (ret > 0) {//录制成功
                    final String url = (String) datas.get("url");//录制地址
                    StudentVideos3Activity.this.runOnUiThread(new Runnable() {//更新UI
                        @Override
                        public void run() {
                            String sid = (String) datas.get("sid");
                            // The sid selects the slot: own signal goes to videoUrl_t, the
                            // large-frame signal to videoUrl_b, the word signal to videoUrl_w, and
                            // any other is appended to videoUrl_student, so two student URLs u1
                            // and u2 give "u1,u2".
                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (sid.equals(mSignalId1)) {
                                videoUrl_b = url;
                            } else if (sid.equals(mSignalId1_word)) {
                                videoUrl_w = url;
                            } else {
                                videoNum++;
                                if (videoNum == 1) {
                                    videoUrl_student = url;
                                } else {
                                    videoUrl_student += "," + url;
                                }
                            }
                            Toast.makeText(StudentVideos3Activity.this, "开始录制", Toast.LENGTH_LONG).show();
                            // After a successful start the record button is hidden.
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });
                } else {//录制失败
                    String err = (String) datas.get("err");
                    // Both "no_signal" and "recording" hide the record button and show the stop
                    // button; any other err changes nothing on screen.
                    if (err.equals("no_signal")) {//沒有流數據
                        StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideos3Activity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (err.equals("recording")) {// 正在錄制
                        StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideos3Activity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            } else if (msg.action.equals("resp_bytes")) {// 得到下行流量
                final Map datas = (Map) msg.data;
                StudentVideos3Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw byte count is shown in a toast before being converted below.
                        Toast.makeText(StudentVideos3Activity.this, "下行数据" + String.valueOf(datas.get("bytes")), Toast.LENGTH_LONG).show();
                        // Converts the byte count to gigabytes as a decimal string, e.g. 536870912
                        // bytes gives "0.5". The map value must be an Integer for the (int) cast.
                        mMobileCounter = ((double) (int) datas.get("bytes") / GB) + "";
                    }
                });
            }


            // Every action except the audio-mixer case ends here with false.
            return false;
        }
    }

    /**
     * Shows mWebRTCViews as rows: each bind copies the stored view's stream and tag into the
     * holder's own WebRTCView.
     */
    private class VidesAdapter extends RecyclerView.Adapter {
        private static final int TYPE_SELF = 0;
        private static final int TYPE_OTHERS = 1;
        private boolean isContainSelf = true;

        /**
         * Only triggers a full refresh; the rows always come from mWebRTCViews.
         */
        public void setSignalList(List<WebRTCView> webRTCViews) {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The same item layout is inflated for both view types.
            View view = getLayoutInflater().inflate(R.layout.item_webrtcview, null);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            //WeBrTcView可能会出现重复的情况，只改变位置的话，该view会被存储起来
            ViewGroup parentViewGroup = (ViewGroup) mWebRTCViews.get(position).getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(mWebRTCViews.get(position));
            }
            // The stored view's tag must be a receiver with a media stream, since its stream is
            // attached to the reused holder view.
            WebRTCMediaMessageReceiver webRTCMediaMessageReceiver = (WebRTCMediaMessageReceiver) mWebRTCViews.get(position).getTag();
            baseViewHolder.webrtcview.setStream(webRTCMediaMessageReceiver.getWebRTCMediaStream().getMediaStream());

            // Aspect fill fills the row and crops any video that has a different aspect ratio.
            baseViewHolder.webrtcview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            baseViewHolder.webrtcview.setTag(webRTCMediaMessageReceiver);
        }

        @Override
        public int getItemViewType(int position) {
            // While isContainSelf is true, only position 0 is reported as TYPE_SELF.
            if (isContainSelf) {
                if (position == 0)
                    return TYPE_SELF;

                return TYPE_OTHERS;
            }
            return TYPE_OTHERS;
        }

        @Override
        public int getItemCount() {
            // The row count follows mWebRTCViews, so each change to that list must be followed by
            // a notify call.
            return mWebRTCViews.size();
        }

        private class BaseViewHolder extends RecyclerView.ViewHolder {

            public WebRTCView webrtcview;

            public BaseViewHolder(View itemView) {
                super(itemView);
                // The row's video view is looked up once here and reused on every bind.
                webrtcview = itemView.findViewById(R.id.webrtcview);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the hang-up dialog rather than leaving directly; super.onKeyDown is not
        // called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }
}
