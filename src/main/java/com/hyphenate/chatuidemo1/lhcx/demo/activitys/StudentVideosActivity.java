/*
 * Runs one student-side video session: it connects to a media server over the WebSocket URL from
 * UserUtil, places each incoming remote stream in a fixed layout, keeps a whiteboard in step with
 * remote page and action messages, asks the server to record streams and shows a network-speed
 * readout. onCreate builds the views and the whiteboard and registers every message handler before
 * it calls connect. VideoMessageHandler gets server actions on the connector's thread and moves to
 * the UI thread to add or remove views, show toasts or store recording URLs by signal id. The slot
 * views, mixername, the recorded signal ids and the URL strings are shared between that handler
 * and the click code. The session ends through the hang-up dialog or onDestroy, and both run the
 * same teardown of the connector.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import org.webrtc.RendererCommon;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * android.util.Size, used for videoSizes, exists only from API 21 (Lollipop), and this annotation
 * stops lint from flagging those uses in the class.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StudentVideosActivity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {
    private ViewGroup smallVideoView;
    private WebRTCView bigViewWebRTCView;
    private Button buttonClearAll;
    private Button buttonRecord;
    private Button buttonPrev;
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();
    /**
     * Indexed by isOnFullScreen: index 0 gives 300x300 pixels for normal mode and index 1 gives
     * 100x100 for full screen, so isOnFullScreen must stay 0 or 1.
     */
    private Size[] videoSizes = new Size[] {new Size(300, 300), new Size(100, 100)};
    // 0 - normal, 1 - full screen
    private int isOnFullScreen = 0;
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private FSurfaceViewWhiteboard whiteboard;
    private WhiteboardMessageSender whiteboardMessageSender;

    private MediaMessageHandlers mediaMessageHandlers;
    private VideoMessageHandler videoMessageHandler;
    /**
     * Holds the signal id of the latest record request; when button_record asks for several views
     * in a row, each call overwrites it, so only the last id remains.
     */
    private String recordingSignalId;
    private TextView textViewRecorderUrl;
    private FPageManager remotePageManager;
    private TextView roomNumberText;

    /**
     * Builds the shared small-view click listener at construction, so the field declared further
     * down is set before onCreate runs.
     */
    public StudentVideosActivity() {
        onSmallWebRTCClick = new OnSmallWebRTCClick();
    }

    private NetWorkSpeedUtils mNetWorkSpeedUtils;

    private EditText mPresentername;
    private EditText mVideoname;
    private EditText mVideosynopsis;

    private LinearLayout ll_function;

    private TextView mHosName;

    private TextView mNetWork;

    private AlertDialog dialog;

    private WebRTCView w1;
    private WebRTCView w2;
    private WebRTCView w3;
    private WebRTCView w4;
    private WebRTCView w5;
    private WebRTCView w6;
    private FrameLayout fl1;
    private FrameLayout fl2;
    private FrameLayout fl3;
    private FrameLayout fl4;
    private FrameLayout fl5;
    private FrameLayout fl6;
    private String mSignalId;
    private String mSignalId1;
    private String mSignalId1_word;
    private FrameLayout mAdd_bc;
    private WebRTCView mBcWebRtcView;
    /**
     * Created during field initialisation with the no-argument constructor, so it uses the looper
     * of the thread that constructs the activity. Only messages with what 100 are handled, and
     * their obj is shown as text in mNetWork; mNetWorkSpeedUtils gets this handler in onCreate,
     * and onDestroy drops pending messages so none reach the view after teardown.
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
    int shotcut = 0;

    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();

    private FrameLayout mFl_oppositeVideo;
    private WebRTCView mAdverseWebRtcView;

    private Chronometer chronometer;
    private String mMobileCounter;
    FrameLayout fl_viewLocation;
    RelativeLayout rl_state;
    LinearLayout ll_student;
    /**
     * True means the next click on the opposite-video frame hides the other views; every click
     * flips it.
     */
    boolean wordState = true;
    String videoUrl_b = "";
    String videoUrl_t = "";
    String videoUrl_w = "";
    String videoUrl_student = "";
    String mixername;
    /**
     * Counts student recording URLs received; while it is 0, videoUrl_student is replaced instead
     * of extended, so the first URL has no leading separator.
     */
    int videoNum = 0;

    /**
     * MB is 1024 * 1024 = 1048576 and GB is 1073741824; KB is a long, so both products are done in
     * long arithmetic.
     */
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = MB * KB;

    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";

    /**
     * Slot number (1 to 6, or 7 when all are full) chosen for the latest student view; it stays 0
     * until the first student stream, which is the only time addWebRTCView resets the chronometer
     * base.
     */
    int num = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_video);
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        mFl_oppositeVideo = (FrameLayout) findViewById(R.id.fl_oppositeVideo);
        fl_viewLocation = (FrameLayout) findViewById(R.id.fl_viewLocation);
        rl_state = (RelativeLayout) findViewById(R.id.rl_state);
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

        // Signal id that addWebRTCView compares against to route the mixer stream and its "word"
        // stream away from the student slots.
        mixername = getIntent().getStringExtra("mixername");

        // The connector is created before initReceivers and initRemoteWhiteboardReceiver, which
        // both read its receivers.
        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = (TextView) findViewById(R.id.netWork);
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        // Speed reporting starts here and stops only in the hang-up path or in onDestroy.
        mNetWorkSpeedUtils.startShowNetSpeed();

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                endVideo();
            }
        });

        // Views, whiteboard and handlers come before connect, so every handler is registered
        // before the first server message; initWhiteboard must also run before initReceivers,
        // whose whiteboard setup reads remotePageManager.
        initViews();
        initWhiteboard();
        initReceivers();
        String wsUrl = UserUtil.get2ConnectWsUrl();
        mediaServerWSProxy.connect(wsUrl);

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Puts audio into communication mode for the call; onDestroy puts it back to MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public void onClick(View view) {
        // Each of the six slots swaps its view with the main location; the other ids toggle the
        // layout, edit the whiteboard or request recording.
        if (view.getId() == R.id.fl1) {
            upDataView(fl1,1);
        }else if (view.getId() == R.id.fl2) {
            upDataView(fl2,2);
        }else if (view.getId() == R.id.fl3) {
            upDataView(fl3,3);
        }else if (view.getId() == R.id.fl4) {
            upDataView(fl4,4);
        }else if (view.getId() == R.id.fl5) {
            upDataView(fl5,5);
        }else if (view.getId() == R.id.fl6) {
            upDataView(fl6,6);
        }else if (view.getId() == R.id.fl_oppositeVideo) {
            // Hides the main location, the student row, slot fl1, every slot's first child and the
            // big view, which leaves the opposite-video frame. The else branch restores them and
            // shows mAdd_bc only when a mixer view has been placed.
            if (wordState){
                fl_viewLocation.setVisibility(View.GONE);
                ll_student.setVisibility(View.GONE);
                fl1.setVisibility(View.GONE);
                if (w1 != null) {
                    w1.setVisibility(View.GONE);
                }
                fl_viewLocation.getChildAt(0).setVisibility(View.GONE);
                for (int i = 0; i < ll_student.getChildCount(); i++) {
                    FrameLayout f = (FrameLayout) ll_student.getChildAt(i);
                    if (f.getChildCount() > 0) {
                        f.getChildAt(0).setVisibility(View.GONE);
                    }
                }
                bigViewWebRTCView.setVisibility(View.GONE);
            }else {
                fl1.setVisibility(View.VISIBLE);
                if (w1 != null) {
                    w1.setVisibility(View.VISIBLE);
                }
                fl_viewLocation.setVisibility(View.VISIBLE);
                mAdd_bc.setVisibility(mBcWebRtcView != null ? View.VISIBLE : View.GONE);
                ll_student.setVisibility(View.VISIBLE);
                fl_viewLocation.getChildAt(0).setVisibility(View.VISIBLE);
                for (int i = 0; i < ll_student.getChildCount(); i++) {
                    FrameLayout f = (FrameLayout) ll_student.getChildAt(i);
                    if (f.getChildCount() > 0) {
                        f.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                }
            }
            wordState = !wordState;
        } else if (view.getId() == R.id.button_shotcut) {

        } else if (view.getId() == R.id.pullrtmp_btn) {

        }else if (view.getId() == R.id.button_clearAll) {
            // The clear-all action goes through its whole start, doing and finish sequence at
            // once, with null for each argument.
            FAction action = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);

            action.start(null);
            action.doing(null);
            action.finish(null);

        } else if (view.getId() == R.id.button_prev) {
            // Undoes the last action on the page the whiteboard is showing now.
            whiteboard.getPage().getActionManager().undoAction();
        } else if (view.getId() == R.id.button_gride) {

        } else if (view.getId() == R.id.button_record) {
            // Needs the media receiver set in initReceivers. The big view is always requested,
            // each other view only once it has been placed, and every reply comes back as
            // request_record_resp in VideoMessageHandler.
            if (mediaMessageReceiver != null) {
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
            }
        } else if (view.getId() == R.id.button_stoprecord) {

        }
    }

    /**
     * Swaps the first child of fl_viewLocation with the first child of the clicked slot; for
     * example clicking fl3 moves its stream to the main location and the old main view into fl3.
     * Nothing happens when either container is empty. The slot fields keep pointing to the views
     * they were given at placement, not to a slot's current content.
     */
    private void upDataView(FrameLayout fl,int fl_id){
        View myView = fl_viewLocation.getChildAt(0);
        View view = fl.getChildAt(0);
        if (myView == null || view == null) {
            return;
        }

        // Both views are detached before either is added, because Android throws
        // IllegalStateException when a view that still has a parent is added elsewhere.
        fl_viewLocation.removeView(myView);
        fl.removeView(view);

        fl.addView(myView);
        fl_viewLocation.addView(view);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)myView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)view.getLayoutParams();

        // With MATCH_PARENT each moved view fills its new container whatever its size was
        // before.
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;

        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Both containers changed children, so both are asked to lay out again.
        fl.requestLayout();
        fl_viewLocation.requestLayout();
    }

    /**
     * Sends requestParams as a POST without blocking and only logs: the result string on success,
     * the exception text on error; cancellation and completion do nothing.
     */
    private void sendImage(RequestParams requestParams) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ",result );
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ",ex.toString() );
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
     * Compresses the bitmap as JPEG at quality 50 into memory, then copies those bytes into
     * name.jpg at the root of external storage in chunks of up to 102400 bytes. On any exception
     * the stack trace is printed and the File is still returned, so the file may be missing or
     * only partly written.
     */
    public File getFile(Bitmap bitmap, String name){
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, localByteArrayOutputStream);
        File f = new File(Environment.getExternalStorageDirectory() + "/" + name +".jpg");
        FileOutputStream localFileOutputStream = null;
        try {
            f.createNewFile();
            // A file that already has this name is overwritten, since FileOutputStream without
            // append starts at length zero.
            localFileOutputStream = new FileOutputStream(f);
            InputStream localByteArrayInputStream = new ByteArrayInputStream(localByteArrayOutputStream.toByteArray());
            byte[] arrayOfByte = new byte[102400];
            while (true) {
                int i = localByteArrayInputStream.read(arrayOfByte);
                if (i == -1) {
                    localFileOutputStream.close();
                    break;
                }
                localFileOutputStream.write(arrayOfByte, 0, i);

            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localFileOutputStream != null) {
                try {
                    localFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Adds each params entry to a form body and sends it with a new OkHttpClient; execute blocks
     * the calling thread until the reply arrives. The reply body goes to standard output and the
     * response is closed, and any failure is printed and swallowed, so the caller gets no sign of
     * success or failure.
     */
    public void post(String url, HashMap<String, String> params){
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            //追加表单信息
            builder.add(key, params.get(key));
        }
        // 生成表单实体对象
        FormBody formBody = builder.build();
        final Request request = new Request.Builder().post(formBody).url(url).build();
        // new call
        try {
            Response response = client.newCall(request).execute();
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
     * Shows a confirmation dialog that touching outside cannot dismiss. Cancel only closes it;
     * confirm tears down the media connection and finishes the activity.
     */
    private void endVideo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentVideosActivity.this);
        View view = View.inflate(this, R.layout.view_dialog, null);
        builder.setView(view);


        TextView content = (TextView) view.findViewById(R.id.dialog_message);
        content.setText("现在正在进行视频通话是否挂断？");
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button cancel = (Button) view.findViewById(R.id.dialog_bt_no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setText("取消");
        Button yes = (Button) view.findViewById(R.id.dialog_bt_yes);
        yes.setText("挂断");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown runs in this order: stop the speed timer, disconnect, release WebRTC on
                // the media receiver, release the connector. Setting the field to null makes
                // onDestroy skip the same teardown when finish leads to it.
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                dialog.dismiss();
                StudentVideosActivity.this.finish();
            }
        });
    }

    /**
     * Returns elapsed whole minutes, rounded up when any seconds remain. For "MM:SS" text, "05:30"
     * gives 5 + 1 = 6 and "05:00" gives 5; for "H:MM:SS", "1:02:30" gives 60 + 2 + 1 = 63. Text of
     * any other length, such as "10:00:00", gives "0".
     */
    public String getChronometerSeconds(Chronometer ch) {
        String timeText = ch.getText().toString();
        int second = 0;
        if (timeText.length()==7) {
            String[] split = timeText.split(":");
            int ms = Integer.parseInt(split[0])*60;
            int s = Integer.parseInt(split[1]);
            if (Integer.parseInt(split[2])>0) second = ms+s+1; else second = ms+s;
        } else if (timeText.length() == 5){
            String[] split = timeText.split(":");
            int s1 = Integer.parseInt(split[0]);
            if (Integer.parseInt(split[1])>0) second = s1+1; else second = s1;
        }
        return String.valueOf(second);
    }

    /**
     * Only clear-all, undo and record get this activity as their click listener; the recorder text
     * view later shows the latest recording URL.
     */
    private void initViews() {
        bigViewWebRTCView = (WebRTCView)findViewById(R.id.webrtc_videoview);
        // SCALE_ASPECT_FILL keeps the video's aspect ratio and fills the view, cropping whatever
        // overflows.
        bigViewWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        smallVideoView = (ViewGroup) findViewById(R.id.smallvideos_layout);
        buttonClearAll = (Button)findViewById(R.id.button_clearAll);
        buttonPrev = (Button)findViewById(R.id.button_prev);

        buttonRecord = (Button)findViewById(R.id.button_record);

        ll_function = (LinearLayout)findViewById(R.id.ll_function);

        textViewRecorderUrl = (TextView)findViewById(R.id.recorder_url_textview);

        buttonClearAll.setOnClickListener(this);
        buttonPrev.setOnClickListener(this);
        buttonRecord.setOnClickListener(this);
    }

    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard)findViewById(R.id.surfaceview_whiteboard);

        // nextInt(25) yields 0 to 24, so each letter is one of A through Y and the page-manager id
        // is three such letters, for example "KQB".
        Random rd = new Random();
        char c1 = (char)('A' + rd.nextInt(25));
        char c2 = (char)('A' + rd.nextInt(25));
        char c3 = (char)('A' + rd.nextInt(25));
        String pageManageId = c1 + "";
        pageManageId += c2;
        pageManageId += c3;
        remotePageManager = new FPageManager(pageManageId);
        remotePageManager.addPageStateListener(this);

        // The first page is created and index 0 selected before getSelectedPage is read below and
        // before initRemoteWhiteboardReceiver registers on that page.
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);

        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null) {
            whiteboard.setPage(remotePageManager.getSelectedPage());

        }

        // Stroke width for drawing on the whiteboard is set to 1.
        whiteboard.setPaintStrokeSize(1);

    }

    // whiteboard data receiver
    private void initRemoteWhiteboardReceiver() {
        // Needs mediaServerWSProxy from onCreate and a selected page from initWhiteboard. The
        // sender gets page-state events from the manager and action changes only from the page
        // selected now; onPageSelected moves that action listener when another page is chosen.
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);

        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(
                remotePageManager, whiteboardMessageSender, whiteboard));
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    @Override
    protected void onDestroy() {
        // Runs the same teardown as the hang-up button, but only when that has not already
        // happened, since hang-up sets the field to null.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        // Removes pending speed messages so the handler does not touch mNetWork after teardown.
        mHnadler.removeCallbacksAndMessages(null);
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Restores the audio mode set in onCreate.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    private void initReceivers() {
        // MediaMessageHandlers is registered on the media receiver before VideoMessageHandler,
        // which asks it for signal ids and receptors; onCreate calls connect only after all of
        // this.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);

        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);

        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);


        // init whiteboard
        initRemoteWhiteboardReceiver();
    }

    /**
     * Sets mode 1, but checkShowScreenChangeButton resets it to 0 when there are no small views,
     * so with an empty list the 300x300 entry is chosen and the resize loop has nothing to do.
     */
    public void onFullScreen() {
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    /**
     * Always selects index 0, the 300x300 size, for every small view.
     */
    public void onExitFullScreen() {
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    private OnSmallWebRTCClick onSmallWebRTCClick;

    /**
     * Swaps stream and tag between the clicked small view and the big view; a small view for
     * receptor R and a big view for local signal S end up showing S and R. It needs both views to
     * carry a WebRTCMediaMessageReceiver tag that has a media stream.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view instanceof WebRTCView) {
                WebRTCView clickedView = (WebRTCView)view;
                WebRTCMediaMessageReceiver smallVideoTag = (WebRTCMediaMessageReceiver)clickedView.getTag();
                bigViewWebRTCView.setStream(smallVideoTag.getWebRTCMediaStream().getMediaStream());
                WebRTCMediaMessageReceiver bigVideoTag = (WebRTCMediaMessageReceiver)bigViewWebRTCView.getTag();
                clickedView.setStream(bigVideoTag.getWebRTCMediaStream().getMediaStream());
                bigViewWebRTCView.setTag(smallVideoTag);
                clickedView.setTag(bigVideoTag);
            }
        }
    }

    /**
     * Handles server actions for the video layout. It is registered on the media receiver in
     * initReceivers and is also added to each WebRTCReceptor, at hub join and when a remote signal
     * starts, so per-stream events such as onAddedStream reach it.
     */
    private class VideoMessageHandler extends MessageHandler {
        public VideoMessageHandler() {
            // These action names are the ones this handler accepts; other actions are not passed
            // to handlerMessage.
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
            if (handlerMessage.action.equals("onJoinHub")) {
                // With no local signal nothing is changed and false is returned.
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }

                List<WebRTCReceptor> webRTCReceptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < webRTCReceptors.size(); i++) {
                    webRTCReceptors.get(i).addMessageHandler(this);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first local signal is shown in the big view and also set as its tag,
                        // so recordVideo and OnSmallWebRTCClick can find it.
                        if (webRTCSignals.get(0).getWebRTCMediaStream() != null) {
                            bigViewWebRTCView.setTag(webRTCSignals.get(0));
                            bigViewWebRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                        }
                    }
                });
            } else if(handlerMessage.action.equals("onRemoteSignalStop")) {
                // The stopped receptor arrives in extraData, not in data.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor)handlerMessage.extraData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);
                    }
                });
            } else if (handlerMessage.action.equals("onRemoteSignalStart")) {
                Signal signal = (Signal)handlerMessage.data;
                // The receptor is looked up by the signal's id; a signal with no receptor yet is
                // skipped.
                WebRTCReceptor webRTCReceptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (webRTCReceptor != null) {
                    webRTCReceptor.addMessageHandler(this);
                }
            } else if (handlerMessage.action.equals("onAddedStream")) {

                final WebRTCReceptor receptor = (WebRTCReceptor) handlerMessage.data;

                // The audio-mixer receptor gets no view, and this is the only path that returns
                // true.
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }

                // View creation and placement happen on the UI thread, since this handler runs on
                // the connector's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebRTCView webRTCView = createWebRTCView();
                        addWebRTCView(receptor, webRTCView);
                    }
                });
            } else if (handlerMessage.action.equals("addRTMPSignal_resp_failed")) {
                final Map response = (Map)handlerMessage.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null err or any unknown value gives the generic failure toast; "added"
                        // and "nostream" each get their own message.
                        String error = (String)response.get("err");
                        if (error == null) {
                            Toast.makeText(StudentVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (error.equals("added")) {
                            Toast.makeText(StudentVideosActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (error.equals("nostream")) {
                            Toast.makeText(StudentVideosActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(StudentVideosActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (handlerMessage.action.equals("request_record_resp")) {
                final Map datas = (Map)handlerMessage.data;
                // A ret above 0 means recording started; the value is cast to Integer, so the
                // response must carry an Integer here.
                int ret = (Integer) datas.get("ret");
                if (ret > 0) {
                    final String url = (String) datas.get("url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URL is filed by signal id: own signal to videoUrl_t, mixer
                            // stream to videoUrl_b, "word" stream to videoUrl_w, anything else to
                            // the student list.
                            String sid = (String)datas.get("sid");

                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoUrl_t = url;
                            } else if (sid.equals(mSignalId1)){
                                videoUrl_b = url;
                            } else if (sid.equals(mSignalId1_word)){
                                videoUrl_w = url;
                            } else {
                                // Student URLs are joined with ";": replies u1 then u2 give
                                // "u1;u2" and leave videoNum at 2.
                                if (videoNum == 0) {
                                    videoUrl_student = url;
                                } else {
                                    videoUrl_student += ";" + url;
                                }
                                videoNum++;

                            }

                            textViewRecorderUrl.setText(url);
                            Toast.makeText(StudentVideosActivity.this, "开始录制", Toast.LENGTH_LONG).show();
                            // The record button is hidden after any reply, so one press covers all
                            // views.
                            buttonRecord.setVisibility(View.GONE);
                        }
                    });

                } else {
                    // Only the "no_signal" and "recording" errors produce feedback, both hiding
                    // the button; any other err value is ignored.
                    String errorString = (String) datas.get("err");
                    if (errorString.equals("no_signal")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideosActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                    } else if (errorString.equals("recording")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StudentVideosActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                buttonRecord.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            } else if (handlerMessage.action.equals("resp_bytes")) {
                final Map resps = (Map)handlerMessage.data;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StudentVideosActivity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();

                        // Converts the byte count to gigabytes by dividing by 1024 three times:
                        // 536870912 bytes give 0.5, stored as text in mMobileCounter.
                        double b = (Integer)resps.get("bytes");
                        double v = b / 1024d / 1024d / 1024d;
                        mMobileCounter = v+"";
                    }
                });
            }
            // Every path except the audio-mixer case returns false.
            return false;
        }
    }
    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        // A black background shows until the stream renders frames.
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    /**
     * Places a new remote stream by its signal id. An id equal to mixername goes to mAdd_bc,
     * mixername + "word" goes to the opposite-video frame, and any other id takes the first free
     * slot of fl1..fl6.
     */
    private void addWebRTCView(final WebRTCReceptor webRTCReceptor, final WebRTCView webRTCView) {

        // The receptor's signal id decides where the view goes; mSignalId is overwritten for each
        // new stream.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
        Size newSize = videoSizes[isOnFullScreen];

        // The tag is set before the view is attached, so recordVideo, removeWebRTCView and slot
        // swaps can find the receptor from the view.
        webRTCView.setTag(webRTCReceptor);
        if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
            webRTCView.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
        }

        if(mSignalId.equals(mixername)) {
            mAdd_bc.setVisibility(View.VISIBLE);
            // Stored so a request_record_resp with this sid is filed as videoUrl_b.
            mSignalId1 = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mBcWebRtcView = webRTCView;
            mAdd_bc.addView(webRTCView,layoutParams1);
            mAdd_bc.requestLayout();
        } else if (mSignalId.equals(mixername+"word")){
            // Stored so a request_record_resp with this sid is filed as videoUrl_w; rl_state is
            // shown once this stream arrives.
            mSignalId1_word = mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rl_state.setVisibility(View.VISIBLE);
            mAdverseWebRtcView = webRTCView;
            mFl_oppositeVideo.addView(webRTCView,layoutParams1);
            mFl_oppositeVideo.requestLayout();
        }else {
            // The base is reset only while num is 0, before the first student view; a second
            // student stream 30 seconds later keeps the timer counting from the first.
            if (num == 0) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            chronometer.start();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            webRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            // num is the first of slots fl1 to fl6 that holds no view. When all six are taken, no
            // case matches and the view is not attached.
            num = fl1.getChildCount() == 0 ? 1 : fl2.getChildCount() == 0 ? 2 : fl3.getChildCount() == 0 ? 3
                    : fl4.getChildCount() == 0 ? 4 : fl5.getChildCount() == 0 ? 5 : fl6.getChildCount() == 0 ? 6 : 7;
            switch (num) {
                case 1:
                    w1 = webRTCView;
                    fl1.addView(webRTCView,layoutParams);
                    fl1.requestLayout();
                    break;
                case 2:
                    w2 = webRTCView;
                    fl2.addView(webRTCView,layoutParams);
                    fl2.requestLayout();
                    break;
                case 3:
                    w3 = webRTCView;
                    fl3.addView(webRTCView,layoutParams);
                    fl3.requestLayout();
                    break;
                case 4:
                    w4 = webRTCView;
                    fl4.addView(webRTCView,layoutParams);
                    fl4.requestLayout();
                    break;
                case 5:
                    w5 = webRTCView;
                    fl5.addView(webRTCView,layoutParams);
                    fl5.requestLayout();
                    break;
                case 6:
                    w6 = webRTCView;
                    fl6.addView(webRTCView,layoutParams);
                    fl6.requestLayout();
                    break;
            }
        }


        // Runs after each placement to keep isOnFullScreen consistent with the small-view list.
        checkShowScreenChangeButton();
    }

    /**
     * Removes only the first small view whose tag is this exact receptor, and clears the slots
     * fl1..fl6 holding its view. An unknown receptor leaves the list unchanged.
     */
    private void removeWebRTCView(WebRTCReceptor webRTCReceptor) {
        for(int i = 0; i < smallWebRTCViewArray.size(); i++) {
            if (smallWebRTCViewArray.get(i).getTag() == webRTCReceptor) {
                smallVideoView.removeView(smallWebRTCViewArray.get(i));
                smallWebRTCViewArray.remove(i);
                break;
            }
        }
        // Since addWebRTCView takes the first empty slot, a slot emptied here is filled next: with
        // fl1 and fl3 full and fl2 emptied, the next student stream goes to fl2.
        for (FrameLayout slot : new FrameLayout[]{fl1, fl2, fl3, fl4, fl5, fl6}) {
            View child = slot.getChildAt(0);
            if (child != null && child.getTag() == webRTCReceptor) {
                slot.removeView(child);
            }
        }
        smallVideoView.requestLayout();
        checkShowScreenChangeButton();
    }

    /**
     * Only resets isOnFullScreen to 0 when there are no small views; otherwise it leaves the mode
     * as it is.
     */
    private void checkShowScreenChangeButton() {
        if (smallWebRTCViewArray.size() == 0) {
            isOnFullScreen = 0;
        }
    }

    /**
     * Sets newSize on each small view's LinearLayout params, so every small view must sit in a
     * LinearLayout. The loop's local variable hides the field, hence this.smallVideoView for the
     * parent; the final requestLayout uses the field again.
     */
    private void resize2Model(Size newSize) {
        for(int i = 0; i < smallWebRTCViewArray.size(); i++) {
            WebRTCView smallVideoView = smallWebRTCViewArray.get(i);
            // layout
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)smallVideoView.getLayoutParams();
            layoutParams.width = newSize.getWidth();
            layoutParams.height = newSize.getHeight();
            this.smallVideoView.updateViewLayout(smallVideoView, layoutParams);
        }
        smallVideoView.requestLayout();
    }

    /**
     * Back opens the hang-up dialog instead of leaving at once; every key returns false and the
     * superclass method is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }

    /**
     * The view's tag decides the id: a remote receptor uses the id from mediaMessageHandlers, the
     * local WebRTCSignal uses the self signal id. A missing id shows a toast and sends nothing; a
     * null tag or one of any other type does nothing.
     */
    private void recordVideo(WebRTCView webRTCView) {

        WebRTCMediaMessageReceiver tag = (WebRTCMediaMessageReceiver)webRTCView.getTag();

        if (tag instanceof WebRTCReceptor) {
            WebRTCReceptor receptor = (WebRTCReceptor) tag;
            String signalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            if (signalId == null) {
                Toast.makeText(StudentVideosActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = signalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }

        if (tag instanceof WebRTCSignal) {
            String signalId = mediaMessageHandlers.getSelfSignalId();
            if (signalId == null || signalId.equals("")) {
                Toast.makeText(StudentVideosActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            } else {
                recordingSignalId = signalId;
                mediaMessageReceiver.requestRecord(recordingSignalId);
            }
        }
    }
    /**
     * Encodes the bitmap as JPEG at quality 100, then Base64 with DEFAULT flags, which insert line
     * breaks; a null bitmap gives null. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray after close still returns the data.
     */
    public static String bitmapToBase64(Bitmap bitmap) {  //bitmap转base64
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
    public void onNewPage(FPage newPage, boolean remote) {

    }

    @Override
    public void onPageSelected(final FPage selectedPage, boolean remote) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);

                }

                whiteboard.setPage(selectedPage);
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    @Override
    public void onPageDelete(FPage deletedPage, boolean remote) {

    }
}
