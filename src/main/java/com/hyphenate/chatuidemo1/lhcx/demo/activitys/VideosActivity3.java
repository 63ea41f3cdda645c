/*
 * Runs a video call screen that joins a media-server session, shows incoming video streams in six
 * fixed views and shares a whiteboard with the other participants. onCreate builds the server
 * connector from the intent's room data. It then wires the whiteboard and the message handlers,
 * and connects only after that, so every handler is registered before the first server message
 * arrives. VideoMessageHandler reacts to server events and hands each view change to the UI thread
 * through runOnUiThread. Teardown of the connector happens either in the hang-up dialog or in
 * onDestroy, and the connector field set to null keeps it from running twice.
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
import com.hyphenate.chatuidemo1.util.UserUtil;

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

/**
 * Activity that also serves as the click listener for the whiteboard and recording buttons, and as
 * a page-state listener of its own whiteboard page manager.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideosActivity3 extends Activity implements View.OnClickListener, FPageManager.FPageStateListener{
    private FrameLayout mAdd_bc;
    private WebRTCView bigViewWebRTCView;
    /**
     * Used by resize2Model and checkShowScreenChangeButton; nothing in this class adds views to
     * it, so both currently work on an empty list.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<WebRTCView>();
    /**
     * Indexed by isOnFullScreen: index 0 (300x300) is the normal layout size and index 1 (100x100)
     * is the full-screen size.
     */
    private Size[] videoSizes = {new Size(300, 300), new Size(100, 100)};
    /**
     * Holds 0 or 1 and is used directly as an index into videoSizes, so it must stay within those
     * two values.
     */
    private int isOnFullScreen = 0;
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;
    private MediaMessageReceiver mediaMessageReceiver;
    private MediaMessageHandlers mediaMessageHandlers;
    private VideoMessageHandler videoMessageHandler;
    private View bigVideoView;
    private OpenRoomData openRoomData;
    private FSurfaceViewWhiteboard whiteboard;
    private FPageManager remotePageManager;
    private WhiteboardMessageSender whiteboardMessageSender;
    private String mixername;
    private Chronometer chronometer;
    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = MB * KB;
    /**
     * Signal id of the stream most recently placed by addWebRTCView; request_record_resp uses it
     * to pick which address field gets a recording URL.
     */
    private String mSignalId;
    /**
     * Set when a recording is requested; the stop-record button does nothing while it is null or
     * empty.
     */
    private String recordingSignalId;
    private WebRTCView webrtc_videoview1;
    private WebRTCView webrtc_videoview2;
    private WebRTCView webrtc_videoview3;
    private WebRTCView webrtc_videoview4;
    private WebRTCView webrtc_videoview5;
    private WebRTCView mBcWebRtcView;
    private WebRTCView mAdverseWebRtcView;
    private AlertDialog dialog;
    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";

    /**
     * Counts the streams added so far and picks the view slot for the next one; no method in this
     * class lowers it.
     */
    int position = 0;
    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();

    /**
     * The order of the steps matters. The connector must exist before initReceivers uses it, and
     * the whiteboard must be built first because initRemoteWhiteboardReceiver needs the page
     * manager and view. connect is called last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demovideoslayout3);
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        openRoomData = (OpenRoomData) getIntent().getSerializableExtra("data");
        //建立与媒体服的连接，即 web socket MediaServerConnector
        mediaServerWSProxy = new MediaServerConnector(this);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endVideo();
            }
        });
        // Views are looked up before any handler runs, because addWebRTCView writes into these
        // fields from server callbacks.
        initViews();
        initWhiteboard();
        initReceivers();
        // The WebSocket address comes from the serialized room data passed in the intent under
        // "data"; a missing extra would make this call fail.
        String url = openRoomData.get2ConnectWsUrl();
        //连接到多媒体中心
        mediaServerWSProxy.connect(url);

        // Switches the audio to communication mode for the call; onDestroy puts it back to normal
        // mode.
        AudioManager am = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Asks the server for the byte count first (its reply is shown by the "resp_bytes" branch),
     * then shows a modal confirmation dialog. Touching outside the dialog does not close it.
     */
    private void endVideo() {
        mediaMessageReceiver.requestBytes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.view_dialog, null);
        builder.setView(view);

        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        message.setText("现在正在进行视频通话是否挂断？");

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //取消按钮
        Button nagative = (Button) view.findViewById(R.id.dialog_bt_no);
        nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nagative.setText("取消");
        //确定按钮
        Button pos = (Button) view.findViewById(R.id.dialog_bt_yes);
        pos.setText("挂断");
        // Hang-up releases the connector in a fixed order: disconnect, then release WebRTC, then
        // release the connector. It then clears the field so onDestroy skips the same teardown.
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Swaps the streams and tags of a clicked small view and the big view. Both views must already
     * carry a WebRTCMediaMessageReceiver tag, as set in addWebRTCView, or the casts and stream
     * lookups fail.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof WebRTCView) {
                WebRTCView wv = (WebRTCView) v;
                WebRTCMediaMessageReceiver smallMM = (WebRTCMediaMessageReceiver) wv.getTag();
                bigViewWebRTCView.setStream(smallMM.getWebRTCMediaStream().getMediaStream());

                WebRTCMediaMessageReceiver bigMM = (WebRTCMediaMessageReceiver) bigViewWebRTCView.getTag();
                wv.setStream(bigMM.getWebRTCMediaStream().getMediaStream());

                // The tags are swapped after the streams, so a later click reads the receiver that
                // now belongs to each view.
                bigViewWebRTCView.setTag(smallMM);
                wv.setTag(bigMM);
            }
        }
    }

    /**
     * Binds the big view and the five small views that addWebRTCView fills by arrival order.
     */
    private void initViews() {
        bigVideoView = findViewById(R.id.video_layout);
        bigViewWebRTCView = (WebRTCView) findViewById(R.id.webrtc_videoview);
        webrtc_videoview1 = (WebRTCView) findViewById(R.id.webrtc_videoview1);
        webrtc_videoview2 = (WebRTCView) findViewById(R.id.webrtc_videoview2);
        webrtc_videoview3 = (WebRTCView) findViewById(R.id.webrtc_videoview3);
        webrtc_videoview4 = (WebRTCView) findViewById(R.id.webrtc_videoview4);
        webrtc_videoview5 = (WebRTCView) findViewById(R.id.webrtc_videoview5);
    }

    /**
     * Builds a local page manager with one page, selects index 0 and attaches it to the whiteboard
     * view before any remote whiteboard messages can arrive.
     */
    private void initWhiteboard() {
        whiteboard = (FSurfaceViewWhiteboard) findViewById(R.id.surfaceview_whiteboard);

        // random three-letter name for the page manager
        Random r = new Random();
        // nextInt(25) gives 0 to 24, so each character is one of the letters A through Y.
        char chartStr1 =(char)(r.nextInt(25)+65);
        char chartStr2 =(char)(r.nextInt(25)+65);
        char chartStr3 =(char)(r.nextInt(25)+65);
        String namestr = ""+chartStr1+chartStr2+chartStr3;
        remotePageManager = new FPageManager(namestr);
        // The activity registers first, so its onPageSelected keeps the whiteboard view in step
        // with page changes.
        remotePageManager.addPageStateListener(this);
        remotePageManager.newPage(false);
        remotePageManager.selectPage(0, false);
        whiteboard.setPageManager(remotePageManager);
        if (whiteboard != null)
            whiteboard.setPage(remotePageManager.getSelectedPage());
    }

    /**
     * Connects the whiteboard to the server in both directions. The handler applies incoming
     * messages to the page manager and view, and the sender listens for local page and action
     * changes so it can send them out.
     */
    private void initRemoteWhiteboardReceiver() {
        whiteboardMessageSender = new WhiteboardMessageSender(mediaServerWSProxy.getWhiteboardMessageReceiver(), mediaServerWSProxy);
        {
            //接收消息处理
            WhiteboardMessageHandler wmh = new WhiteboardMessageHandler(remotePageManager, whiteboardMessageSender, whiteboard);

            mediaServerWSProxy.getWhiteboardMessageReceiver().addMessageHandler(wmh);
            remotePageManager.addPageStateListener(whiteboardMessageSender);
            // Only the page selected at this moment gets the sender as an action listener;
            // onPageSelected moves that listener to each newly selected page.
            remotePageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
        }
    }

    /**
     * Runs the same guarded teardown as hang-up for any other way the activity ends, then restores
     * normal audio mode.
     */
    @Override
    protected void onDestroy() {
        if (mediaServerWSProxy != null) {
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        AudioManager am = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    /**
     * 信令连接的监听器
     * 信令数据的处理器
     */
    private void initReceivers() {
        // The media receiver gets two handlers in order: the shared MediaMessageHandlers first,
        // then this screen's VideoMessageHandler, which looks up receptors and signal ids through
        // the former.
        mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, mediaServerWSProxy);
        mediaMessageReceiver = mediaServerWSProxy.getMediaMessageReceiver();
        mediaMessageHandlers = new MediaMessageHandlers(mediaMessageReceiver);
        videoMessageHandler = new VideoMessageHandler();
        mediaMessageReceiver.addMessageHandler(mediaMessageHandlers);
        mediaMessageReceiver.addMessageHandler(videoMessageHandler);

        // The connection-state receiver is registered on the connector itself, separately from the
        // media message handlers.
        mediaServerWSProxy.addMessageReceiver(mediaServerConnectorReceiver);

        // Whiteboard wiring goes last because it needs the connector's whiteboard receiver, which
        // is created along with the connector.
        initRemoteWhiteboardReceiver();
    }

    /**
     * checkShowScreenChangeButton can reset isOnFullScreen to 0 before the lookup. With an empty
     * small-view list the full-screen call therefore still picks index 0, the 300x300 size.
     */
    public void onFullScreen() {
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[this.isOnFullScreen]);
    }

    public void onExitFullScreen() {
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[this.isOnFullScreen]);
    }


    /**
     * Clear-all builds a clear action and runs start, doing and finish back to back with null
     * input, so the page is cleared in one step. Previous undoes the last action of the current
     * page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_shotcut || v.getId() == R.id.pullrtmp_btn) {
        } else if (v.getId() == R.id.button_clearAll) {
            FAction action = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
            action.start(null);
            action.doing(null);
            action.finish(null);
        } else if (v.getId() == R.id.button_prev) {
            whiteboard.getPage().getActionManager().undoAction();
        } else if (v.getId() == R.id.button_gride) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing grid activity to the front instead
            // of stacking a new one.
            Intent intent = new Intent(this, GridVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (v.getId() == R.id.button_record) {
        } else if (v.getId() == R.id.button_stoprecord) {
            // Stopping uses the signal id saved when recording was requested.
            if (recordingSignalId != null && !recordingSignalId.equals(""))
                mediaMessageReceiver.stopRecord(recordingSignalId);
        }
    }

    /**
     * Sends the map as a form-encoded POST and prints the response body. execute() blocks the
     * calling thread, so on Android this must run off the main thread. Errors are only printed.
     */
    public void post(String url, HashMap<String, String> params) {
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();

        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        FormBody body = builder.build();

        final Request request = new Request.Builder().post(body).url(url).build();

        // try-with-resources closes the Response, which releases its connection even when reading
        // the body throws.
        try (Response response = client.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the signal id by the kind of receiver tagged on the view. A remote receptor is
     * looked up by receptor, and a local WebRTCSignal uses the screen's own signal id. A toast is
     * shown and nothing is requested when no id is found.
     */
    private void recordVideo(WebRTCView wv) {
        WebRTCMediaMessageReceiver smallMM = (WebRTCMediaMessageReceiver) wv.getTag();

        if (smallMM instanceof WebRTCReceptor) {
            WebRTCReceptor re = (WebRTCReceptor) smallMM;
            String sigData = mediaMessageHandlers.getSignalIdByWebRTCReceptor(re);
            if (sigData == null) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sigData;

            mediaMessageReceiver.requestRecord(recordingSignalId);
        }

        if (smallMM instanceof WebRTCSignal) {
            String sigData = mediaMessageHandlers.getSelfSignalId();
            if (sigData == null || sigData.equals("")) {
                Toast.makeText(this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            recordingSignalId = sigData;
            mediaMessageReceiver.requestRecord(recordingSignalId);
        }

    }


    /**
     * Encodes a bitmap as JPEG at quality 100 and then as Base64; a null bitmap or an IOException
     * yields null.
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
                // Base64.DEFAULT inserts line breaks into the output, so the caller gets a
                // multi-line string.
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
     * Handles the stream, recording and traffic events for this screen. UI work is posted to the
     * main thread, because the handler is called from the connector's message path.
     */
    private class VideoMessageHandler extends MessageHandler {
        /**
         * These names fill the inherited handleredAction list of actions this handler accepts; a
         * new branch in handlerMessage needs its name added here.
         */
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
         * Dispatches on the action name. Only the audio-mixer case of "onAddedStream" returns
         * true; every other path returns false.
         */
        @Override
        public boolean handlerMessage(HandlerMessage hm) {
            if (hm.action.equals("onJoinHub")) {
                final List<WebRTCSignal> webRTCSignals = mediaMessageReceiver.getLocalSignals();

                // With no local signal the join is not followed up: no receptors are hooked and no
                // pull requests are sent.
                if (webRTCSignals == null || webRTCSignals.size() == 0) {
                    return false;
                }
                // Each receptor already present gets this handler, so its later "onAddedStream"
                // and "onRemoteSignalStop" events arrive here.
                List<WebRTCReceptor> webRTCReceptors = mediaMessageReceiver.getWebRTCReceptors();
                for (int i = 0; i < webRTCReceptors.size(); i++) {
                    webRTCReceptors.get(i).addMessageHandler(this);
                }

                VideosActivity3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webRTCSignals.get(0).getWebRTCMediaStream();
                    }
                });
                // Once joined, six pull requests, with suffixes mixe1 to mixe6, one per display
                // slot in addWebRTCView.
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe1");
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe2");
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe3");
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe4");
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe5");
                mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile + "mixe6");
            } else if (hm.action.equals("onRemoteSignalStop")) {
                // The stopping receptor arrives in extraData, not in data, unlike the other
                // branches.
                final WebRTCReceptor webRTCReceptor = (WebRTCReceptor) hm.extraData;
                VideosActivity3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideosActivity3.this.removeWebRTCView(webRTCReceptor);
                    }
                });

            } else if (hm.action.equals("onRemoteSignalStart")) {
                // A remote stream started after joining is matched to its receptor by signal id.
                // The handler is attached only when a receptor is found, so its stream events
                // reach this class.
                Signal data = (Signal) hm.data;
                WebRTCReceptor receiptor = mediaMessageHandlers.getReceptorBySignalId(data.id);
                if (receiptor != null) {
                    receiptor.addMessageHandler(this);
                }
            } else if (hm.action.equals("onAddedStream")) {

                final WebRTCReceptor wr = (WebRTCReceptor) hm.data;
                // The audio-mixer receptor carries no picture to show, so it never takes a view
                // slot or advances position.
                if (wr == mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }
                VideosActivity3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        VideosActivity3.this.addWebRTCView(wr, createWebRTCView());
                    }
                });
            } else if (hm.action.equals("addRTMPSignal_resp_failed")) {

                // The toast depends on "err": null or an unknown value gives the generic failure
                // text, "added" reports the stream as already pushed, and "nostream" reports that
                // there is no stream.
                final Map response = (Map<String, Object>) hm.data;

                VideosActivity3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String err = (String) response.get("err");
                        if (err == null) {
                            Toast.makeText(VideosActivity3.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else {
                            if (err.equals("added")) {
                                Toast.makeText(VideosActivity3.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                            } else if (err.equals("nostream")) {
                                Toast.makeText(VideosActivity3.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VideosActivity3.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else if (hm.action.equals("request_record_resp")) {
                final Map datas = (Map) hm.data;
                // "ret" must be an Integer; a value above 0 means the recording started and a URL
                // is present.
                int ret = ((Integer) datas.get("ret")).intValue();
                if (ret > 0) {
                    final String url = (String) datas.get("url");
                    VideosActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String sid = (String) datas.get("sid");
                            // The URL goes to one of three fields by sid. The screen's own signal
                            // goes to videoaddresso, the last stream placed (mSignalId) to
                            // videoaddressn, and any other to videoaddresse.
                            if (sid.equals(mediaMessageHandlers.getSelfSignalId())) {
                                videoaddresso = url;
                            } else if (sid.equals(mSignalId)) {
                                videoaddressn = url;
                            } else {
                                videoaddresse = url;
                            }
                            Toast.makeText(VideosActivity3.this, "开始录制", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Only "no_signal" and "recording" produce a toast; any other error string
                    // falls through to the final return false with no message.
                    String err = (String) datas.get("err");
                    if (err.equals("no_signal")) {
                        VideosActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity3.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                            }
                        });
                        return false;
                    } else if (err.equals("recording")) {
                        VideosActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideosActivity3.this, "已经在录制该视频", Toast.LENGTH_LONG).show();
                            }
                        });
                        return false;
                    }

                }
            } else if (hm.action.equals("resp_bytes")) {
                // The "bytes" entry is shown as the downlink amount in a toast; the int cast needs
                // it to be an Integer.
                final Map resps = (Map) hm.data;

                VideosActivity3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideosActivity3.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        int bytes = (int) resps.get("bytes");
                    }
                });

            }
            return false;
        }
    }

    /**
     * Builds a bare view with a black background for a new stream.
     */
    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    /**
     * Places streams in arrival order. For example, the third stream (position 3) goes to
     * webrtc_videoview2, and from the seventh on the default branch shows nothing, although
     * position still grows. The view argument is not used.
     */
    private void addWebRTCView(WebRTCReceptor wr, WebRTCView webRTCView) {
        // Overwritten on every added stream, so it always holds the id of the latest one.
        mSignalId = mediaMessageHandlers.getSignalIdByWebRTCReceptor(wr);
        position++;

        // The chronometer base is set only for the first stream, so the timer measures from when
        // the first video appeared; later calls to start do not reset it.
        if (position == 1) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        chronometer.start();
        // each new stream goes into the next free view, the first into the big one
        switch (position) {
            case 1:
                bigViewWebRTCView.setTag(wr);
                // The tag is set even when no media stream is ready yet, so the slot stays
                // assigned to this receptor.
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    bigViewWebRTCView.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 2:
                webrtc_videoview1.setTag(wr);
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    webrtc_videoview1.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 3:
                webrtc_videoview2.setTag(wr);
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    webrtc_videoview2.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 4:
                webrtc_videoview3.setTag(wr);
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    webrtc_videoview3.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 5:
                webrtc_videoview4.setTag(wr);
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    webrtc_videoview4.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 6:
                webrtc_videoview5.setTag(wr);
                if (wr != null && wr.getWebRTCMediaStream() != null) {
                    webrtc_videoview5.setStream(wr.getWebRTCMediaStream().getMediaStream());
                }
                break;
            default:
                break;
        }
        checkShowScreenChangeButton();
    }

    private void removeWebRTCView(WebRTCReceptor wr) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i++) {
            if (smallWebRTCViewArray.get(i).getTag() == wr) {
                break;
            }
        }
        checkShowScreenChangeButton();
    }

    private void checkShowScreenChangeButton() {
        if (smallWebRTCViewArray.size() > 0) {
        } else {
            isOnFullScreen = 0;
        }
    }

    /**
     * Writes the given size into each small view's LinearLayout params; every view in the list
     * must sit in a LinearLayout for the cast to hold.
     */
    private void resize2Model(Size size) {
        for (int i = 0; i < smallWebRTCViewArray.size(); i++) {
            WebRTCView c = smallWebRTCViewArray.get(i);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) c.getLayoutParams();
            ll.width = size.getWidth();
            ll.height = size.getHeight();
        }
    }

    @Override
    public void onNewPage(FPage p, boolean remote) {

    }

    /**
     * Moves the whiteboard to the newly selected page on the UI thread. The old page first loses
     * the sender as action listener and its gesture listener is cleared, so only the shown page
     * sends local edits.
     */
    @Override
    public void onPageSelected(FPage p, boolean remote) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);

                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }
                whiteboard.setPage(p);
                // The sender is null until initRemoteWhiteboardReceiver has run, so a page
                // selected before then is shown but not linked to it.
                if (whiteboardMessageSender != null) {
                    whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                }
            }
        });

    }

    @Override
    public void onPageDelete(FPage p, boolean remote) {

    }

    /**
     * Elapsed chronometer time in minutes, rounded up.
     */
    public String getChronometerSeconds(Chronometer chronometer) {
        // Parses the chronometer text, either "MM:SS" (length 5) or "H:MM:SS" (length 7), into
        // whole minutes. Any other length, such as "10:00:00", returns "0".
        String string = chronometer.getText().toString();
        String[] split = string.split(":");
        int finalTime = 0;
        // Example: "1:02:03" gives 1*60+2 = 62 minutes, and the 3 leftover seconds round it up to
        // 63.
        if (string.length() == 7) {
            finalTime = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            if (Integer.parseInt(split[2]) > 0) finalTime++;
        } else if (string.length() == 5) {
            // Example: "05:30" gives 5, and the 30 seconds round it up to 6; "05:00" stays 5.
            finalTime = Integer.parseInt(split[0]);
            if (Integer.parseInt(split[1]) > 0) finalTime++;
        }
        return String.valueOf(finalTime);
    }

    /**
     * The back key opens the same hang-up confirmation as the exit button. Every key, back
     * included, is reported as unhandled by returning false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            endVideo();
        }

        return false;
    }

}
