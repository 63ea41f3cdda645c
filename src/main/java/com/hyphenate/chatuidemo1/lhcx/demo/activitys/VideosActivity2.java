/*
 * Runs a multi-party video call screen. It opens a websocket connection to a media server with the
 * room data passed in the intent, shows the local stream in a large view, a mixer stream in its
 * own frame, and up to five remote streams in fixed small slots, and keeps a shared whiteboard in
 * sync. Server messages go from the connector's media receiver to VideoMessageHandler, which moves
 * to the UI thread to attach streams and report recording, RTMP and data-usage results. Whiteboard
 * page and action events go out through WhiteboardMessageSender, and incoming whiteboard messages
 * are applied by a WhiteboardMessageHandler. All setup finishes before connect is called, and
 * hang-up or destroy tears the connection down once, guarded by nulling the connector.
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
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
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
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.WhiteboardMessageHandler;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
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

import org.webrtc.EglRenderer;

/**
 * Needs API 21 because the android.util.Size values in videoSizes exist only from that level.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideosActivity2 extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private VideoMessageHandler videoMessageHandler;
    private FrameLayout mAdd_bc;
    private WebRTCView mAdverseWebRtcView;
    private WebRTCView mBcWebRtcView;
    /**
     * Signal id of the mixed stream, taken from the intent. A stream with this id goes into
     * mAdd_bc instead of a small slot, and the same name is passed to requestPullRTMP after the
     * hub is joined.
     */
    private String mixername;
    /**
     * Signal id of the stream added most recently, mixer included. request_record_resp compares
     * against it to choose which address field receives a recording url.
     */
    private String mSignalId;
    private OpenRoomData openRoomData;
    private MediaServerConnector mediaServerWSProxy;
    private FSurfaceViewWhiteboard whiteboard;
    private FPageManager remotePageManager;
    private WhiteboardMessageSender whiteboardMessageSender;
    private String mMobileCounter;
    private AlertDialog dialog;
    /**
     * Five fixed small views, filled in order by the position counter in addWebRTCView.
     */
    private WebRTCView webrtc_videoview1,webrtc_videoview2,webrtc_videoview3,webrtc_videoview4,webrtc_videoview5;
    private FrameLayout fl_1,fl_2,fl_3,fl_4,fl_5;
    private WebRTCView bigViewWebRTCView;
    private View bigVideoView;
    /**
     * Read by removeWebRTCView and resize2Model. While it is empty, checkShowScreenChangeButton
     * forces isOnFullScreen back to 0.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<>();
    /**
     * Index 0 gives 300x300 and index 1 gives 100x100; isOnFullScreen picks the entry.
     */
    private Size [] videoSizes = {new Size(300,300),new Size(100,100)};
    /**
     * Holds 0 or 1 and is used directly as an index into videoSizes. For example, onFullScreen
     * sets 1, so the small views get 100x100.
     */
    private int isOnFullScreen = 0;
    /**
     * Holds only the last signal id sent with requestRecord, so the stop button stops that one
     * stream.
     */
    private String recordingSignalId;
    /**
     * Number of screenshots taken, capped at three in onClick. It is raised on the UI thread only
     * after the frame arrives.
     */
    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();
    public final long KB = 1024;
    public final long MB = KB * 1024;
    /**
     * GB is 1073741824 bytes and converts the downlink byte count from resp_bytes.
     */
    public final long GB = MB * 1024;
    /**
     * Recording urls, one per stream kind: o for the self signal, n for mSignalId, e for any other
     * signal id.
     */
    String videoaddresso = "", videoaddressn = "", videoaddresse = "";
    private Chronometer chronometer;
    private LinearLayout ll_function;
    /**
     * Counts non-mixer streams added so far. Values 1 to 5 pick a slot, and value 1 also resets
     * the chronometer base.
     */
    int position = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demovideoslayout2);
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = findViewById(R.id.add_bc);
        chronometer = findViewById(R.id.chronometer);
        // openRoomData must be present in the intent, because the websocket url is read from it
        // further down.
        openRoomData = (OpenRoomData) getIntent().getSerializableExtra("data");
        mediaServerWSProxy = new MediaServerConnector(this);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endVideo();
            }
        });
        // Views and whiteboard come first because initReceivers, through
        // initRemoteWhiteboardReceiver, wires remotePageManager and whiteboard into the message
        // handlers. connect runs last, so every handler is registered before the connection opens.
        initViews();
        initWhiteboard();
        initReceivers();
        String url = openRoomData.get2ConnectWsUrl();
        mediaServerWSProxy.connect(url);

        ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Asks the server for the downlink byte count before showing the confirm dialog. The reply
     * arrives later as resp_bytes and appears as a toast whether or not the user hangs up.
     */
    private void endVideo() {
        mediaMessageReceiver.requestBytes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.view_dialog, null);
        builder.setView(dialogView);
        TextView message = dialogView.findViewById(R.id.dialog_message);
        message.setText("现在正在进行视频通话是否挂断？");
        dialog = builder.create();
        // The dialog can only be closed with its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button btno = dialogView.findViewById(R.id.dialog_bt_no);
        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btno.setText("取消");
        Button btny = dialogView.findViewById(R.id.dialog_bt_yes);
        btny.setText("挂断");
        btny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teardown as onDestroy. Nulling the connector afterwards makes onDestroy
                // skip it, so it runs once.
                if (mediaServerWSProxy != null) {
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();
                    mediaServerWSProxy = null;
                }
                dialog.dismiss();
                finish();
            }
        });
    }

    private void initViews() {
        bigVideoView = findViewById(R.id.video_layout);
        bigViewWebRTCView = findViewById(R.id.webrtc_videoview);
        webrtc_videoview1 = findViewById(R.id.webrtc_videoview1);
        webrtc_videoview2 = findViewById(R.id.webrtc_videoview2);
        webrtc_videoview3 = findViewById(R.id.webrtc_videoview3);
        webrtc_videoview4 = findViewById(R.id.webrtc_videoview4);
        webrtc_videoview5 = findViewById(R.id.webrtc_videoview5);
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);
        fl_4 = findViewById(R.id.fl_4);
        fl_5 = findViewById(R.id.fl_5);
        ll_function = findViewById(R.id.ll_function);
    }
    private void initWhiteboard()
    {
        whiteboard = (FSurfaceViewWhiteboard)findViewById(R.id.surfaceview_whiteboard);
        Random rand = new Random();
        // nextInt(25) yields 0 to 24, so each letter falls between 'A' (65) and 'Y' (89). For
        // example, 7 gives 'H'.
        char d1 = (char)(rand.nextInt(25)+65);
        char d2 = (char)(rand.nextInt(25)+65);
        char d3 = (char)(rand.nextInt(25)+65);
        String rname = ""+d1+d2+d3;
        // The manager is built with the random three-letter name. One page is then created and
        // selected at index 0, so getSelectedPage is non-null for setPage here and for
        // initRemoteWhiteboardReceiver later.
        remotePageManager = new FPageManager(rname);
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        if(whiteboard != null)
        {
            whiteboard.setPage(remotePageManager.getSelectedPage());
        }
    }

    /**
     * Requires mediaServerWSProxy and remotePageManager to exist. Incoming whiteboard messages go
     * to a WhiteboardMessageHandler that holds the page manager, sender and board. Outgoing page
     * and action changes reach the sender through listeners. Only the page selected now gets the
     * action listener; onPageSelected moves it when the page changes.
     */
    private void initRemoteWhiteboardReceiver()
    {
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard));
        //handler的改變事件通過whiteboardMessageSender轉發
        remotePageManager.addPageStateListener(whiteboardMessageSender);
        remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
    }

    @Override
    protected void onDestroy() {
        // Runs only if endVideo has not already torn the connection down. The audio mode is then
        // put back to normal, undoing the communication mode set in onCreate.
        if (mediaServerWSProxy != null) {
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }
    /**
     * The connector receiver is registered on the proxy. Both handlers are registered on the media
     * receiver, with MediaMessageHandlers first. VideoMessageHandler asks MediaMessageHandlers for
     * signal ids and receptors.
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

        // Runs here because it needs the connector's whiteboard receiver, which exists once the
        // connector is built in onCreate.
        initRemoteWhiteboardReceiver();
    }

    /**
     * Sets index 1, but checkShowScreenChangeButton turns it back to 0 when no small views are
     * tracked. In that case resize2Model receives 300x300 and loops over an empty list.
     */
    public void onFullScreen()
    {
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }
    /**
     * Same flow as onFullScreen with index 0, which selects 300x300.
     */
    public void onExitFullScreen()
    {
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_shotcut)
        {
            // The limit is checked when the button is pressed, before the frame is requested.
            if (shotcut >= 3){
                ToastUtil.ShowLongToast(this,"只能截三张图");
                return;
            }
            // The renderer delivers the frame through a callback. The bitmap is added on the UI
            // thread, so shotcutList and shotcut change only there.
            this.bigViewWebRTCView.getSurfaceViewRenderer().requestBitmap(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(final Bitmap bitmap) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shotcutList.add(bitmap);
                            shotcut++;
                        }
                    });
                }
            });
        }
        else if (v.getId() == R.id.pullrtmp_btn){

        }
        else if (v.getId() == R.id.button_clearAll){
            //发送clearAllAction

            FAction clearAllAction=whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
            // A clear-all needs no touch data, so each stage gets null. The calls run in the order
            // start, doing, finish on the page's current action.
            clearAllAction.start(null);
            clearAllAction.doing(null);
            clearAllAction.finish(null);
        }
        else if(v.getId() == R.id.button_prev){
            // Undoes the last action on the page shown now, not on other pages.
            whiteboard.getPage().getActionManager().undoAction();
        }else if(v.getId() == R.id.button_gride){
            Intent intent = new Intent(this, GridVideoActivity.class);
            // REORDER_TO_FRONT brings an existing GridVideoActivity forward instead of starting a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }else if(v.getId() == R.id.button_record){

            // Requests recording for up to three streams: mixer frame, big view, and
            // mAdverseWebRtcView. Each request overwrites recordingSignalId, so the stop button
            // later stops only the last.
            if (mediaMessageReceiver != null)
            {
                if (mBcWebRtcView != null)
                {
                    recordVideo(mBcWebRtcView);
                }
                recordVideo(bigViewWebRTCView);
                if (mAdverseWebRtcView != null)
                    recordVideo(mAdverseWebRtcView);
            }
        }
        else if (v.getId() == R.id.button_stoprecord){
            // Skips stopping when no recording was requested or the id is empty.
            if (recordingSignalId!=null && !recordingSignalId.equals(""))
            {
                mediaMessageReceiver.stopRecord(recordingSignalId);
            }
        }
        else if (v.getId() == R.id.button_video)
        {

        }
    }

    /**
     * Sends each map entry as a form field in a blocking call. Because execute blocks, this must
     * run off the main thread, where Android rejects network calls. try-with-resources closes the
     * response, and any failure is only printed.
     */
    public void post(String url, HashMap<String, String> parms) {
        OkHttpClient httpCilent = new OkHttpClient();// 创建okhttp对象
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : parms.keySet()) {
            builder.add(key, parms.get(key));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).build();
        try (Response response = httpCilent.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            // 异常错误
            e.printStackTrace();
        }
    }
    private void recordVideo(WebRTCView view)
    {
        // The view's tag decides which id is recorded. A receptor is looked up through
        // MediaMessageHandlers, and a local signal uses the self signal id. A tag of any other
        // type, or null, requests nothing.
        WebRTCMediaMessageReceiver receiver = (WebRTCMediaMessageReceiver)view.getTag();
        if (receiver instanceof WebRTCReceptor)
        {
            WebRTCReceptor receptor = (WebRTCReceptor)receiver;
            String sid = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
            if (sid == null)
            {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sid;
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
        if (receiver instanceof WebRTCSignal)
        {
            String sid = mediaMessageHandlers.getSelfSignalId();
            if (sid == null || sid.equals(""))
            {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sid;
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }
    }
    @Override
    public void onNewPage(FPage page, boolean remote) {

    }

    /**
     * Swaps streams between a tapped small view and the big view. Both tags must be receivers with
     * a non-null media stream.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            if (view instanceof  WebRTCView)
            {
                WebRTCView w = (WebRTCView)view;
                WebRTCMediaMessageReceiver smallVideoViewReceiver = (WebRTCMediaMessageReceiver) w.getTag();

                bigViewWebRTCView.setStream(smallVideoViewReceiver.getWebRTCMediaStream().getMediaStream());

                WebRTCMediaMessageReceiver bigReceiver = (WebRTCMediaMessageReceiver) bigViewWebRTCView.getTag();
                w.setStream(bigReceiver.getWebRTCMediaStream().getMediaStream());
                // The tags are swapped along with the streams, so a later swap or recordVideo sees
                // the receiver now shown in each view.
                bigViewWebRTCView.setTag(smallVideoViewReceiver);
                w.setTag(bigReceiver);
            }
        }
    }
    /**
     * One shared listener instance, since it keeps no state of its own.
     */
    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();
    /**
     * Returns null for a null bitmap or on an IOException; otherwise returns the Base64 text of
     * the JPEG bytes.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output into lines, so the result contains line breaks.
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
    public void onPageSelected(final FPage page, boolean remote) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(whiteboard.getPage() != null)
                {
                    // Detaches the sender and the gesture listener from the old page, so actions
                    // on a page no longer shown are not forwarded.
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }
                whiteboard.setPage(page);
                // The sender is null until initRemoteWhiteboardReceiver runs; until then the new
                // page gets no action listener.
                if(whiteboardMessageSender != null)
                {
                    //handler的改變事件通過whiteboardMessageSender轉發
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });
    }

    @Override
    public void onPageDelete(FPage page, boolean remote) {

    }
    private WebRTCView createWebRTCView()
    {
        // Black background shows while no frame has been rendered yet.
        WebRTCView view = new WebRTCView(this);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * The view argument is used only for the mixer stream. Other streams go into the five fixed
     * small views.
     */
    private void addWebRTCView(WebRTCReceptor receptor, final WebRTCView view)
    {
        // Set for every added stream, so after several additions it holds the last one's id.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);
        Size size = videoSizes[isOnFullScreen];
        // The mixer stream fills the whole mAdd_bc frame with MATCH_PARENT in both directions.
        if (mSignalId.equals(mixername)){
            view.setTag(receptor);

            if(receptor != null && receptor.getWebRTCMediaStream() != null)
                view.setStream(receptor.getWebRTCMediaStream().getMediaStream());
            FrameLayout.LayoutParams adverse_surfaceview_layoutparams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            mBcWebRtcView = view;
            mAdd_bc.addView(mBcWebRtcView, adverse_surfaceview_layoutparams);
            mAdd_bc.requestLayout();
        }
        else
        {
            // For example, the third remote stream makes position 3 and lands in
            // webrtc_videoview3. A sixth stream hits default and is not shown, and position keeps
            // counting.
            position++;
            if (position == 1) {
                // The call timer starts from zero only when the first remote stream arrives; later
                // streams leave the base alone.
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            chronometer.start();
            switch(position){
                case 1:
                    webrtc_videoview1.setTag(receptor);
                    if(receptor != null && receptor.getWebRTCMediaStream() != null)
                        webrtc_videoview1.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                    break;
                case 2:
                    webrtc_videoview2.setTag(receptor);
                    if(receptor != null && receptor.getWebRTCMediaStream() != null)
                        webrtc_videoview2.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                    break;
                case 3:
                    webrtc_videoview3.setTag(receptor);
                    if(receptor != null && receptor.getWebRTCMediaStream() != null)
                        webrtc_videoview3.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                    break;
                case 4:
                    webrtc_videoview4.setTag(receptor);
                    if(receptor != null && receptor.getWebRTCMediaStream() != null)
                        webrtc_videoview4.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                    break;
                case 5:
                    webrtc_videoview5.setTag(receptor);
                    if(receptor != null && receptor.getWebRTCMediaStream() != null)
                        webrtc_videoview5.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                    break;
                default:
                    break;
            }

        }
        checkShowScreenChangeButton();
    }
    private void removeWebRTCView(WebRTCReceptor webRTCReceptor)
    {
        // Compares tags by reference against the stopped receptor, then rechecks the full-screen
        // index.
        for (int i = 0 ;i<smallWebRTCViewArray.size();i++)
        {
            WebRTCView view = smallWebRTCViewArray.get(i);
            if (view.getTag() == webRTCReceptor)
                break;
        }
        checkShowScreenChangeButton();
    }
    /**
     * Resets the index to 0 whenever no small views are tracked.
     */
    private void checkShowScreenChangeButton()
    {
        if(smallWebRTCViewArray.size() > 0)
        {

        }
        else
        {
            isOnFullScreen = 0;
        }
    }

    /**
     * Writes the size into each small view's existing params. The cast requires each view's parent
     * to be a LinearLayout.
     */
    private void resize2Model(Size size)
    {
        for (int i=0;i<smallWebRTCViewArray.size();i++)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smallWebRTCViewArray.get(i).getLayoutParams();
            layoutParams.width = size.getWidth();
            layoutParams.height = size.getHeight();
        }
    }

    /**
     * Handles media events for this screen. Each branch that touches views hands its work to the
     * UI thread.
     */
    private class VideoMessageHandler extends MessageHandler
    {
        public VideoMessageHandler()
        {
            // Registers the action names this handler takes; handlerMessage matches against these
            // strings.
            handleredAction.add("onJoinHub");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
            handleredAction.add("onAddedStream");
            handleredAction.add("request_record_resp");
            handleredAction.add("resp_bytes");
            handleredAction.add("addRTMPSignal_resp_failed");
        }
        @Override
        public boolean handlerMessage(HandlerMessage msg)
        {
            if(msg.action.equals("onJoinHub"))
            {
                // Without a local signal nothing can be shown, so the handler returns false early.
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();
                if (webRTCSignals == null || webRTCSignals.size() == 0)
                    return false;
                List<WebRTCReceptor> receptors = mediaMessageReceiver.getWebRTCReceptors();
                // Attaches to every receptor that already exists, so their onAddedStream and
                // onRemoteSignalStop events reach this handler.
                for (int i = 0;i<receptors.size();i++)
                {
                    receptors.get(i).addMessageHandler(this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The first local signal goes to the big view. Its tag is set so that
                        // recordVideo and the swap listener can find it.
                        if (webRTCSignals.get(0).getWebRTCMediaStream() != null)
                        {
                            bigViewWebRTCView.setTag(webRTCSignals.get(0));
                            bigViewWebRTCView.setStream(webRTCSignals.get(0).getWebRTCMediaStream().getMediaStream());
                        }
                    }
                });
                // Asks the server to pull the mixer's RTMP stream. A failure comes back as
                // addRTMPSignal_resp_failed.
                mediaMessageReceiver.requestPullRTMP(mixername);

            }
            else if(msg.action.equals("onRemoteSignalStop"))
            {
                // The stopped receptor arrives in extraData, not data.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor)msg.extraData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeWebRTCView(webRTCReceptor);
                    }
                });
            }
            else if (msg.action.equals("onRemoteSignalStart"))
            {
                Signal signal = (Signal) msg.data;
                // Attaches to the receptor made for the new signal, so its later onAddedStream
                // reaches addWebRTCView.
                WebRTCReceptor receptor = mediaMessageHandlers.getReceptorBySignalId(signal.id);
                if (receptor != null)
                    receptor.addMessageHandler(this);
            }
            else if(msg.action.equals("onAddedStream"))
            {
                final WebRTCReceptor receptor = (WebRTCReceptor)msg.data;
                // The audio mixer receptor gets no view, and this is the only branch that returns
                // true.
                if (receptor == mediaMessageHandlers.getAudioMixerReceptor())
                    return true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        addWebRTCView(receptor, createWebRTCView());
                    }
                });
            }
            else if(msg.action.equals("addRTMPSignal_resp_failed"))
            {
                final Map response = (Map)msg.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null err or an unknown value shows the generic failure text. "added"
                        // and "nostream" each show their own message.
                        String error = (String) response.get("err");
                        if (error == null)
                        {
                            Toast.makeText(VideosActivity2.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (error.equals("added"))
                        {
                            Toast.makeText(VideosActivity2.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (error.equals("nostream"))
                        {
                            Toast.makeText(VideosActivity2.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(VideosActivity2.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            else if(msg.action.equals("request_record_resp")){
                final Map datas = (Map)msg.data;
                // ret must be stored as an Integer in the map for this cast. A value above 0 means
                // the recording started.
                int ret = (int)datas.get("ret");
                if (ret > 0)
                {
                    final String url = (String)datas.get("url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The sid picks the field: self signal goes to videoaddresso,
                            // mSignalId to videoaddressn, anything else to videoaddresse.
                            String sid = (String) datas.get("sid");
                            if(sid.equals(mediaMessageHandlers.getSelfSignalId()))
                                videoaddresso = url;
                            else if (sid.equals(mSignalId))
                                videoaddressn = url;
                            else
                                videoaddresse = url;
                            Toast.makeText(VideosActivity2.this, "开始录制", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    // Only "no_signal" and "recording" produce a message. Any other error falls
                    // through silently.
                    String error = (String)datas.get("err");
                    if(error.equals("no_signal")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity2.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                            }
                        });
                        return false;
                    }
                    if(error.equals("recording")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity2.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                            }
                        });
                        return false;
                    }

                }

            }else if(msg.action.equals("resp_bytes")){
                // The byte count is shown as a toast and also stored in gigabytes.
                final Map resps =(Map) msg.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideosActivity2.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        // For example, 536870912 bytes gives "0.5". The map value must be an
                        // Integer for the cast.
                        mMobileCounter = "" + (double)(int)resps.get("bytes") / GB;
                    }
                });
            }
            // Every other handled case returns false.
            return false;
        }
    }

    /**
     * Turns the chronometer text into a count in the middle field's unit, rounded up when the last
     * field is non-zero. Any text that is not 5 or 7 characters long gives "0".
     */
    public String getChronometerSeconds(Chronometer chronometer) {
        String text = chronometer.getText().toString();
        int second = 0;
        // Seven characters means H:MM:SS. For "1:02:30", 1*60 + 2 + 1 for the non-zero seconds
        // gives 63.
        if (text.length() == 7) {
            String[] s = text.split(":");
            second = Integer.parseInt(s[0]) * 60;
            if (Integer.parseInt(s[2]) > 0) {
                second = second + Integer.parseInt(s[1]) + 1;
            } else {
                second = second + Integer.parseInt(s[1]);
            }

        } else if (text.length() == 5) {
            // Five characters means MM:SS. "03:20" gives 3 + 1 = 4, and "03:00" gives 3.
            String[] s = text.split(":");
            second = Integer.parseInt(s[0]);
            if (Integer.parseInt(s[1]) > 0) {
                second = second + 1;
            }
        }
        return String.valueOf(second);
    }


    /**
     * Back opens the hang-up dialog instead of closing the screen. false is returned for every
     * key, and super is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            endVideo();
        }
        return false;
    }
}
