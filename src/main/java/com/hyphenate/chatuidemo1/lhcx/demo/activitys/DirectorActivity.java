/*
 * Runs a video-call screen that connects to a media server over a WebSocket, shows up to six
 * pulled streams in fixed video slots, and lets the user capture frames, start and stop
 * recordings, and hang up. onCreate builds the MediaServerConnector, then initReceivers attaches a
 * MediaMessageHandlers instance and the inner VideoMessageHandler to the connector's message
 * receiver, and then the socket connects. Server actions arrive in
 * VideoMessageHandler.handlerMessage, which switches to the UI thread to fill slots through
 * addWebRTCView or to update recording state. Fields such as position, shotcut, recordingSignalId,
 * mSignalId and the videoaddress strings are shared between click handlers and those callbacks.
 * Teardown runs from the hang-up dialog or from onDestroy, and the null check on the connector
 * makes sure only the first of the two performs it.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.util.NetWorkSpeedUtils;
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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.webrtc.EglRenderer;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DirectorActivity extends Activity implements View.OnClickListener, FPageManager.FPageStateListener {

    /**
     * Created in onCreate before initReceivers, which reads its media message receiver. It is set
     * to null after teardown, so the second teardown path skips the release calls.
     */
    private MediaServerConnector mediaServerWSProxy;
    private MediaServerConnectorReceiver mediaServerConnectorReceiver;

    private MediaMessageReceiver mediaMessageReceiver;
    /**
     * Maps signal ids to receptors and back. addWebRTCView, recordVideo and the recording response
     * use it to tell the local signal, the audio mixer and remote streams apart.
     */
    private MediaMessageHandlers mediaMessageHandlers;

    private VideoMessageHandler videoMessageHandler;

    /**
     * resize2Model and removeWebRTCView walk this list, and checkShowScreenChangeButton resets the
     * full-screen flag when it is empty.
     */
    private List<WebRTCView> smallWebRTCViewArray = new ArrayList<>();
    private ViewGroup smallVideoView;
    private View bigVideoView;

    private WebRTCView bigViewWebRTCView;

    private Button buttonPushRTMP;
    private Button buttonRecord;
    private Button buttonStopRecord;
    private Button buttonPrev;
    private Button buttonShotCut, buttonClearAll;
    private TextView button_sendBitmap;
    private Button buttonGrid;
    private TextView textViewRecorderUrl;

    private ImageView shortCutImageView1, shortCutImageView2, shortCutImageView3;

    private TextView roomNumberText;

    private FPageManager remotePageManager;
    private String mixername;
    /**
     * Indexed by isOnFullScreen: 0 selects 300x300 and 1 selects 100x100, so entering full screen
     * shrinks the small views.
     */
    private Size[] videoSizes = new Size[]{new Size(300, 300), new Size(100, 100)};
    /**
     * Holds only 0 or 1 because it is used directly as an index into videoSizes.
     */
    private int isOnFullScreen = 0;
    private String mMobileCounter;

    /**
     * Receives speed updates from NetWorkSpeedUtils. A message with what == 100 carries the text
     * for mNetWork. The no-argument Handler binds to the looper of the thread that builds the
     * activity, which is the main thread, so setText runs on the UI thread.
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
    private FrameLayout mAdd_bc;
    /**
     * Points at the big view once the first stream arrives. Until then it is null, and the
     * screenshot button returns early.
     */
    private WebRTCView mBcWebRtcView;
    private Chronometer chronometer;
    private FrameLayout mFl_oppositeVideo;
    private LinearLayout mLl_shortcut_imgview;
    private LinearLayout ll_function;
    private TextView mNetWork;
    private  NetWorkSpeedUtils mNetWorkSpeedUtils;
    private WebRTCView webrtc_videoview1;
    private WebRTCView webrtc_videoview2;
    private WebRTCView webrtc_videoview3;
    private WebRTCView webrtc_videoview4;
    private WebRTCView webrtc_videoview5;
    /**
     * Signal id of the receptor most recently passed to addWebRTCView. A recording response whose
     * sid matches it is stored in videoaddressn.
     */
    private String mSignalId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director);
        mixername = getIntent().getStringExtra("mixername");
        mAdd_bc = (FrameLayout) findViewById(R.id.add_bc);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        mFl_oppositeVideo = (FrameLayout) findViewById(R.id.fl_oppositeVideo);

        getIntent();


        mediaServerWSProxy = new MediaServerConnector(this);
        mNetWork = (TextView) findViewById(R.id.netWork);
        // The speed utility posts its readings to mHnadler. Both teardown paths stop its timer.
        mNetWorkSpeedUtils = new NetWorkSpeedUtils(DirectorActivity.this, mHnadler);
        mNetWorkSpeedUtils.startShowNetSpeed();
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                endVideo();
            }
        });

        // initReceivers must run after the connector is created on the line above, because it
        // dereferences mediaServerWSProxy.
        initViews();
        initReceivers();
        // Without a WebSocket URL the receivers are still registered, but nothing connects, so no
        // server actions ever reach the handlers.
        String v2WsUrl = UserUtil.get2ConnectWsUrl();
        if (v2WsUrl != null) {
            mediaServerWSProxy.connect(v2WsUrl);//连接websocket
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            ToastUtil.ShowLongToast(DirectorActivity.this, "流媒体地址未获取到,请退出重试");
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }


    /**
     * 结束视频
     */
    public void endVideo() {
        // Asks the server for the byte count. The "resp_bytes" reply is handled in
        // VideoMessageHandler. This call depends on initReceivers having assigned
        // mediaMessageReceiver.
        mediaMessageReceiver.requestBytes();//按键获取流量
        AlertDialog.Builder dialogBuiler = new AlertDialog.Builder(DirectorActivity.this);
        View dialogView = View.inflate(DirectorActivity.this, R.layout.view_dialog, null);
        dialogBuiler.setView(dialogView);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.dialog_message);
        tv_message.setText("现在正在进行视频通话是否挂断？");
        // The dialog is kept in a field so the button listeners below can dismiss it.
        dialog = dialogBuiler.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button bt_no = (Button) dialogView.findViewById(R.id.dialog_bt_no);
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_no.setText("取消");
        Button bt_yes = (Button) dialogView.findViewById(R.id.dialog_bt_yes);
        bt_yes.setText("挂断");
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Teardown order is: stop the speed timer, disconnect the socket, release WebRTC
                // through the receiver, then release the connector. The receiver is fetched before
                // the field is nulled.
                if (mediaServerWSProxy != null) {
                    mNetWorkSpeedUtils.stopTimer();
                    mediaServerWSProxy.disconnect();
                    mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
                    mediaServerWSProxy.release();

                    // Nulling the field makes the same block in onDestroy, which runs after
                    // finish(), skip a second release.
                    mediaServerWSProxy = null;
                }

                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {

        bigVideoView = findViewById(R.id.video_layout);

        bigViewWebRTCView = (WebRTCView) findViewById(R.id.webrtc_videoview);
        webrtc_videoview1 = findViewById(R.id.webrtc_videoview1);
        webrtc_videoview2 = findViewById(R.id.webrtc_videoview2);
        webrtc_videoview3 = findViewById(R.id.webrtc_videoview3);
        webrtc_videoview4 = findViewById(R.id.webrtc_videoview4);
        webrtc_videoview5 = findViewById(R.id.webrtc_videoview5);
        shortCutImageView1 = (ImageView) findViewById(R.id.shortcut_imgview1);
        shortCutImageView2 = (ImageView) findViewById(R.id.shortcut_imgview2);
        shortCutImageView3 = (ImageView) findViewById(R.id.shortcut_imgview3);
        mNetWork = (TextView) findViewById(R.id.netWork);
    }


    @Override
    protected void onDestroy() {
        if (mediaServerWSProxy != null) {
            mNetWorkSpeedUtils.stopTimer();
            mediaServerWSProxy.disconnect();
            mediaServerWSProxy.getMediaMessageReceiver().releaseWebRTC();
            mediaServerWSProxy.release();
            mediaServerWSProxy = null;
        }
        // Drops pending speed messages so none reach mNetWork after the activity is destroyed.
        mHnadler.removeCallbacksAndMessages(null);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    /**
     * Both handlers are registered on the same receiver that the connector owns.
     * MediaMessageHandlers is constructed with that receiver so it can look up receptors and
     * signals. The connector receiver is added last, after the handler chain is in place.
     */
    private void initReceivers() {
        this.mediaServerConnectorReceiver = new MediaServerConnectorReceiver(this, this.mediaServerWSProxy);

        this.mediaMessageReceiver = this.mediaServerWSProxy.getMediaMessageReceiver();
        this.mediaMessageHandlers = new MediaMessageHandlers(this.mediaMessageReceiver);
        this.videoMessageHandler = new VideoMessageHandler();

        this.mediaMessageReceiver.addMessageHandler(this.mediaMessageHandlers);
        this.mediaMessageReceiver.addMessageHandler(this.videoMessageHandler);

        this.mediaServerWSProxy.addMessageReceiver(this.mediaServerConnectorReceiver);
    }

    /**
     * Sets the index to 1, which means 100x100. If no small views exist,
     * checkShowScreenChangeButton puts it back to 0 and the resize loop has nothing to change.
     */
    public void onFullScreen() {
        isOnFullScreen = 1;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    /**
     * Restores index 0, so each small view becomes 300x300.
     */
    public void onExitFullScreen() {
        isOnFullScreen = 0;
        checkShowScreenChangeButton();
        resize2Model(videoSizes[isOnFullScreen]);
    }

    @Override
    public void onClick(View view) {
        // This screenshot check is a separate if, not part of the else-if chain below, so a view
        // id is tested against both.
        if (view.getId() == R.id.button_shotcut) {
            if (mBcWebRtcView == null) {
                return;
            }
            // shotcut counts frames already captured. It goes up only inside the UI runnable,
            // after the frame has been delivered, so the limit check sees the count of completed
            // captures.
            if (shotcut < 2) {
                // The renderer hands the frame back on its own thread, so the ImageViews are
                // updated through runOnUiThread. Example: the first frame goes to
                // shortCutImageView1 and shotcut becomes 1.
                mBcWebRtcView.getSurfaceViewRenderer().requestBitmap(new EglRenderer.FrameListener() {
                    @Override
                    public void onFrame(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shotcut == 0) {
                                    shortCutImageView1.setImageBitmap(bitmap);
                                } else if (shotcut == 1) {
                                    shortCutImageView2.setImageBitmap(bitmap);
                                } else if (shotcut == 2) {
                                    shortCutImageView3.setImageBitmap(bitmap);
                                }
                                // Each captured bitmap is also kept in shotcutList, in capture
                                // order.
                                shotcutList.add(bitmap);
                                shotcut++;
                            }
                        });

                    }
                });


            } else {
                ToastUtil.ShowLongToast(DirectorActivity.this, "只能截2张图");
            }

        }


        if (view.getId() == R.id.pullrtmp_btn) {
            // 拉流按钮不做处理
        } else if (view.getId() == R.id.button_gride) {
            Intent intent = new Intent(this, GridVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

        } else if (view.getId() == R.id.button_record) {
            // Sends up to three record requests: the first-stream view, the big view and the
            // adverse view. Each successful recordVideo call overwrites recordingSignalId, so stop
            // uses the id from the last request that found a signal.
            if (this.mediaMessageReceiver != null) {
                // record bc
                if (mBcWebRtcView != null) {
                    recordVideo(mBcWebRtcView);
                }

                // record big view
                recordVideo(bigViewWebRTCView);

                if (mAdverseWebRtcView != null) {
                    this.recordVideo(mAdverseWebRtcView);
                }
            }
        } else if (view.getId() == R.id.button_stoprecord) {
            // Stops only when a signal id has been stored. It then swaps the buttons back to the
            // record state.
            if (this.recordingSignalId != null && !this.recordingSignalId.equals("")) {
                this.mediaMessageReceiver.stopRecord(this.recordingSignalId);
                buttonRecord.setVisibility(View.VISIBLE);
                buttonStopRecord.setVisibility(View.GONE);
            }
        }
    }

    /**
     * xUtils posts asynchronously and calls back on the main thread. Only onSuccess changes the
     * UI, by hiding the send button; errors are only logged.
     */
    private void sendImage(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ", result);
                button_sendBitmap.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ", ex.toString());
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
     * Number of frames captured so far; checked against 2 in onClick.
     */
    int shotcut = 0;
    List<Bitmap> shotcutList = new ArrayList<>();
    List<File> files = new ArrayList<>();

    /**
     * Writes the bitmap as a JPEG at quality 50 to "<external storage root>/<post>.jpg", replacing
     * an existing file's contents. On any exception the trace is printed, the file is deleted and
     * the File is still returned.
     */
    public File getFile(Bitmap bm, String post) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节数组输出流
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);//压缩位图
        File file = new File(Environment.getExternalStorageDirectory() + "/" + post + ".jpg");//创建一个图片文件
        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                InputStream is = new ByteArrayInputStream(baos.toByteArray());
                // Copies the JPEG bytes to the file in chunks of up to 100 KB.
                byte[] buffer = new byte[1024 * 100];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    /**
     * Builds a form body from every map entry and sends it with execute(), which blocks the
     * calling thread until the response arrives. Android rejects network calls on the UI thread,
     * so this must run on a background thread. The response body is printed and exceptions are
     * only logged.
     */
    public void post(String url, HashMap<String, String> params) {
        OkHttpClient client = new OkHttpClient();
        // form 表单形式上传
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }

        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private WebRTCView mAdverseWebRtcView;
    /**
     * Signal id of the latest accepted record request. button_stoprecord passes it to stopRecord.
     */
    private String recordingSignalId;

    /**
     * Dialog created by endVideo. The cancel and hang-up listeners dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Returns null for a null bitmap. Otherwise it returns full-quality JPEG bytes encoded with
     * Base64.DEFAULT, which inserts line breaks. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray still works after the close.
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
     * FPageStateListener callbacks. None of them act on the page.
     */
    @Override
    public void onNewPage(FPage fPage, boolean byServer) {
    }

    @Override
    public void onPageDelete(FPage fPage, boolean byServer) {
    }

    @Override
    public void onPageSelected(FPage fPage, boolean byServer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * New view with a black background. onAddedStream creates one for each stream before calling
     * addWebRTCView.
     */
    private WebRTCView createWebRTCView() {
        WebRTCView webRTCView = new WebRTCView(this);
        webRTCView.setBackgroundColor(Color.BLACK);
        return webRTCView;
    }

    //增加播放框
    private void addWebRTCView(WebRTCReceptor webRTCReceptor, WebRTCView webRTCView) {//订阅流

        // Runs on the UI thread from onAddedStream. position counts added streams and picks the
        // slot: 1 is the big view, 2 to 6 are webrtc_videoview1 to 5. Example: the third stream
        // gives position 3 and goes to webrtc_videoview2. From the seventh stream on, position
        // keeps growing but no case matches.
        mSignalId = this.mediaMessageHandlers.getSignalIdByWebRTCReceptor(webRTCReceptor);
        position++;
        // The chronometer base is reset only for the first stream. Later calls to start() leave
        // the running count alone.
        if (position == 1) {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        chronometer.start();
        switch (position) {
            case 1:
                mBcWebRtcView = bigViewWebRTCView;
                bigViewWebRTCView.setTag(webRTCReceptor);
                // With a null receptor or stream, the tag is still set but no stream is attached.
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    bigViewWebRTCView.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 2:
                webrtc_videoview1.setTag(webRTCReceptor);
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    webrtc_videoview1.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 3:
                webrtc_videoview2.setTag(webRTCReceptor);
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    webrtc_videoview2.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 4:
                webrtc_videoview3.setTag(webRTCReceptor);
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    webrtc_videoview3.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 5:
                webrtc_videoview4.setTag(webRTCReceptor);
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    webrtc_videoview4.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
            case 6:
                webrtc_videoview5.setTag(webRTCReceptor);
                if (webRTCReceptor != null && webRTCReceptor.getWebRTCMediaStream() != null) {
                    webrtc_videoview5.setStream(webRTCReceptor.getWebRTCMediaStream().getMediaStream());
                }
                break;
        }

        checkShowScreenChangeButton();
    }

    /**
     * Matches by reference on the tag and removes only the first matching view.
     */
    private void removeWebRTCView(WebRTCReceptor webRTCReceptor) {
        for (int i = 0; i < this.smallWebRTCViewArray.size(); i++) {
            if (this.smallWebRTCViewArray.get(i).getTag() == webRTCReceptor) {
                this.smallVideoView.removeView(this.smallWebRTCViewArray.get(i));
                this.smallWebRTCViewArray.remove(i);
                break;
            }
        }
        this.smallVideoView.requestLayout();
        checkShowScreenChangeButton();

    }

    /**
     * With no small views, full screen is turned off by forcing the flag back to 0.
     */
    private void checkShowScreenChangeButton() {//小框时可以全屏
        if (this.smallWebRTCViewArray.size() > 0) {

        } else {
            isOnFullScreen = 0;
        }
    }

    private void resize2Model(Size size) {//更改小框分辨率
        for (int i = 0; i < this.smallWebRTCViewArray.size(); i++) {
            WebRTCView webRTCView = this.smallWebRTCViewArray.get(i);
            // The cast requires each small view to sit in a LinearLayout; any other parent's
            // params would throw ClassCastException.
            LinearLayout.LayoutParams webRTCViewlp = (LinearLayout.LayoutParams) webRTCView.getLayoutParams();

            webRTCViewlp.width = size.getWidth();
            webRTCViewlp.height = size.getHeight();
            this.smallVideoView.updateViewLayout(webRTCView, webRTCViewlp);

        }
        this.smallVideoView.requestLayout();
    }

    /**
     * Swaps the streams and tags of the tapped view and the big view. Both tags must be
     * WebRTCMediaMessageReceiver objects with a live stream, or the cast or the getter chain
     * throws.
     */
    private class OnSmallWebRTCClick implements View.OnClickListener {//点击切换主次屏

        @Override
        public void onClick(View v) {
            if (v instanceof WebRTCView) {
                WebRTCView remoteWebRtcView = ((WebRTCView) v);
                WebRTCMediaMessageReceiver remoteTag = (WebRTCMediaMessageReceiver) remoteWebRtcView.getTag();
                DirectorActivity.this.bigViewWebRTCView.setStream(remoteTag.getWebRTCMediaStream().getMediaStream());
                // The big view's tag still holds its old receiver here, because the tags are
                // swapped only after both streams are set.
                WebRTCMediaMessageReceiver localTag = (WebRTCMediaMessageReceiver) DirectorActivity.this.bigViewWebRTCView.getTag();
                remoteWebRtcView.setStream(localTag.getWebRTCMediaStream().getMediaStream());
                DirectorActivity.this.bigViewWebRTCView.setTag(remoteTag);
                remoteWebRtcView.setTag(localTag);
            }
        }
    }

    /**
     * The view's tag chooses the signal to record. A WebRTCReceptor (remote) is resolved through
     * MediaMessageHandlers, and a WebRTCSignal (local) uses the self signal id. A null tag matches
     * neither branch, so nothing is sent.
     */
    private void recordVideo(WebRTCView webrtcView) {
        WebRTCMediaMessageReceiver receiver = (WebRTCMediaMessageReceiver) webrtcView.getTag();

        if (receiver instanceof WebRTCReceptor) {
            WebRTCReceptor receptor = (WebRTCReceptor) receiver;
            String recordSignalId = this.mediaMessageHandlers.getSignalIdByWebRTCReceptor(receptor);

            // The remote branch rejects only null, while the local branch below also rejects an
            // empty id.
            if (recordSignalId == null) {
                Toast.makeText(DirectorActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            this.recordingSignalId = recordSignalId;
            this.mediaMessageReceiver.requestRecord(this.recordingSignalId);
        }
        if (receiver instanceof WebRTCSignal) {
            String recordSignalId = this.mediaMessageHandlers.getSelfSignalId();

            if (recordSignalId == null || recordSignalId.equals("")) {
                Toast.makeText(DirectorActivity.this, "無法找到流數據", Toast.LENGTH_SHORT).show();
                return;
            }
            this.recordingSignalId = recordSignalId;
            this.mediaMessageReceiver.requestRecord(this.recordingSignalId);
        }
    }

    // 根据计时器文本计算分钟数，不足一分钟的部分按一分钟计
    public String getChronometerSeconds(Chronometer chronometer) {
        // Length 7 reads "A:BB:CC" as A*60 + BB, plus 1 when CC is above 0, e.g. "1:02:03" gives 63.
        // Length 5 reads "AA:BB" as AA, plus 1 when BB is above 0, e.g. "02:30" gives 3 and
        // "02:00" gives 2. Any other length gives 0. Non-digit fields make parseInt throw.
        String timeStr = chronometer.getText().toString();
        String[] textSplit;
        int seconds = 0;
        if (timeStr.length() == 7) {
            textSplit = timeStr.split(":");
            int minutes = Integer.parseInt(textSplit[0]) * 60;
            int tempSeconds = Integer.parseInt(textSplit[1]);
            int milliSecond = Integer.parseInt(textSplit[2]);
            // In the seven-character form, field 0 is hours, so multiplying by 60 gives minutes
            // and field 1 adds minutes; the last field only rounds up.
            seconds = minutes + tempSeconds + (milliSecond > 0 ? 1 : 0);
        } else if (timeStr.length() == 5) {
            textSplit = timeStr.split(":");
            int tempSeconds = Integer.parseInt(textSplit[0]);
            int milliSecond = Integer.parseInt(textSplit[1]);
            seconds = tempSeconds + (milliSecond > 0 ? 1 : 0);
        } else {
            seconds = 0;
        }
        return String.valueOf(seconds);
    }

    /**
     * Back opens the hang-up dialog instead of closing directly. The method returns false for
     * every key and never calls super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endVideo();
        }
        return false;
    }

    /**
     * The actions listed in handleredAction are the ones this handler declares it handles.
     * handlerMessage returns false in every branch except the audio-mixer case of onAddedStream.
     */
    private class VideoMessageHandler extends MessageHandler {

        public VideoMessageHandler() {

            this.handleredAction.add("onJoinHub");
            this.handleredAction.add("onRemoteSignalStart");
            this.handleredAction.add("onRemoteSignalStop");
            this.handleredAction.add("onAddedStream");
            this.handleredAction.add("request_record_resp");
            this.handleredAction.add("resp_bytes");
            this.handleredAction.add("addRTMPSignal_resp_failed");
        }

        @Override
        public boolean handlerMessage(final HandlerMessage message) {
            // Acts only when at least one local signal exists. It attaches itself to every
            // existing receptor, so their later events reach it, and then requests the pulls. With
            // no local signals it returns false and requests nothing.
            if (message.action.equals("onJoinHub")) {//加入房间
                List<WebRTCSignal> localSignals = DirectorActivity.this.mediaMessageReceiver.getLocalSignals();//获取所有本地信号
                if (localSignals != null && localSignals.size() != 0) {

                    List<WebRTCReceptor> receptors = DirectorActivity.this.mediaMessageReceiver.getWebRTCReceptors();
                    for (int i = 0; i < receptors.size(); i++) {
                        receptors.get(i).addMessageHandler(this);//添加信息监听
                    }
                    DirectorActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // Once joined (the receiver has its hub address), six pull requests follow,
                    // matching the six display slots filled by addWebRTCView().
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe1");
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe2");
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe3");
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe4");
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe5");
                    mediaMessageReceiver.requestPullRTMP(UserUtil.userMobile+"mixe6");
                } else {
                    return false;
                }


            } else if (message.action.equals("onRemoteSignalStop")) {//远端信号停止
                WebRTCReceptor receptor = (WebRTCReceptor) message.extraData;

                DirectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            } else if (message.action.equals("onRemoteSignalStart")) {//开始信号
                Signal remoteSignal = (Signal) message.data;
                //远端加入
                WebRTCReceptor receptor = DirectorActivity.this.mediaMessageHandlers.getReceptorBySignalId(remoteSignal.id);

                if (receptor != null) {
                    receptor.addMessageHandler(this);
                }

            } else if (message.action.equals("onAddedStream")) {

                final WebRTCReceptor receptor = (WebRTCReceptor) message.data;
                // The audio mixer's stream never takes a video slot or advances position.
                if (receptor == DirectorActivity.this.mediaMessageHandlers.getAudioMixerReceptor()) {
                    return true;
                }

                // addWebRTCView changes views and the position counter, so it runs on the UI
                // thread, one call at a time.
                DirectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebRTCView webRTCView = createWebRTCView();
                        DirectorActivity.this.addWebRTCView(receptor, webRTCView);
                    }
                });
            } else if (message.action.equals("addRTMPSignal_resp_failed")) {
                //解析错误码
                final Map response = (Map) message.data;
                DirectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "added" means the stream is already pushed and "nostream" means there is
                        // no stream. A missing or unknown code shows the generic failure toast.
                        String erro = (String) response.get("err");

                        if (erro == null) {
                            Toast.makeText(DirectorActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        } else if (erro.equals("added")) {
                            Toast.makeText(DirectorActivity.this, "rtmp流已推送", Toast.LENGTH_SHORT).show();
                        } else if (erro.equals("nostream")) {
                            Toast.makeText(DirectorActivity.this, "没有rtmp流", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DirectorActivity.this, "請求rtmp推流失敗", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (message.action.equals("request_record_resp")) {
                final Map datas = (Map) message.data;
                // ret above 0 means recording started. A missing "ret" entry would make the
                // unboxing throw.
                Integer ret = (Integer) datas.get("ret");

                if (ret > 0) {
                    final String url = (String) datas.get("url");
                    DirectorActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routes the URL by signal: the own signal goes to videoaddresso, the
                            // most recently added remote goes to videoaddressn, and any other goes
                            // to videoaddresse.
                            String sid = (String) datas.get("sid");
                            if (sid.equals(DirectorActivity.this.mediaMessageHandlers.getSelfSignalId())) {
                                videoaddresso = url;
                            } else if (sid.equals(mSignalId)) {
                                videoaddressn = url;
                            } else {
                                videoaddresse = url;
                            }

                            if (textViewRecorderUrl != null) {
                                textViewRecorderUrl.setText(url);
                            }
                            Toast.makeText(DirectorActivity.this, "开始录制", Toast.LENGTH_LONG).show();

                            if (buttonRecord != null && buttonStopRecord != null) {
                                buttonRecord.setVisibility(View.GONE);
                                buttonStopRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    String err = (String) datas.get("err");
                    // Both "no_signal" and "recording" switch the buttons to the stop state. Any
                    // other error code changes nothing.
                    if (err.equals("no_signal")) {

                        DirectorActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DirectorActivity.this, "沒有該視頻数据可录制", Toast.LENGTH_LONG).show();
                                if (buttonRecord != null && buttonStopRecord != null) {
                                    buttonRecord.setVisibility(View.GONE);
                                    buttonStopRecord.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else if (err.equals("recording")) {

                        DirectorActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DirectorActivity.this, "已经在录制该视频", Toast.LENGTH_LONG).show();

                                if (buttonRecord != null && buttonStopRecord != null) {
                                    buttonRecord.setVisibility(View.GONE);
                                    buttonStopRecord.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            } else if (message.action.equals("resp_bytes")) {
                final Map resps = (Map) message.data;
                DirectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DirectorActivity.this, "下行数据" + resps.get("bytes"), Toast.LENGTH_LONG).show();
                        // Divides by GB (1,073,741,824), so 536,870,912 bytes becomes "0.5".
                        double bytes = (int) resps.get("bytes");
                        mMobileCounter = bytes / GB + "";
                    }
                });
            }
            return false;
        }
    }


    /**
     * Unit sizes: 1,024, 1,048,576 and 1,073,741,824 bytes.
     */
    public final long KB = 1024;
    public final long MB = KB * KB;
    public final long GB = MB * KB;

    /**
     * Recording URLs from request_record_resp, one for each kind of signal.
     */
    String videoaddresso = "";
    String videoaddressn = "";
    String videoaddresse = "";
    /**
     * Count of streams passed to addWebRTCView; it selects the next slot.
     */
    int position = 0;
    /**
     * Click listener that swaps a small view with the big view.
     */
    private OnSmallWebRTCClick onSmallWebRTCClick = new OnSmallWebRTCClick();

}
