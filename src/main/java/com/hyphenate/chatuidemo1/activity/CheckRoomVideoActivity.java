/*
 * Runs a remote ward-round video screen that joins a media server over a WebSocket, shows the
 * remote video streams and a shared whiteboard, and lists the patients of one hospital department.
 * initView builds the connector, whiteboard and message receivers, then connects using the URL
 * from UserUtil. initData posts the hospital and department taken from the Intent, then fills the
 * spinner and the condition text from the reply. VideoMessageHandler reacts to media-server
 * actions and moves each view change onto the UI thread through runOnUiThread. onDestroy tears the
 * connection down and posts a round record built from the collected patient ids.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.CHeckRoomVideoBean;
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
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.WhiteboardMessageHandler;
import com.hyphenate.chatuidemo1.util.NetWorkSpeedUtils;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements FPageStateListener so that page selections from the whiteboard page manager swap the
 * page that the whiteboard draws and forwards.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CheckRoomVideoActivity extends BaseActiviity implements View.OnClickListener, FPageManager.FPageStateListener {
    private TextView mMessage;
    private TextView mNetWork;
    private Chronometer chronometer;
    String[] arr;
    private String mHosId;
    private String hosName;
    private String mSectId;
    private String sectName;
    private CHeckRoomVideoBean mCHeckRoomVideoBean;
    private Spinner mSpinner_simple;

    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();
    private MediaServerConnector mediaServerWSProxy;
    private FSurfaceViewWhiteboard whiteboard;
    private FrameLayout mFl_oppositeVideo;
    /**
     * Receives speed updates from NetWorkSpeedUtils, which is built with this handler in initView.
     * Messages with what 100 carry the text shown in mNetWork. Every message is still passed on to
     * the superclass.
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
    private FPageManager remotePageManager;

    /**
     * 当前是不是在全屏显示
     * 0 表示不是
     * 1 表示 是
     */
    private int isOnFullScreen = 0;
    /**
     * Line count of mMessage, measured before it is collapsed to one line. The state button uses
     * it to expand the text again, and it is 0 when there is no condition text.
     */
    int line = 0;

    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private VideoMessageHandler videoMessageHandler;
    private NetWorkSpeedUtils mNetWorkSpeedUtils;
    private WhiteboardMessageSender whiteboardMessageSender;

    /**
     * 定义一个对象画布宽跟高的对象
     */
    private Size videoSizes[] = {new Size(300, 300), new Size(100, 100)};
    /**
     * Spinner position of the chosen patient. Positions match list indices because arr is built in
     * list order.
     */
    int selectPatient = 0;
    /**
     * Comma-joined patient ids, such as "12,15,20". It stays empty until the patient list loads
     * and is sent as hospitalizationid by sendData.
     */
    String id = "";
    public final long KB = 1024L;
    public final long MB = 1048576L;
    /**
     * Binary units of 1024, 1024², and 1024³. GB converts the downstream byte count in resp_bytes
     * into gigabytes.
     */
    public final long GB = 1073741824L;
    /**
     * Recording URLs from request_record_resp, chosen by signal id. The one ending in o is for the
     * own signal, the one ending in n for mSignalId, and the one ending in e for any other signal.
     */
    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    private View bigVideoView;
    private WebRTCView bigViewWebRTCView;
    private WebRTCView mAdverseWebRtcView;
    private WebRTCView mBcWebRtcView;
    private String mInitType;
    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();
    private TextView roomNumberText;
    private ImageView shortCutImageView1;
    private ImageView shortCutImageView2;
    private ImageView shortCutImageView3;
    private TextView textViewRecorderUrl;
    private ViewGroup smallVideoView;
    private FrameLayout mAdd_bc;
    private Button buttonShotCut;
    private Button buttonClearAll;
    private Button buttonGrid;
    private Button buttonPrev;
    private Button buttonRecord;
    private Button buttonStopRecord;
    private Button buttonPushRTMP;
    private LinearLayout ll_function;
    /**
     * Signal id of the most recently added remote view. It is overwritten on each addWebRTCView
     * call.
     */
    private String mSignalId;
    private LinearLayout mLl_shortcut_imgview;
    private TextView button_sendBitmap;
    private String mixername;
    private String calltime;
    private String cordId;
    /**
     * Downstream traffic in gigabytes, stored as a decimal string.
     */
    private String mMobileCounter;
    private String patientid;
    private String recordingSignalId;

    @Override
    void initView() {
        mSpinner_simple = findViewById(R.id.spinner_simple);
        mMessage = findViewById(R.id.message);
        bigViewWebRTCView = findViewById(R.id.webrtc_videoview);
        // Aspect fill crops the stream to cover the whole view rather than letterboxing it.
        bigViewWebRTCView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        chronometer = findViewById(R.id.chronometer);
        mNetWork = findViewById(R.id.netWork);
        // The speed monitor starts here and is stopped in onDestroy through stopTimer.
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(this, mHnadler);
        mNetWorkSpeedUtils.startShowNetSpeed();
        mFl_oppositeVideo = findViewById(R.id.fl_oppositeVideo);
        // initWhiteboard must run before initReceivers, because the remote whiteboard wiring reads
        // remotePageManager's selected page. Both run before connect, so the handlers are
        // registered before the socket can deliver anything.
        mediaServerWSProxy = new MediaServerConnector(this);
        initWhiteboard();
        initReceivers();
        String mediaServerConnectorStr = UserUtil.get2ConnectWsUrl();
        // Without a stored URL no connection is made, and the screen only shows a toast asking the
        // user to leave and retry.
        if (mediaServerConnectorStr != null) {
            mediaServerWSProxy.connect(mediaServerConnectorStr);
        } else {
            ToastUtil.ShowLongToast(this, "流媒体地址未获取到,请退出重试");
        }
        // Communication mode routes audio as a call. onDestroy sets it back to MODE_NORMAL.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);

    }

    @Override
    void initData() {
        // These four Intent extras identify the hospital and department. The same hospital and
        // department ids are sent again in sendData.
        mHosId = getIntent().getStringExtra("hosId");
        hosName = getIntent().getStringExtra("hosName");
        mSectId = getIntent().getStringExtra("sectId");
        sectName = getIntent().getStringExtra("sectName");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalid", mHosId);
            jsonObject.put("hospitalname", hosName);
            jsonObject.put("departmentid", mSectId);
            jsonObject.put("departmentname", sectName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/addhospatient.action?");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty or malformed reply leaves the bean null or its list empty. The guard
                // below then skips all UI updates.
                mCHeckRoomVideoBean = new Gson().fromJson(result, CHeckRoomVideoBean.class);
                if (mCHeckRoomVideoBean != null && mCHeckRoomVideoBean.getList() != null && mCHeckRoomVideoBean.getList().size() > 0) {
                    String sex = "女";
                    arr = new String[mCHeckRoomVideoBean.getList().size()];
                    // Builds two parallel results. id becomes a comma list of patient ids, e.g.
                    // "12,15,20", later sent in sendData. arr takes one line per patient, so
                    // spinner positions match list indices.
                    for (int i = 0; i < mCHeckRoomVideoBean.getList().size(); i++) {
                        // A sex value of 0 maps to 女 and any other value maps to 男.
                        if (mCHeckRoomVideoBean.getList().get(i).getSex() == 0) {
                            sex = "女";
                        } else {
                            sex = "男";
                        }
                        if (i == 0) {
                            id = mCHeckRoomVideoBean.getList().get(i).getId() + "";
                        } else {
                            id = id + "," + mCHeckRoomVideoBean.getList().get(i).getId();
                        }
                        // Each spinner row is the inpatient number, the name, the sex, and the age
                        // followed by 岁, joined by three spaces.
                        arr[i] = mCHeckRoomVideoBean.getList().get(i).getInpatientno() + "   " + mCHeckRoomVideoBean.getList().get(i).getPatientname() + "   " + sex + "   " + mCHeckRoomVideoBean.getList().get(i).getAge() + "岁";
                    }
                    // arr has the same length as the list, which the outer check made positive, so
                    // the spinner is always bound here.
                    if (arr.length > 0) {
                        banDingData();
                    }
                    // The count of lines is read while the full text is set, before collapsing to
                    // one line, so the state button can expand it later.
                    if (!TextUtils.isEmpty(mCHeckRoomVideoBean.getList().get(0).getPathogeny())) {
                        mMessage.setText(mCHeckRoomVideoBean.getList().get(0).getPathogeny());
                        line = mMessage.getLineCount();
                        mMessage.setLines(1);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowShortToast(CheckRoomVideoActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void banDingData() {
        // The adapter reads arr directly. Row positions therefore match indices in
        // mCHeckRoomVideoBean's list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
        // 设置下拉列表风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter加载到spinner中
        mSpinner_simple.setAdapter(adapter);

        mSpinner_simple.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectPatient = position;
                // Resets the maximum number of lines first, so the text is laid out at full length
                // before its line count is saved and the view collapses to one line again. Empty
                // text sets line to 0.
                if (!TextUtils.isEmpty(mCHeckRoomVideoBean.getList().get(0).getPathogeny())) {
                    mMessage.setMaxLines(Integer.MAX_VALUE);
                    mMessage.setText(mCHeckRoomVideoBean.getList().get(0).getPathogeny());
                    line = mMessage.getLineCount();
                    mMessage.setLines(1);
                } else {
                    line = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.state) {
            // Toggle: if the view is collapsed to one line it is set to the saved count,
            // otherwise back to one line.
            if (mMessage.getMaxLines() == 1) {
                mMessage.setLines(line);
            } else {
                mMessage.setLines(1);
            }
        } else if (v.getId() == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the audio mode that initView switched to communication.
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        // Teardown order is stop the speed timer, close the socket, release WebRTC media, then
        // release the connector. Nulling the field keeps a second pass from repeating it.
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        // The round record is posted on every destroy, even when no connector existed or no
        // patients loaded, in which case id is empty.
        sendData();
    }

    @Override
    String setActivityName() {
        return "远程门诊";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_check_room_video;
    }

    /**
     * 上送服务器
     */
    private void sendData() {
        // The round time is the device's local time at destroy, in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String format = simpleDateFormat.format(date);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalizationid", id);
            jsonObject.put("hospitalid", mHosId);
            jsonObject.put("roundhospitalid", UserUtil.hosId);
            // Concatenating with "" turns each value into its string form before it goes into the
            // JSON.
            jsonObject.put("roundsspecialistid", UserUtil.id + "");
            jsonObject.put("roundsspecialistname", UserUtil.name + "");
            jsonObject.put("roundtime", format + "");
            jsonObject.put("roundsectId", mSectId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/addwardroundrecord.action?");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is only logged, and nothing on screen depends on it.
                Log.e("onSuccess: ", result.toString());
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is not called, so Activity's default key handling, including that of the
        // back key, does not run from this method.
        return false;
    }

    @Override
    public void onNewPage(FPage newPage, boolean isRemote) {

    }

    @Override
    public void onPageDelete(FPage deletePage, boolean isRemote) {

    }

    @Override
    public void onPageSelected(final FPage selectedPage, boolean isRemote) {
        // The page swap runs on the UI thread because it touches the whiteboard view, and remote
        // selections can arrive from the socket side.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaches the sender and the gesture listener from the old page, so its later
                // actions are no longer forwarded.
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }
                whiteboard.setPage(selectedPage);
                // The sender is null until initRemoteWhiteboardReceiver runs. A page selected
                // earlier gets the listener from that method instead.
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    private WebRTCView createWebRTCView() {
        WebRTCView view = new WebRTCView(this);
        // A black background shows until a stream is attached.
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * Swaps the streams and the tags between a tapped small view and the big view. Each tag holds
     * the receiver whose stream the view shows.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof WebRTCView) {
                WebRTCView wv = (WebRTCView) v;
                WebRTCMediaMessageReceiver _oldStreamSmall = (WebRTCMediaMessageReceiver) wv.getTag();
                bigViewWebRTCView.setStream(_oldStreamSmall.getWebRTCMediaStream().getMediaStream());

                // Both old tags are read before either is rewritten, so the swap uses the values
                // from before the tap.
                WebRTCMediaMessageReceiver _oldStreamBig = (WebRTCMediaMessageReceiver) bigViewWebRTCView.getTag();
                wv.setStream(_oldStreamBig.getWebRTCMediaStream().getMediaStream());

                bigViewWebRTCView.setTag(_oldStreamSmall);
                wv.setTag(_oldStreamBig);
            }
        }
    }

    private void addWebRTCView(WebRTCReceptor receptor, WebRTCView webrtcView) {
        // Records this receptor's signal id. request_record_resp compares it to decide where a
        // recording URL is stored.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size size = videoSizes[isOnFullScreen];
        // The receptor becomes the tag so that removeWebRTCView can find this view by identity.
        webrtcView.setTag(receptor);
        // With no stream yet, the view is still added and stays black.
        if (receptor != null && receptor.getWebRTCMediaStream() != null) {
            webrtcView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
        }
        // The clock base resets only for the first remote view, so the call time counts from the
        // first stream and later streams do not restart it.
        if (smallWebRTCViewArray.isEmpty()) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        chronometer.start();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        webrtcView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        // Keeps the most recently added view.
        mAdverseWebRtcView = webrtcView;

        mFl_oppositeVideo.addView(webrtcView, params);
        mFl_oppositeVideo.requestLayout();

        // The list tracks every view added here. checkShowScreenChangeButton and removeWebRTCView
        // depend on it.
        smallWebRTCViewArray.add(webrtcView);
        if (mediaMessageReceiver != null) {
            // Each added stream also asks the media receiver for an RTMP pull under mixername.
            mediaMessageReceiver.requestPullRTMP(mixername);
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor receptor) {
        // Matches the tag by reference and removes only the first match. The break keeps the loop
        // from running over shifted indices.
        for (int i = 0; i < smallWebRTCViewArray.size(); ++i) {
            if (smallWebRTCViewArray.get(i).getTag() == receptor) {
                smallVideoView.removeView(smallWebRTCViewArray.get(i));
                smallWebRTCViewArray.remove(i);
                break;
            }
        }
        smallVideoView.requestLayout();
        checkShowScreenChangeButton();
    }

    private void checkShowScreenChangeButton() {
        // An empty list resets isOnFullScreen to 0, the first entry of videoSizes.
        if (smallWebRTCViewArray.size() > 0) {
        } else {
            isOnFullScreen = 0;
        }
    }

    private void resize2Model(Size size) {
        // Gives every tracked view the same width and height. Each view's layout params must be
        // LinearLayout params.
        for (int i = 0; i < smallWebRTCViewArray.size(); ++i) {
            WebRTCView v = smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.width = size.getWidth();
            lp.height = size.getHeight();
            smallVideoView.updateViewLayout(v, lp);
        }
        smallVideoView.requestLayout();
    }

    /**
     * Turns the clock text into seconds, keyed on its length. For a five-character text such as
     * "05:30", s=5 and ms=30, so the method returns "6". A seven-character text such as "1:02:03"
     * gives m=60, s=2 and ms=3, so it returns "63". When the last field is 0, or the text has any
     * other length, the result is "0".
     */
    public String getChronometerSeconds(Chronometer chronometer) {
        String time = chronometer.getText().toString();
        int seconds = 0;
        if (time.length() == 7) {
            String[] text = time.split(":");
            int m = Integer.parseInt(text[0]) * 60;
            int s = Integer.parseInt(text[1]);
            int ms = Integer.parseInt(text[2]);
            if (ms > 0) {
                seconds = s + m + 1;
            }
        } else if (time.length() == 5) {
            String[] text = time.split(":");
            int s = Integer.parseInt(text[0]);
            int ms = Integer.parseInt(text[1]);
            if (ms > 0) {
                seconds = s + 1;
            }
        }
        return String.valueOf(seconds);
    }

    private void initWhiteboard() {
        whiteboard = findViewById(R.id.surfaceview_whiteboard);
        // nextInt(25) yields 0 to 24, and adding 65 gives the letters 'A' to 'Y'. Draws of 0, 7
        // and 24 produce the tag "AHY".
        Random random = new Random();
        char a = (char) (random.nextInt(25) + 65);
        char b = (char) (random.nextInt(25) + 65);
        char c = (char) (random.nextInt(25) + 65);
        String remoteManagerTag = a + "";
        remoteManagerTag += b;
        remoteManagerTag += c;

        // A page manager with one local page, selected at index 0, so the whiteboard always has a
        // page before remote messages arrive.
        remotePageManager = new FPageManager(remoteManagerTag);
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);

        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null) {
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }
        // Sets a stroke width of 1 for drawing.
        whiteboard.setPaintStrokeSize(1);
    }

    private void initRemoteWhiteboardReceiver() {
        // The sender forwards local page and action changes through the connector. The handler
        // applies incoming whiteboard messages to remotePageManager and the view.
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(
                new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard)
        );

        // The sender listens both to page events and to the actions of the page selected now.
        // Pages selected later are attached in onPageSelected.
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    private void initReceivers() {
        // The media receiver belongs to the connector, so both handlers are attached to the
        // connector's instance. The connector receiver is registered on the proxy itself.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);
        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);
        initRemoteWhiteboardReceiver();
    }

    private class VideoMessageHandler extends MessageHandler {
        public VideoMessageHandler() {
            // handleredAction lists the action names this handler accepts. handlerMessage
            // dispatches on msg.action.
            handleredAction.add("onJoinHub");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
            handleredAction.add("onAddedStream");

            handleredAction.add("request_record_resp");

            handleredAction.add("resp_bytes");

        }

        @Override
        public boolean handlerMessage(final HandlerMessage msg) {
            // On joining the hub, the method needs at least one local signal and gives up with
            // false otherwise.
            if (msg.action.equals("onJoinHub")) {
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }
                // Registers this handler on every current receptor, so that its stream-added and
                // stop events arrive here too.
                List<WebRTCReceptor> webrtcReceptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < webrtcReceptors.size(); ++i) {
                    webrtcReceptors.get(i).addMessageHandler(this);
                }
                CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the first local signal in the big view. The tag is set with it so
                        // a later swap can read the big view's stream.
                        if (webRTCSignals.get(0).getWebRTCMediaStream() != null) {
                            bigViewWebRTCView.setTag(webRTCSignals.get(0));
                            bigViewWebRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                        }
                    }
                });
            } else if (msg.action.equals("onRemoteSignalStop")) {
                // Any remote stop ends the screen after a hang-up toast, whichever receptor sent
                // it.
                final WebRTCReceptor receptor = (WebRTCReceptor) msg.extraData;
                CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ShowLongToast(CheckRoomVideoActivity.this, "对方已挂断");
                        finish();
                    }
                });
            } else if (msg.action.equals("onRemoteSignalStart")) {
                // Looks up the receptor for the newly started signal and subscribes to it. An
                // unknown id gives null and nothing happens.
                Signal signal = (Signal) msg.data;
                final WebRTCReceptor receptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (receptor != null) {
                    receptor.addMessageHandler(this);
                }
            } else if (msg.action.equals("onAddedStream")) {
                final WebRTCReceptor receptor = (WebRTCReceptor) msg.data;
                // The audio-mixer stream gets no view and returns true at once. Every other stream
                // gets a new view on the UI thread.
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addWebRTCView(receptor, createWebRTCView());
                    }
                });
            } else if (msg.action.equals("addRTMPSignal_resp_failed")) {
                final Map<String, String> response = (Map<String, String>) msg.data;
                CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing error or an unknown one shows the generic failure toast.
                        // "added" means the push already exists, and "nostream" means there is
                        // nothing to push.
                        String errMsg = response.get("err");
                        if (errMsg == null) {
                            Toast.makeText(CheckRoomVideoActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else if (errMsg.equals("added")) {
                            Toast.makeText(CheckRoomVideoActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                        } else if (errMsg.equals("nostream")) {
                            Toast.makeText(CheckRoomVideoActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CheckRoomVideoActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (msg.action.equals("request_record_resp")) {
                final Map<String, Object> datas = (Map<String, Object>) msg.data;
                // A positive ret means recording started, and datas then carries the url and the
                // sid.
                if ((Integer) datas.get("ret") > 0) {
                    // OK
                    final String url = (String) datas.get("url");
                    CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Sorts the URL by sid. The own signal goes to videoaddresso, the last
                            // added remote signal to videoaddressn, and anything else to
                            // videoaddresse.
                            String _sid = (String) datas.get("sid");
                            if (_sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                // oneself video
                                videoaddresso = url;
                            } else if (_sid.equals(mSignalId)) {
                                videoaddressn = url;
                            } else {
                                videoaddresse = url;
                            }


                            if (textViewRecorderUrl != null) {
                                textViewRecorderUrl.setText(url);
                            }
                            Toast.makeText(CheckRoomVideoActivity.this, "开始录制", Toast.LENGTH_LONG).show();
                            if (buttonRecord != null && buttonStopRecord != null) {
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // failed
                    String err = (String) datas.get("err");
                    // Both "no_signal" and "recording" switch the buttons to the stop state, the
                    // same as a successful start. This layout has no record views, so the url and
                    // button fields stay null and only the toasts show.
                    if (err.equals("no_signal")) {
                        CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CheckRoomVideoActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                if (buttonRecord != null && buttonStopRecord != null) {
                                    buttonRecord.setVisibility(View.GONE);
                                    buttonStopRecord.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        return false;
                    } else if (err.equals("recording")) {
                        CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CheckRoomVideoActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                                if (buttonRecord != null && buttonStopRecord != null) {
                                    buttonRecord.setVisibility(View.GONE);
                                    buttonStopRecord.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        return false;
                    }
                }
            } else if (msg.action.equals("resp_bytes")) {
                // The byte count must be an Integer, because it is cast before the division.
                final Map<String, Object> resps = (Map<String, Object>) msg.data;
                CheckRoomVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CheckRoomVideoActivity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        // Bytes divided by GB (1024^3) give gigabytes. The cast to double comes first,
                        // so the quotient keeps its fraction: 536870912 bytes gives "0.5".
                        mMobileCounter = (double) ((Integer) resps.get("bytes")) / GB + "";
                    }
                });

            }

            // Every path returns false except the audio-mixer case of onAddedStream, which returns
            // true.
            return false;
        }
    }
}
