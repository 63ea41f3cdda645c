/*
 * Runs one student-side session of a live video lesson: it connects to a media server over a
 * websocket, shows the remote WebRTC streams and keeps a shared whiteboard in step with the other
 * side. onCreate sets up the views, then the whiteboard, then the receivers, and only then
 * connects. initRemoteWhiteboardReceiver needs both the page manager and the connector, which is
 * why that order matters. VideoMessageHandler turns signalling actions into view changes, which it
 * posts to the UI thread. The stream whose signal id equals the "mixername" extra fills a large
 * frame, and every other stream goes into a RecyclerView list. Record responses fill the
 * videoUrl_* fields, and the hang-up dialog or onDestroy, whichever runs first, tears the
 * connector down.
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
 * Lollipop is targeted because the videoSizes field uses android.util.Size, which arrived in API
 * level 21. The activity is its own click listener for the toolbar buttons and its own page-state
 * listener, so that a newly selected whiteboard page gets swapped into the view.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StudentVideos2Activity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {

    /**
     * View for the stream whose signal id equals mixername, shown inside mAdd_bc. It is also the
     * only view the record button acts on.
     */
    private WebRTCView mBcWebRtcView;
    private Button buttonPushRTMP;
    private Button buttonClearAll;
    private Button buttonPrev;
    private Button buttonRecord;
    private Button buttonStopRecord;
    private Button bt_videoState;
    private Chronometer chronometer;
    /**
     * Makes sure the chronometer base is set just once, at the first non-mixer stream, so streams
     * that arrive later do not reset the elapsed time.
     */
    private boolean chronometerStarted;
    private RecyclerView recyclerView;
    private VidesAdapter videosAdapter;
    /**
     * Backing list for VidesAdapter. Only each entry's tag, a stream receiver, is read when
     * binding; the stream itself is drawn by the item's own WebRTCView.
     */
    private List<WebRTCView> mWebRTCViews;
    /**
     * resize2Model walks this list. While it is empty, checkShowScreenChangeButton forces
     * isOnFullScreen back to 0.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();//存储小屏对象
    private FrameLayout mAdd_bc;
    /**
     * Indexed by isOnFullScreen: index 0 gives 300x300 and index 1 gives 100x100.
     */
    private Size videoSizes[] = {new Size(300, 300), new Size(100, 100)};
    private int isOnFullScreen = 0;
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private WhiteboardMessageSender whiteboardMessageSender;
    /**
     * Last signal id passed to requestRecord, taken either from a receptor or from the local
     * signal.
     */
    private String recordingSignalId;
    private FSurfaceViewWhiteboard whiteboard;
    /**
     * Page manager for the shared whiteboard, keyed by a random three-letter room id built in
     * initWhiteboard.
     */
    private FPageManager remotePageManager;
    private TextView mHosName;
    private EditText mVideoname;
    private EditText mPresentername;
    private EditText mVideosynopsis;
    private String mInitType;
    /**
     * calltime, cordId, patientid and mixername come from the launching intent. cordId is sent as
     * "id" when the lesson is modified.
     */
    private String calltime;
    private String cordId;
    private String patientid;
    private AlertDialog dialog;
    /**
     * Signal id that gets the large frame in addWebRTCView. It is also the name sent with the
     * pull-RTMP request.
     */
    private String mixername;
    private String mSignalId;
    /**
     * Downstream traffic in gigabytes as text, set from the resp_bytes response and sent as
     * "flow".
     */
    private String mMobileCounter;
    /**
     * Signal id of the stream in the large frame. A record response whose sid matches it stores
     * its url in videoUrl_b.
     */
    private String mSignalId1;
    /**
     * A record response whose sid matches this value stores its url in videoUrl_w.
     */
    private String mSignalId1_word;
    private VideoMessageHandler videoMessageHandler;
    private TextView mNetWork;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    PopupWindow mPopWindow;
    /**
     * Gets what==100 messages from NetWorkSpeedUtils and shows msg.obj as text in mNetWork. It is
     * built during field setup, so it uses the looper of the thread that creates the activity.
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
    private RelativeLayout ll_student;
    private TextView roomNumberText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Intent extras are read and the adapter is attached before any handler can call
        // notifyDataSetChanged on it.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        videosAdapter = new VidesAdapter();
        recyclerView.setAdapter(videosAdapter);
        getIntent();
        // The connector must exist before initReceivers, which takes its media and whiteboard
        // receivers from it.
        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = (TextView) findViewById(R.id.netWork);
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler); //实例化监听网速的类对象
        mNetWorkSpeedUtils.startShowNetSpeed();    //开始显示网速

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endVideo();
            }
        });
        // Views, then whiteboard, then receivers, then connect. Handlers are in place before the
        // first server message can arrive.
        initViews();
        initWhiteboard();
        initReceivers();
        String url = UserUtil.get2ConnectWsUrl();
        // With no URL the connector is still built and the receivers registered, but nothing
        // connects; the user is only told to leave and try again.
        if (url != null)
            mediaServerWSProxy.connect(url);
        else ToastUtil.ShowLongToast(this, "流媒体地址未获取到,请退出重试");
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Switches audio to voice-call mode for the session. onDestroy sets MODE_NORMAL again.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void endVideo() {
        //请求流量统计
        mediaMessageReceiver.requestBytes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_dialog, null);
        builder.setView(view);
        TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        dialog_message.setText("现在正在进行视频通话是否挂断？");
        dialog = builder.create();
        // Touching outside does not close the dialog, so the user must choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button dialog_bt_no = (Button) view.findViewById(R.id.dialog_bt_no);
        dialog_bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_bt_no.setText("取消");

        Button dialog_bt_yes = (Button) view.findViewById(R.id.dialog_bt_yes);
        dialog_bt_yes.setText("挂断");
        dialog_bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same teardown as onDestroy. Setting the field to null afterwards makes onDestroy
                // skip a second teardown.
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();//停止网速显示计时
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();//挂断的时候关闭音视频
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                dialog.dismiss();
                finish();
            }


        });
    }

    /**
     * 修改核心时长接口
     */
    private void alterCoreTimeLong(String videoname, String presentername, String videosynopsis) {
        // Joins the non-empty record URLs with commas in b, w, t, student order. For example
        // b="B", w empty and t="T" gives "B,T", while an empty b with w="W" gives ",W".
        String videoaddress = "";
        if (!TextUtils.isEmpty(videoUrl_b))
            videoaddress = videoUrl_b;
        if (!TextUtils.isEmpty(videoUrl_w))
            videoaddress = videoaddress + "," + videoUrl_w;
        if (!TextUtils.isEmpty(videoUrl_t))
            videoaddress = videoaddress + "," + videoUrl_t;
        if (!TextUtils.isEmpty(videoUrl_student))
            videoaddress = videoaddress + "," + videoUrl_student;
        JSONObject jsonObject = new JSONObject();
        try {
            // This gives whole minutes rounded up, despite the method's name; see
            // getChronometerSeconds.
            String chronometerSeconds = getChronometerSeconds(chronometer);
            jsonObject.put("id", cordId);
            jsonObject.put("videoname", videoname);
            jsonObject.put("timelength", chronometerSeconds);  //向上取整的分钟数（传给后台）
            jsonObject.put("presentername", presentername);
            jsonObject.put("videosynopsis", videosynopsis);
            jsonObject.put("videoaddress", videoaddress);      //拼接音视频流地址Url  逗号分隔
            jsonObject.put("flow", mMobileCounter);      //流量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent as a single form field named "data". On success the activity always
        // opens TeachingVideoCodeActivity and finishes, and the "success" check only picks the log
        // line. On error it just shows a toast and stays open.
        RequestParams params = new RequestParams("https://server.example/ultrasonic/modifyTeaching.action");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    Log.e("onSuccess: ", "成功");
                } else {
                    Log.e("onSuccess: ", "失败");
                }
                startActivity(new Intent(StudentVideos2Activity.this, TeachingVideoCodeActivity.class));
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showLong(StudentVideos2Activity.this, ex.toString());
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
     * 关闭房间接口
     */
    private void clossRoom() {
        // Sends the room id held in UserUtil.wsId as "id", and shows the server's reply or the
        // error in a toast.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", UserUtil.wsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://server.example/ultrasonic/close.action?");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    T.showShort(StudentVideos2Activity.this, "房间关闭成功");
                } else {
                    T.showShort(StudentVideos2Activity.this, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(StudentVideos2Activity.this, ex.toString());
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
        buttonPushRTMP = (Button) findViewById(R.id.pullrtmp_btn);
        buttonClearAll = (Button) findViewById(R.id.button_clearAll);
        buttonPrev = (Button) findViewById(R.id.button_prev);
        buttonRecord = (Button) findViewById(R.id.button_record);
        buttonStopRecord = (Button) findViewById(R.id.button_stoprecord);
        bt_videoState = (Button) findViewById(R.id.bt_videoState);
        ll_student = (RelativeLayout) findViewById(R.id.ll_student);
        // The stop button stays hidden until a record response reports "no_signal" or "recording".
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

        //remote whiteboard
        Random random = new Random();
        // nextInt(25)+65 gives character codes 65 to 89, so each character is an upper-case letter
        // from A to Y, for example "KQB".
        Byte rd0 = new Byte((byte) (random.nextInt(25) + 65));
        Byte rd1 = new Byte((byte) (random.nextInt(25) + 65));
        Byte rd2 = new Byte((byte) (random.nextInt(25) + 65));
        String roomid = "" + (char) rd0.byteValue() + (char) rd1.byteValue() + (char) rd2.byteValue();

        // One page is created and page 0 is selected with remote=false, so the board always starts
        // with a single local page.
        remotePageManager = new FPageManager(roomid);
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        // whiteboard is already used on the line before this check, so it must be non-null by this
        // point.
        if (whiteboard != null)
            whiteboard.setPage(remotePageManager.getSelectedPage());
        whiteboard.setPaintStrokeSize(1);
    }

    private void initRemoteWhiteboardReceiver() {
        // Called from initReceivers, after initWhiteboard, because it needs both the connector and
        // remotePageManager. The handler applies incoming whiteboard messages to the manager and
        // the view. The sender listens for page changes and for actions on the page selected now;
        // onPageSelected moves that action listener when the page changes.
        this.whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    @Override
    protected void onDestroy() {
        // Skipped when the hang-up button already tore the connector down and set it to null.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();//停止网速显示计时
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    private void initReceivers() {
        // The connector receiver is handed the connector and then registered on it.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        // Both handlers sit on the same media receiver, with mediaMessageHandlers added first.
        // VideoMessageHandler relies on it for its signal-id and receptor lookups.
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);
        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);


        initRemoteWhiteboardReceiver();
    }

    public void onFullScreen() {
        // checkShowScreenChangeButton runs before the resize and can reset the index. With no
        // small views, the index goes back to 0 and the loop in resize2Model does nothing.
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
        // The whiteboard cases act on the page currently shown in whiteboard. The media cases do
        // nothing while mediaMessageReceiver is null.
        switch (view.getId()) {

            case R.id.bt_videoState:
                // videoPlayState starts true, so the first click hides ll_student and the next one
                // shows it again. The button label flips with each click.
                if (videoPlayState) {
                    ll_student.setVisibility(View.GONE);
                } else {
                    ll_student.setVisibility(View.VISIBLE);
                }
                bt_videoState.setText(videoPlayState ? "小屏" : "全屏");
                videoPlayState = !videoPlayState;
                break;
            case R.id.pullrtmp_btn:
                if (this.mediaMessageReceiver != null) {
                    // Asks the server to push the mixer stream as RTMP. Failures come back as
                    // addRTMPSignal_resp_failed.
                    this.mediaMessageReceiver.requestPullRTMP(mixername);
                }
                break;

            case R.id.button_clearAll:
                // No gesture drives this action, so start, doing and finish are all called at once
                // with null input to carry out the clear in one step.
                FAction action = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
                action.start(null);
                action.doing(null);
                action.finish(null);
                break;
            case R.id.button_record:
                // record
                if (this.mediaMessageReceiver != null) {
                    // Only the large-frame view can be recorded from here. The server's answer
                    // arrives as request_record_resp.
                    if (mBcWebRtcView != null) {
                        recordVideo(mBcWebRtcView);

                    }
                }
                break;
            case R.id.button_prev:
                // undo
                whiteboard.getPage().getActionManager().undoAction();
                break;
            default:
                break;
        }
    }

    public File getFile(Bitmap bitmap, String fileName) {
        // The bitmap is compressed to JPEG at quality 50 in memory, then copied to fileName.jpg in
        // the external storage root through a 100 KB buffer.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buff = new byte[1024 * 100];
            int len = 0;

            while ((len = is.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            outputStream.close();
        } catch (Exception e) {
            // Any failure is only printed, and the File is still returned even if it was never
            // written.
            e.printStackTrace();
        }
        return file;
    }

    public void post(String url, HashMap<String, String> params) {
        // execute() blocks until the response arrives, so this must run off the main thread;
        // Android refuses network calls on it. The try-with-resources closes the response, and the
        // body is only printed.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody body = builder.build();
        final Request request = new Request.Builder().post(body).url(url).build();
        try (Response response = client.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item inflates item_webrtcview and shows the stream held by the tag of the mWebRTCViews
     * entry at the same position.
     */
    private class VidesAdapter extends RecyclerView.Adapter {
        private static final int TYPE_OTHERS = 1;
        private static final int TYPE_SELF = 0;

        /**
         * Stays true, so position 0 reports TYPE_SELF. Both types still use the same layout and
         * the same holder.
         */
        private boolean isContainSelf = true;

        private class BaseViewHolder extends RecyclerView.ViewHolder {
            public WebRTCView webrtcview;

            public BaseViewHolder(View itemView) {
                super(itemView);
                webrtcview = (WebRTCView) itemView.findViewById(R.id.webrtcview);
            }
        }

        /**
         * The passed list is ignored; this only refreshes from mWebRTCViews.
         */
        public void setSignalList(List<WebRTCView> surfaceViewArray) {
            notifyDataSetChanged();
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
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_webrtcview, null);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseViewHolder, int position) {
            BaseViewHolder viewHolder = (BaseViewHolder) baseViewHolder;
            // The list entry is taken out of any parent it has. Binding only reads its tag and
            // never shows the entry itself.
            ViewGroup parent = (ViewGroup) mWebRTCViews.get(position).getParent();
            if (parent != null) {
                parent.removeView(mWebRTCViews.get(position));
            }
            WebRTCView webRTCView = mWebRTCViews.get(position);
            // Tags are a WebRTCReceptor set in addWebRTCView or a WebRTCSignal set in onJoinHub,
            // and both are cast here as WebRTCMediaMessageReceiver.
            WebRTCMediaMessageReceiver webRTCMediaMessageReceiver = (WebRTCMediaMessageReceiver) webRTCView.getTag();
            viewHolder.webrtcview.setStream(webRTCMediaMessageReceiver.getWebRTCMediaStream().getMediaStream());
            viewHolder.webrtcview.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            viewHolder.webrtcview.setTag(webRTCMediaMessageReceiver);

        }

        @Override
        public int getItemCount() {
            return mWebRTCViews.size();
        }
    }

    private class VideoMessageHandler extends MessageHandler {
        public VideoMessageHandler() {
            // These are the action names this handler asks to receive. It also registers on each
            // receptor, so that per-stream events such as onAddedStream reach it.
            handleredAction.add("onJoinHub");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
            handleredAction.add("onAddedStream");
            handleredAction.add("request_record_resp");
            handleredAction.add("resp_bytes");
            handleredAction.add("addRTMPSignal_resp_failed");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {
            // Returns false for every action except onAddedStream from the audio mixer receptor,
            // which returns true. View work is always posted with runOnUiThread.
            if (message.action.equals("onJoinHub")) {
                List<WebRTCSignal> showSignal = mediaMessageReceiver.getLocalSignals();
                // With no local signal there is nothing to show, so no handlers are attached to
                // receptors either.
                if (showSignal == null || showSignal.size() == 0) {
                    return false;
                }
                List<WebRTCReceptor> webRTCReceptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < webRTCReceptors.size(); i++) {
                    webRTCReceptors.get(i).addMessageHandler(this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first local signal gets a view, and only if it already has a
                        // media stream.
                        WebRTCSignal webRTCSignal = showSignal.get(0);
                        if (webRTCSignal.getWebRTCMediaStream() != null) {
                            WebRTCView webrtcview_temp = new WebRTCView(StudentVideos2Activity.this);
                            webrtcview_temp.setTag(showSignal.get(0));
                            webrtcview_temp.setStream(showSignal.get(0).getWebRTCMediaStream().getMediaStream());
                            webrtcview_temp.setBackgroundColor(Color.BLACK);
                            mWebRTCViews.add(webrtcview_temp);
                            videosAdapter.notifyDataSetChanged();
                        }
                    }
                });

            } else if (message.action.equals("onRemoteSignalStop")) {
                // The stopped receptor comes in extraData, not data, and its view is removed by
                // identity of the tag.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) message.extraData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);
                    }
                });
                // remove
            } else if (message.action.equals("onRemoteSignalStart")) {
                Signal signal = (Signal) message.data;
                // Hooks the new receptor so that its onAddedStream later reaches this handler. An
                // unknown signal id is ignored.
                WebRTCReceptor webRTCReceptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (webRTCReceptor != null) {
                    webRTCReceptor.addMessageHandler(this);
                }
            } else if (message.action.equals("onAddedStream")) {
                final WebRTCReceptor receptor = (WebRTCReceptor) message.data;
                // The audio mixer receptor gets no view.
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addWebRTCView(receptor, createWebRTCView());
                    }
                });
            } else if (message.action.equals("addRTMPSignal_resp_failed")) {
                final Map response = (Map) message.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An err of "added" means the stream is already being pushed and
                        // "nostream" means there is no stream. A null or any other err gives the
                        // generic failure toast.
                        String err = (String) response.get("err");
                        if (err == null) {
                            Toast.makeText(StudentVideos2Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else {
                            if (err.equals("added")) {
                                Toast.makeText(StudentVideos2Activity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            } else if (err.equals("nostream")) {
                                Toast.makeText(StudentVideos2Activity.this, "沒有rtmp流", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StudentVideos2Activity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            } else if (message.action.equals("request_record_resp")) {
                final Map datas = (Map) message.data;
                int ret = (Integer) datas.get("ret");
                // A positive ret means recording started. The url is stored by sid: self goes to
                // videoUrl_t, mSignalId1 to videoUrl_b, mSignalId1_word to videoUrl_w, and any
                // other sid to videoUrl_student.
                if (ret > 0) {
                    final String url = (String) datas.get("url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String sid = (String) datas.get("sid");
                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (sid.equals(mSignalId1)) {
                                videoUrl_b = url;
                            } else if (sid.equals(mSignalId1_word)) {
                                videoUrl_w = url;
                            } else if (++videoNum != 0) {
                                if (videoNum == 1) {
                                    videoUrl_student = url;
                                } else {
                                    videoUrl_student = videoUrl_student + "," + url;
                                }
                            }
                            Toast.makeText(StudentVideos2Activity.this, "开始录制", Toast.LENGTH_LONG).show();
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });
                } else {
                    String err = (String) datas.get("err");
                    // Only "no_signal" and "recording" change the UI; both show the stop button.
                    // Any other err gets no response in the UI.
                    if (err.equals("no_signal")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideos2Activity.this, "沒有該視頻數据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (err.equals("recording")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideos2Activity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            } else if (message.action.equals("resp_bytes")) {  //流量
                final Map resps = (Map) message.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StudentVideos2Activity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        //下行数据，换算成GB
                        double bytes = (Integer) resps.get("bytes");
                        mMobileCounter = "" + bytes / GB;
                    }
                });
            }
            return false;
        }
    }

    private WebRTCView createWebRTCView() {
        // A black background shows until the stream renders.
        WebRTCView view = new WebRTCView(this);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    private void addWebRTCView(final WebRTCReceptor receptor, final WebRTCView webRTCView) {
        // The receptor must map to a known signal id, because equals is called on it below.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size size = videoSizes[isOnFullScreen];
        webRTCView.setTag(receptor);
        if (receptor != null && receptor.getWebRTCMediaStream() != null)
            webRTCView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
        // A matching id fills the large frame at full size; any other stream is added to the
        // RecyclerView list.
        if (mSignalId.equals(mixername)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mBcWebRtcView = webRTCView;
            mAdd_bc.addView(mBcWebRtcView, layoutParams);
            mAdd_bc.requestLayout();
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        } else {
            //开始计时
            if (!chronometerStarted) {
                // The base is set only at the first non-mixer stream, so the timer measures from
                // when the first other stream arrived.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometerStarted = true;
            }
            chronometer.start();
            mWebRTCViews.add(webRTCView);
            videosAdapter.notifyDataSetChanged();
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor receptor) {
        // Matching is by reference. Removing the large view leaves mBcWebRtcView pointing at it,
        // so the record button still targets that receptor.
        if (mBcWebRtcView != null && mBcWebRtcView.getTag() != null && mBcWebRtcView.getTag() == receptor) {
            mAdd_bc.removeView(mBcWebRtcView);
            return;
        }
        // Only the first list entry whose tag matches is removed.
        for (int i = 0; i < mWebRTCViews.size(); i++) {
            if (mWebRTCViews.get(i).getTag() == receptor) {
                mWebRTCViews.remove(i);
                videosAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    private void checkShowScreenChangeButton() {
        // With no small views the index is forced to 0, so videoSizes gives 300x300.
        if (smallWebRTCViewArray.size() == 0) {
            isOnFullScreen = 0;
        }
    }

    private void resize2Model(Size size) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i++) {
            // The views' parents must use LinearLayout params, since the cast relies on it. Width
            // and height are changed in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smallWebRTCViewArray.get(i).getLayoutParams();
            layoutParams.width = size.getWidth();
            layoutParams.height = size.getHeight();
        }
    }
    /**
     * 开始录制
     *
     * @param webRTCView
     */
    private void recordVideo(WebRTCView webRTCView) {
        // The view's tag picks the id: a receptor uses its mapped signal id, and a local
        // WebRTCSignal uses the self signal id. A missing id only shows a toast.
        WebRTCMediaMessageReceiver webRTCMediaMessageReceiver = (WebRTCMediaMessageReceiver) webRTCView.getTag();
        if (webRTCMediaMessageReceiver instanceof WebRTCReceptor) {
            WebRTCReceptor webRTCReceptor = (WebRTCReceptor) webRTCMediaMessageReceiver;
            String signalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
            if (signalId == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            this.recordingSignalId = signalId;
            mediaMessageReceiver.requestRecord(this.recordingSignalId);
        }
        if (webRTCMediaMessageReceiver instanceof WebRTCSignal) {
            String signalId = mediaMessageHandlers.getSelfSignalId();
            if (signalId == null || signalId.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            this.recordingSignalId = signalId;
            mediaMessageReceiver.requestRecord(this.recordingSignalId);
        }
    }



    /**
     * Bitmap转Base64
     *
     * @param bitmap
     * @return
     */

    public static String bitmapToBase64(Bitmap bitmap) {

        // A null bitmap returns null.
        String result = null;

        ByteArrayOutputStream baos = null;

        try {

            if (bitmap != null) {

                baos = new ByteArrayOutputStream();

                // JPEG at quality 100, encoded with Base64.DEFAULT, which puts line breaks in the
                // output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();

                baos.close();



                // ByteArrayOutputStream keeps its bytes after close, so reading them here still
                // works.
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
    public void onPageSelected(FPage page, boolean remote) {
        // On the UI thread, the sender and the gesture listener are taken off the old page, then
        // the sender is put on the new one. Before initRemoteWhiteboardReceiver the sender is
        // null, so nothing is attached here; that method attaches it to the page selected at that
        // time.
        runOnUiThread(new Runnable() {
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

    @Override
    public void onNewPage(FPage fPage, boolean remote) {
    }

    @Override
    public void onPageDelete(FPage fPage, boolean remote) {

    }

    /**
     * Chronometer text is read as whole minutes, rounded up. For "1:02:03", 60+2 gives 62 and the
     * nonzero seconds add 1, for 63. For "12:30", 12 plus 1 gives 13. Text of any other length,
     * such as "10:00:00", gives "0".
     */
    public String getChronometerSeconds(Chronometer ch) {
        String time = ch.getText().toString();
        int count = time.length();
        if (count == 7) {
            String[] times = time.split(":");
            int second = 0;
            int minitue = Integer.parseInt(times[0]) * 60;
            int s = Integer.parseInt(times[1]);
            int m = Integer.parseInt(times[2]);
            if (m > 0) {
                second = second + 1;
            }
            second = second + minitue + s;
            return String.valueOf(second);
        } else if (time.length() == 5) {
            String[] times = time.split(":");
            int second = 0;
            int s = Integer.parseInt(times[0]);
            int m = Integer.parseInt(times[1]);
            if (m > 0) {
                second = second + 1;
            }
            second = second + s;
            return String.valueOf(second);
        }
        return String.valueOf(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the hang-up dialog rather than closing the activity. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }


    //流量
    public final long KB = 1024;
    public final long MB = KB * 1024;
    public final long GB = MB * 1024;

    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    /**
     * Number of student-side record urls stored so far; it picks between setting videoUrl_student
     * and appending to it.
     */
    int videoNum = 0;
    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();
    /**
     * Record urls by source, filled from request_record_resp and joined with commas in
     * alterCoreTimeLong.
     */
    String videoUrl_t = "";
    String videoUrl_w = "";
    String videoUrl_student = "";
    String videoUrl_b = "";
    /**
     * When true, the next click on bt_videoState hides ll_student; when false, it shows it.
     */
    boolean videoPlayState = true;
}
