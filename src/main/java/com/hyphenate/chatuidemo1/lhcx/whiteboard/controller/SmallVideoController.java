/*
 * Shows one conference participant's video in a floating panel added to a parent ViewGroup, in
 * either peer-to-peer mode or conference mode. show(connId) picks the stream source for that
 * connection, attaches it to the WebRTCView and refreshes the name and toggle buttons through the
 * updateVideoInfo overloads; hide() detaches everything and clears the selection. The mic and
 * camera buttons go through requestChangeVideoState, which routes the request by mode and by
 * whether the selection is the local user. The size buttons move the panel between a small size,
 * an enlarged size and full screen, and report entering and leaving full screen through
 * OnVideoFullScreen. setIsP2p, setSelfSignalId and setCameraReceptor should be called before show,
 * since show reads all three.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.MediaUser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.p2p.P2pMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCCameraLocalMediaStream;
import com.hyphenate.chatuidemo1.lhcx.webrtc.WebRTCMediaStream;
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.TBMessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.List;

public class SmallVideoController {

    private static final String TAG = "SmallVideoController";
    private Context context;
    private P2pMessageReceiver p2pMessageReceiver;
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    // "s" denotes the local user
    private String selectedConnId = "";
    /**
     * Used only for remote users in conference mode: show points it at the selected user's signal
     * id with changeSource, and hide points it back to the "camera" source.
     */
    private WebRTCReceptor cameraReceptor;
    /**
     * contentView is the inflated root that is added to and removed from parentView; videoLayout
     * is the inner video area whose pixel size changes with the size state, and whose visibility
     * isShowing reports.
     */
    private View contentView, videoLayout;
    private LinearLayout layoutUserNames;
    private ViewGroup parentView;
    private WebRTCView webRTCView;
    /**
     * Three rows of three name slots, nine in all, filled by initUserNamesLayout; the slot number
     * kept in each TextView's tag runs from 0 to 8.
     */
    private LinearLayout[] layoutUserNamesArray = new LinearLayout[3];
    private OnTextViewClickListener onTextViewClickListener = new OnTextViewClickListener();

    /**
     * Notified after each mic or camera toggle, after the panel is closed and after switching
     * users from the name grid, so the list redraws with the new state.
     */
    private UsersLayoutController3.ListViewUsersAdapter listViewUsersAdapter;
    /**
     * originalParams anchors the panel at the top right, below the slot chosen by the
     * constructor's index; fullScreenParams pins it to the top left with no margins. The size
     * methods swap between the two.
     */
    private FrameLayout.LayoutParams originalParams, fullScreenParams;

    /**
     * onSurfaceFullScreen fires when the panel enters full screen; onSurfaceFullScreenClosed fires
     * when enlarge or narrow leaves full screen, which includes the narrow step that hide runs
     * through resetSize.
     */
    public interface OnVideoFullScreen {
        void onSurfaceFullScreen(SmallVideoController controller);

        void onSurfaceFullScreenClosed(SmallVideoController controller);
    }

    private OnVideoFullScreen onVideoFullScreenCallback;

    public void setOnVideoFullScreenCallback(OnVideoFullScreen onVideoFullScreenCallback) {
        this.onVideoFullScreenCallback = onVideoFullScreenCallback;
    }


    /**
     * add2ParentView must run first because it inflates contentView, and every findViewById below
     * reads from it; context is stored before that call because add2ParentView reads dimension
     * resources through it. skinInedx picks the vertical slot of the panel.
     */
    public SmallVideoController(Context context, UsersLayoutController3.ListViewUsersAdapter adapter,
                                int skinInedx, ViewGroup parentView) {
        this.parentView = parentView;
        this.context = context;
        add2ParentView(skinInedx, parentView);
        listViewUsersAdapter = adapter;

        this.context = context;
        dialogKickOff = new TBMessageDialog(context);
        videoLayout = contentView.findViewById(R.id.layout_videoinfos);
        layoutUserNames = (LinearLayout) contentView.findViewById(R.id.layout_usernames);
        webRTCView = (WebRTCView) contentView.findViewById(R.id.webrtcview);
        webRTCView.getSurfaceViewRenderer().setIsNeed2SavelastDraw(true);
        buttonEnlarge = (Button) contentView.findViewById(R.id.button_videoenlarge);
        buttonNarrow = (Button) contentView.findViewById(R.id.button_videonarrow);
        buttonFullScreen = (Button) contentView.findViewById(R.id.button_videofullscreen);
        buttonVideoClose = (Button) contentView.findViewById(R.id.button_videoclose);
        buttonMicDisable = (Button) contentView.findViewById(R.id.button_micdisable);
        buttonMicEnable = (Button) contentView.findViewById(R.id.button_mic);
        buttonVideoEnable = (Button) contentView.findViewById(R.id.button_camera);
        buttonVideoDisable = (Button) contentView.findViewById(R.id.button_cameradisable);
        buttonVideoSwitch = (Button) contentView.findViewById(R.id.button_cameraSwitch);
        viewNosignal = contentView.findViewById(R.id.view_nosignal);
        buttonKickOff = contentView.findViewById(R.id.button_kickoff);
        layout_mediacontroll = contentView.findViewById(R.id.layout_mediacontroll);

        webRTCView.setObjectFit("");
        // Both receivers come from the global conference's socket proxy, so the conference and its
        // wsProxy must already exist when this controller is built.
        p2pMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getP2pMessageReceiver();
        mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();

        // Does nothing until a user is selected and known to the media manager. The dialog's
        // cancel button (index 0) gets no listener here; "remove from meeting" (index 1) and
        // "forbid joining" (index 2) call kickOff with mode 1 and mode 2, then close the panel.
        buttonKickOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedConnId != null && !selectedConnId.equals("")) {
                    MediaUser mediaUser = mediaMessageReceiverManager.getMediaUserByConnId(selectedConnId);
                    if (mediaUser == null) return;

                    dialogKickOff.show();
                    dialogKickOff.setMessage("是否将参会人" + mediaUser.name + "移出会议");
                    dialogKickOff.setButtonText(0, "取消");
                    dialogKickOff.setButtonText(1, "移出会议");
                    dialogKickOff.setButtonText(2, "禁止加入");
                    dialogKickOff.setButtonClickListner(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads selectedConnId when the dialog button is pressed, not when the
                            // dialog opened; hide then clears the selection.
                            mediaMessageReceiverManager.kickOff(selectedConnId, 1);
                            hide();
                        }
                    });
                    dialogKickOff.setButtonClickListner(2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mediaMessageReceiverManager.kickOff(selectedConnId, 2);
                            hide();
                        }
                    });
                }
            }
        });
        // Each toggle asks for the opposite of what its icon shows: the muted-mic button asks for
        // audio on, the mic button asks for audio off, the camera button asks for video off, and
        // the camera-off button asks for video on. Only one of the two flags is marked as changing
        // in each call.
        contentView.findViewById(R.id.button_micdisable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeVideoState(false, true, false, true);
                listViewUsersAdapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.button_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeVideoState(false, true, false, false);
                listViewUsersAdapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeVideoState(true, false, false, false);
                listViewUsersAdapter.notifyDataSetChanged();
            }
        });
        contentView.findViewById(R.id.button_cameradisable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeVideoState(true, false, true, false);
                listViewUsersAdapter.notifyDataSetChanged();
            }
        });
        // The camera is switched only on a pad device, and only when the local stream is a camera
        // stream that reports it can switch. In P2P mode the local signal comes from the P2P
        // receiver; otherwise it is looked up by selfSignalId.
        contentView.findViewById(R.id.button_cameraSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isP2p) {
                    WebRTCSignal signal = p2pMessageReceiver.getWebRTCSignal();

                    if (PlatformUtils.isPadDevice()) {
                        if (signal.getWebRTCMediaStream() instanceof WebRTCCameraLocalMediaStream) {
                            WebRTCCameraLocalMediaStream localMediaStream = (WebRTCCameraLocalMediaStream) signal.getWebRTCMediaStream();
                            if (localMediaStream.cameraCanSwitch()) {
                                localMediaStream.switchCamera();
                            }
                        }
                    }
                } else {
                    WebRTCSignal signal = mediaMessageReceiverManager.getSignalById(selfSignalId);

                    if (PlatformUtils.isPadDevice()) {
                        if (signal.getWebRTCMediaStream() instanceof WebRTCCameraLocalMediaStream) {
                            WebRTCCameraLocalMediaStream localMediaStream = (WebRTCCameraLocalMediaStream) signal.getWebRTCMediaStream();
                            if (localMediaStream.cameraCanSwitch()) {
                                localMediaStream.switchCamera();
                            }
                        }
                    }
                }
            }
        });
        // The three size buttons share one listener, which dispatches on the view id.
        buttonEnlarge.setOnClickListener(scaleVideoButtonClick);
        buttonNarrow.setOnClickListener(scaleVideoButtonClick);
        buttonFullScreen.setOnClickListener(scaleVideoButtonClick);
        contentView.setBackgroundColor(Color.parseColor("#FF0000"));
        // Always consumes the touch. While dragging is disabled (full screen), events are
        // swallowed and nothing moves. Otherwise each move adds the raw-pointer delta since the
        // last event to the total translation. For example, a press at rawX 100 and a move to 130
        // shift the panel by 30; a further move to 135 adds 5, for a total of 35.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enable2Move) {
                    return true;
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startPoint.x = event.getRawX();
                        startPoint.y = event.getRawY();
                        // On ACTION_DOWN the action index is the first pointer, so its id is the
                        // one the drag follows.
                        targetFinterId = event.getPointerId(event.getActionIndex());
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        int actionPosition = event.getActionIndex();
                        int pointerid = event.getPointerId(actionPosition);
                        // Only lifting the tracked finger stops the drag; lifting any other finger
                        // leaves it going. -1 marks that no pointer is tracked.
                        if (targetFinterId != -1) {
                            if (pointerid == targetFinterId) {
                                targetFinterId = -1;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (targetFinterId >= 0) {
                            float distanceX = event.getRawX() - startPoint.x;
                            float distanceY = event.getRawY() - startPoint.y;
                            translatedSize.x = translatedSize.x + distanceX;
                            translatedSize.y = translatedSize.y + distanceY;
                            contentView.setTranslationX(translatedSize.x);
                            contentView.setTranslationY(translatedSize.y);
                            // The surface renderer is asked to redraw after each shift so the
                            // video keeps up with the moved panel.
                            webRTCView.getSurfaceViewRenderer().requestRender();
                            // startPoint is moved to the current position so the next move adds
                            // only its own delta and not the whole distance again.
                            startPoint.x = event.getRawX();
                            startPoint.y = event.getRawY();
                        }
                        break;
                }
                return true;
            }
        });
        // Tapping the name opens or closes the grid for picking another participant. It has no
        // effect in P2P mode. The grid is filled when it opens, because updateMediaUsers returns
        // early while the grid is hidden.
        contentView.findViewById(R.id.textview_videoname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isP2p) return;
                if (layoutUserNames.getVisibility() != View.VISIBLE) {
                    layoutUserNames.setVisibility(View.VISIBLE);
                    updateMediaUsers();
                } else {
                    layoutUserNames.setVisibility(View.INVISIBLE);
                }
            }
        });
        contentView.findViewById(R.id.button_videoclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listViewUsersAdapter != null) {
                    listViewUsersAdapter.notifyDataSetChanged();
                }
            }
        });
        // Builds the name grid once, after layoutUserNames has been found.
        initUserNamesLayout();
    }

    /**
     * Conference mode looks up the local user's signal by this id when showing the local video,
     * switching its camera or changing its mic and camera state.
     */
    public void setSelfSignalId(String selfSignalId) {
        this.selfSignalId = selfSignalId;
    }

    /**
     * The top margin stacks panels by index: y = (small video height + info bar height) *
     * skinIndex + margintop. With a height of 120, an info bar of 30, margintop 20 and index 2, y
     * = 150 * 2 + 20 = 320. The right margin leaves room for the users view plus 10 px. The view
     * is inflated with no parent, so the layout params are supplied when it is added.
     */
    private void add2ParentView(int skinIndex, ViewGroup parentView) {
        int y, x;
        int usersViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.userslayout_usersview_width);
        int margintop = context.getResources().getDimensionPixelOffset(R.dimen.video_margintop);

        int videoWidth = context.getResources().getDimensionPixelOffset(R.dimen.small_video_width);
        int videoHeight = context.getResources().getDimensionPixelOffset(R.dimen.small_video_height);
        x = PointScaleUtil.WINDOW_WIDTH;
        y = (videoHeight + context.getResources().getDimensionPixelOffset(R.dimen.small_video_info_height)) * skinIndex + margintop;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.smallvideo_layout, null);
        originalParams = (new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        originalParams.rightMargin = usersViewWidth + 10;
        originalParams.topMargin = y;
        originalParams.gravity = Gravity.TOP | Gravity.RIGHT;

        fullScreenParams = (new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        fullScreenParams.rightMargin = 0;
        fullScreenParams.topMargin = 0;
        fullScreenParams.gravity = Gravity.TOP | Gravity.LEFT;

        parentView.addView(contentView, originalParams);
    }

    /**
     * Index of the pointer the drag follows; ACTION_MOVE acts only while it is 0 or more.
     */
    private int targetFinterId = 0;
    private PointF startPoint = new PointF();
    /**
     * Total drag offset applied as the view's translation; reset and full screen clear it.
     */
    private PointF translatedSize = new PointF();
    private boolean enable2Move = true;

    /**
     * Puts the panel back at its anchored spot by clearing the drag translation; the layout params
     * are left as they are.
     */
    public void reset() {
        if (contentView != null) {
            translatedSize.x = 0;
            translatedSize.y = 0;
            contentView.setTranslationX(translatedSize.x);
            contentView.setTranslationY(translatedSize.y);
        }
    }

    /**
     * Returns to the small size with the enlarge button showing. The full-screen button follows
     * isCanUseFullScreen, and dragging is enabled again.
     */
    public void resetSize() {
        narrowSmallVideo();

        buttonNarrow.setVisibility(View.GONE);
        buttonEnlarge.setVisibility(View.VISIBLE);
        if (!isCanUseFullScreen) {
            buttonFullScreen.setVisibility(View.GONE);
        } else {
            buttonFullScreen.setVisibility(View.VISIBLE);
        }
        enable2Move = true;
    }

    public void setIsP2p(boolean isP2p) {
        this.isP2p = isP2p;
    }

    public void setCameraReceptor(WebRTCReceptor cameraReceptor) {
        this.cameraReceptor = cameraReceptor;
    }

    /**
     * Each flag pair decides whether a component changes; an unchanged component is passed as null
     * through the Boolean ternary. For example, (false, true, false, true) sends video null and
     * audio true. Local P2P requests use the signal token and also set the local stream's flags at
     * once. Remote P2P requests use the CCU token. A local conference request does nothing if no
     * signal matches selfSignalId. A remote conference request goes through the manager by the
     * remote signal's id and does not refresh the buttons here.
     */
    private void requestChangeVideoState(boolean isVEnableNeedChange, boolean isAEnableNeedChange, boolean newVEnable, boolean newAEnable) {
        if (isP2p) {
            if (selectedConnId.equals("s")) {
                p2pMessageReceiver.getWebRTCSignal().requestChangeSignalEnable("",
                        isVEnableNeedChange ? newVEnable : null,
                        isAEnableNeedChange ? newAEnable : null,
                        mediaMessageReceiverManager.getSignalToken());
                if (p2pMessageReceiver.getWebRTCSignal().getWebRTCMediaStream() != null) {
                    if (isVEnableNeedChange) {
                        p2pMessageReceiver.getWebRTCSignal().getWebRTCMediaStream().setVideoEnable(newVEnable);
                    }
                    if (isAEnableNeedChange) {
                        p2pMessageReceiver.getWebRTCSignal().getWebRTCMediaStream().setAudioEnable(newAEnable);
                    }
                }
                updateVideoInfo(p2pMessageReceiver.getWebRTCSignal(), selectedConnId);
            } else {
                // This branch runs only for a remote selection, so the check amounts to: with no
                // CCU token, show the "no permission for this operation" toast and send nothing.
                if ((mediaMessageReceiverManager.getCCUToken() == null || mediaMessageReceiverManager.getCCUToken().equals(""))
                        && (selfSignalId == null || !selectedConnId.equals("s"))) {
                    ErrorToast.showError("您当前没有该操作权限", context);
                    return;
                }
                p2pMessageReceiver.getWebRTCReceptor().requestChangeSignalEnable("",
                        isVEnableNeedChange ? newVEnable : null,
                        isAEnableNeedChange ? newAEnable : null,
                        mediaMessageReceiverManager.getCCUToken());
                if (p2pMessageReceiver.getWebRTCReceptor().getWebRTCMediaStream() != null) {
                    if (isVEnableNeedChange) {
                        p2pMessageReceiver.getWebRTCReceptor().getWebRTCMediaStream().setVideoEnable(newVEnable);
                    }
                    if (isAEnableNeedChange) {
                        p2pMessageReceiver.getWebRTCReceptor().getWebRTCMediaStream().setAudioEnable(newAEnable);
                    }
                }
                updateVideoInfo(p2pMessageReceiver.getWebRTCReceptor(), selectedConnId);
            }

        } else {
            if (selectedConnId.equals("s")) {
                WebRTCSignal signal = mediaMessageReceiverManager.getSignalById(selfSignalId);
                if (signal != null) {
                    signal.requestChangeSignalEnable(selfSignalId,
                            isVEnableNeedChange ? newVEnable : null,
                            isAEnableNeedChange ? newAEnable : null,
                            mediaMessageReceiverManager.getSignalToken());

                    if (signal.getWebRTCMediaStream() != null) {
                        if (isVEnableNeedChange) {
                            signal.getWebRTCMediaStream().setVideoEnable(newVEnable);
                        }
                        if (isAEnableNeedChange) {
                            signal.getWebRTCMediaStream().setAudioEnable(newAEnable);
                        }
                    }
                    updateVideoInfo(signal, selectedConnId);
                }
            } else {
                // Same check as in the P2P branch: with no CCU token for a remote user, the toast
                // is shown and nothing is sent.
                if ((mediaMessageReceiverManager.getCCUToken() == null || mediaMessageReceiverManager.getCCUToken().equals(""))
                        && (selfSignalId == null || !selectedConnId.equals("s"))) {
                    ErrorToast.showError("您当前没有该操作权限", context);
                    return;
                }
                // A remote user with no signal data has nothing to change, so the request is
                // dropped.
                Signal s = mediaMessageReceiverManager.getSignalDataByConnId(selectedConnId);
                if (s == null) return;

                mediaMessageReceiverManager.requestChangeSignalEnable(s.id, isVEnableNeedChange ? newVEnable : null,
                        isAEnableNeedChange ? newAEnable : null, false);
            }
        }
    }

    /**
     * show sets videoLayout to VISIBLE and hide sets it to INVISIBLE, so this reflects whether a
     * user is being shown.
     */
    public boolean isShowing() {
        return videoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * reset and resetSize run while the view is still attached, so narrowSmallVideo can relayout
     * it and, when leaving full screen, fire the closed callback and set videoState to 0. Clearing
     * selectedConnId makes updateMediaUsers and the kick-off button do nothing until the next
     * show, and the camera receptor goes back to its "camera" source.
     */
    public void hide() {
        reset();
        resetSize();
        webRTCView.setStream(null);
        contentView.setVisibility(View.INVISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
        webRTCView.setVisibility(View.GONE);
        selectedConnId = "";
        layoutUserNames.setVisibility(View.INVISIBLE);
        if (cameraReceptor != null) {
            cameraReceptor.changeSource("camera");
        }
        parentView.removeView(contentView);
        if (onVideoFullScreenCallback!=null&&videoState==2) {
            onVideoFullScreenCallback.onSurfaceFullScreenClosed(this);
        }
        videoState = 0;
    }

    /**
     * For a remote user, the kick-off button shows only for an admin. Per mode and per local or
     * remote user, this picks where the stream comes from, attaches it and refreshes the labels.
     * The camera-switch button shows only for the local user's switchable camera stream on a pad
     * device. It ends by refreshing the name grid, which now leaves out the new selection.
     */
    public void show(String connid) {
        selectedConnId = connid;
        if (connid.equals("s")) {
            buttonKickOff.setVisibility(View.GONE);

        } else {
            if (isAdminUser()) {
                buttonKickOff.setVisibility(View.VISIBLE);
            } else {
                buttonKickOff.setVisibility(View.GONE);
            }
        }
        // Re-adds the panel only when it has no parent, as after hide; adding a view that already
        // has a parent makes Android throw IllegalStateException.
        if (!(contentView.getParent() == parentView) && contentView.getParent() == null) {
            parentView.addView(contentView, originalParams);
        }
        contentView.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        webRTCView.setVisibility(View.VISIBLE);

        if (isP2p) {
            if (connid.equals("s")) {
                WebRTCSignal signal = p2pMessageReceiver.getWebRTCSignal();

                if (PlatformUtils.isPadDevice()) {
                    if (signal != null && signal.getWebRTCMediaStream() != null && signal.getWebRTCMediaStream() instanceof WebRTCCameraLocalMediaStream) {
                        WebRTCCameraLocalMediaStream localMediaStream = (WebRTCCameraLocalMediaStream) signal.getWebRTCMediaStream();
                        if (localMediaStream.cameraCanSwitch()) {
                            contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.VISIBLE);
                        } else {
                            contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                        }
                    } else {
                        contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                    }
                } else {
                    contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                }
                // Refreshes the info even when the signal is null, which shows the no-signal view
                // and hides the toggles.
                updateVideoInfo(signal, connid);


                if (signal != null && signal.getWebRTCMediaStream() != null) {
                    webRTCView.setStream(signal.getWebRTCMediaStream().getMediaStream());
                }
            } else {
                // In P2P mode any selection other than "s" is served by the single P2P receptor,
                // whatever connid was passed.
                WebRTCReceptor receptor = p2pMessageReceiver.getWebRTCReceptor();
                if (receptor != null && receptor.getWebRTCMediaStream() != null) {
                    webRTCView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                }
                updateVideoInfo(receptor, connid);
                contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
            }
        } else {
            if (connid.equals("s")) {
                updateVideoInfo(mediaMessageReceiverManager.getSignalById(selfSignalId), connid);
                WebRTCSignal signal = mediaMessageReceiverManager.getSignalById(selfSignalId);

                if (PlatformUtils.isPadDevice()) {
                    if (signal != null && signal.getWebRTCMediaStream() != null && signal.getWebRTCMediaStream() instanceof WebRTCCameraLocalMediaStream) {
                        WebRTCCameraLocalMediaStream localMediaStream = (WebRTCCameraLocalMediaStream) signal.getWebRTCMediaStream();
                        if (localMediaStream.cameraCanSwitch()) {
                            contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.VISIBLE);
                        } else {
                            contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                        }
                    } else {
                        contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                    }
                } else {
                    contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
                }

                if (signal != null && signal.getWebRTCMediaStream() != null) {
                    webRTCView.setStream(signal.getWebRTCMediaStream().getMediaStream());
                }
            } else {
                // With signal data present, the camera receptor is pointed at that signal's id;
                // without it, it goes back to "camera" and the info refresh shows no signal.
                Signal s = mediaMessageReceiverManager.getSignalDataByConnId(connid);
                if (s != null) {
                    updateVideoInfo(connid);
                    if (cameraReceptor.getWebRTCMediaStream() != null && cameraReceptor.getWebRTCMediaStream().getMediaStream() != null) {
                        webRTCView.setStream(cameraReceptor.getWebRTCMediaStream().getMediaStream());
                    }
                    if (cameraReceptor != null) {
                        cameraReceptor.changeSource(s.id);
                    }
                } else {
                    updateVideoInfo(connid);
                    cameraReceptor.changeSource("camera");
                }
                contentView.findViewById(R.id.button_cameraSwitch).setVisibility(View.GONE);
            }
        }
        updateMediaUsers();
    }

    /**
     * Null until setSelfSignalId is called.
     */
    private String selfSignalId;

    public String getSelectedConnId() {
        return selectedConnId;
    }

    /**
     * The label is "自己" (self) for the local user, otherwise the media user's name; an unknown
     * remote user returns at once and leaves the buttons as they were. With a stream, the
     * no-signal view hides and exactly one button of each toggle pair shows, matching the stream's
     * state. With no stream, all four toggles hide. Last, a non-admin viewing a remote user has
     * all toggles hidden whatever the stream state.
     */
    public void updateVideoInfo(WebRTCReceptor receptor, String connId) {
        TextView textView = (TextView) contentView.findViewById(R.id.textview_videoname);
        if (connId.equals("s")) {
            textView.setText("自己");
        } else {
            MediaUser mediaUser = mediaMessageReceiverManager.getMediaUserByConnId(connId);
            if (mediaUser == null) return;
            textView.setText(mediaUser.name);
        }
        if (receptor != null && receptor.getWebRTCMediaStream() != null) {
            videoLayout.findViewById(R.id.view_nosignal).setVisibility(View.GONE);

            WebRTCMediaStream stream = receptor.getWebRTCMediaStream();
            if (stream.isVideoEnable()) {
                contentView.findViewById(R.id.button_camera).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            } else {
                contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.VISIBLE);
            }
            if (stream.isAudioEnable()) {
                contentView.findViewById(R.id.button_mic).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
            } else {
                contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.VISIBLE);
            }
        } else {
            contentView.findViewById(R.id.view_nosignal).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
        }

        if (!connId.equals("s") && !isAdminUser()) {
            contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rules as the receptor overload, applied to a WebRTCSignal's stream; P2P local,
     * conference local and requestChangeVideoState use this form.
     */
    public void updateVideoInfo(WebRTCSignal signal, String connId) {
        TextView textView = (TextView) contentView.findViewById(R.id.textview_videoname);
        if (connId.equals("s")) {
            textView.setText("自己");
        } else {
            MediaUser mediaUser = mediaMessageReceiverManager.getMediaUserByConnId(connId);
            if (mediaUser == null) return;
            textView.setText(mediaUser.name);
        }
        if (signal != null && signal.getWebRTCMediaStream() != null) {
            videoLayout.findViewById(R.id.view_nosignal).setVisibility(View.GONE);
            WebRTCMediaStream stream = signal.getWebRTCMediaStream();
            if (stream.isVideoEnable()) {
                contentView.findViewById(R.id.button_camera).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            } else {
                contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.VISIBLE);
            }
            if (stream.isAudioEnable()) {
                contentView.findViewById(R.id.button_mic).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
            } else {
                contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.VISIBLE);
            }
        } else {
            contentView.findViewById(R.id.view_nosignal).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
        }

        if (!connId.equals("s") && !isAdminUser()) {
            contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In P2P mode this chooses the signal for "s" and the receptor for anyone else. In conference
     * mode the toggle states come from the Signal data's vEnable and aEnable flags, not from a
     * stream. With no signal data the no-signal view shows and the toggles hide, unless the user
     * is unknown, in which case it returns before the admin rule.
     */
    public void updateVideoInfo(String connId) {
        if (isP2p) {
            if (connId.equals("s")) {
                updateVideoInfo(p2pMessageReceiver.getWebRTCSignal(), connId);
            } else {
                updateVideoInfo(p2pMessageReceiver.getWebRTCReceptor(), connId);
            }
        } else {
            Signal s = mediaMessageReceiverManager.getSignalDataByConnId(connId);
            if (s != null) {
                videoLayout.findViewById(R.id.view_nosignal).setVisibility(View.GONE);
                TextView textView = (TextView) contentView.findViewById(R.id.textview_videoname);
                textView.setText(s.name);

                if (s.vEnable) {
                    contentView.findViewById(R.id.button_camera).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
                } else {
                    contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.button_cameradisable).setVisibility(View.VISIBLE);
                }
                if (s.aEnable) {
                    contentView.findViewById(R.id.button_mic).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
                } else {
                    contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.button_micdisable).setVisibility(View.VISIBLE);
                }
            } else {
                videoLayout.findViewById(R.id.view_nosignal).setVisibility(View.VISIBLE);
                MediaUser mediaUser = mediaMessageReceiverManager.getMediaUserByConnId(connId);
                if (mediaUser == null) return;
                TextView textView = (TextView) contentView.findViewById(R.id.textview_videoname);
                textView.setText(mediaUser.name);
                contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
            }

            if (!connId.equals("s") && !isAdminUser()) {
                contentView.findViewById(R.id.button_camera).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_cameradisable).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_mic).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.button_micdisable).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Admin rights mean only that the media manager holds a non-empty admin token.
     */
    private boolean isAdminUser() {
        return mediaMessageReceiverManager.getAdminToken() != null && !mediaMessageReceiverManager.getAdminToken().equals("");
    }

    private boolean isP2p;

    /**
     * Enlarge shows narrow and hides enlarge; narrow does the reverse; both show the full-screen
     * button only if it is allowed. Full screen hides itself and shows narrow but leaves enlarge
     * untouched. So going full screen from the small size keeps both enlarge and narrow visible,
     * while going there from the enlarged size leaves only narrow.
     */
    private class ScaleVideoButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_videoenlarge) {
                if (isCanUseFullScreen) {
                    buttonFullScreen.setVisibility(View.VISIBLE);
                } else {
                    buttonFullScreen.setVisibility(View.GONE);
                }
                buttonNarrow.setVisibility(View.VISIBLE);
                buttonEnlarge.setVisibility(View.GONE);
                enlargeSmallVideo();
            } else if (v.getId() == R.id.button_videonarrow) {
                if (isCanUseFullScreen) {
                    buttonFullScreen.setVisibility(View.VISIBLE);
                } else {
                    buttonFullScreen.setVisibility(View.GONE);
                }
                buttonNarrow.setVisibility(View.GONE);
                buttonEnlarge.setVisibility(View.VISIBLE);
                narrowSmallVideo();
            } else if (v.getId() == R.id.button_videofullscreen) {
                buttonFullScreen.setVisibility(View.GONE);
                buttonNarrow.setVisibility(View.VISIBLE);
                fullScreenSmallVideo();
            }
        }
    }

    /**
     * Assigned in the constructor; the three size methods resize them for each state.
     */
    private Button buttonEnlarge, buttonNarrow, buttonFullScreen;
    private Button buttonMicEnable, buttonVideoEnable;
    private Button buttonMicDisable, buttonVideoDisable;
    private Button buttonVideoClose;
    private Button buttonVideoSwitch;
    private View viewNosignal;
    private View buttonKickOff;
    private View layout_mediacontroll;
    private TBMessageDialog dialogKickOff;

    private ScaleVideoButtonClick scaleVideoButtonClick = new ScaleVideoButtonClick();

    /**
     * Fires the closed callback when leaving full screen, then uses the normal-size controls and
     * the normal video dimensions. It restores the top-right params but keeps any drag
     * translation, and turns dragging back on.
     */
    private void enlargeSmallVideo() {
        if (onVideoFullScreenCallback!=null&&videoState==2) {
            onVideoFullScreenCallback.onSurfaceFullScreenClosed(this);
        }
        videoState = 1;
        int width = context.getResources().getDimensionPixelOffset(R.dimen.normal_video_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.normal_video_height);

        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.button_resizevideo_size);
        ViewGroup.LayoutParams params = buttonEnlarge.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonEnlarge.setLayoutParams(params);
        params = buttonNarrow.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonNarrow.setLayoutParams(params);

        if (buttonVideoClose != null) {
            params = buttonVideoClose.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            buttonVideoClose.setLayoutParams(params);
        }

        int layoutHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_videoaudio_layoutheight);
        params = layout_mediacontroll.getLayoutParams();
        params.height = layoutHeight;
        layout_mediacontroll.setLayoutParams(params);

        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.button_videoaudio_size);
        params = buttonMicDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicDisable.setLayoutParams(params);
        params = buttonMicEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicEnable.setLayoutParams(params);
        params = buttonVideoEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoEnable.setLayoutParams(params);
        params = buttonVideoDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoDisable.setLayoutParams(params);
        params = buttonKickOff.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonKickOff.setLayoutParams(params);
        params = buttonVideoSwitch.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoSwitch.setLayoutParams(params);
        // Switches back from fullScreenParams in case the panel was full screen, and asks the
        // parent to lay out again so the new anchor takes effect.
        contentView.setLayoutParams(originalParams);
        contentView.getParent().requestLayout();

        resizeVideoLayoutInfos(width, height);
        enable2Move = true;
    }

    /**
     * Uses the same control sizes as enlarge but the small video dimensions. The relayout and the
     * video resize run only while the panel is attached, so a resetSize after hide leaves
     * videoLayout at its earlier size until the next resize.
     */
    private void narrowSmallVideo() {
        if (onVideoFullScreenCallback!=null&&videoState==2) {
            onVideoFullScreenCallback.onSurfaceFullScreenClosed(this);
        }
        videoState = 0;
        int width = context.getResources().getDimensionPixelOffset(R.dimen.small_video_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.small_video_height);

        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.button_resizevideo_size);
        ViewGroup.LayoutParams params = buttonEnlarge.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonEnlarge.setLayoutParams(params);
        params = buttonNarrow.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonNarrow.setLayoutParams(params);

        if (buttonVideoClose != null) {
            params = buttonVideoClose.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            buttonVideoClose.setLayoutParams(params);
        }

        int layoutHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_videoaudio_layoutheight);
        params = layout_mediacontroll.getLayoutParams();
        params.height = layoutHeight;
        layout_mediacontroll.setLayoutParams(params);

        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.button_videoaudio_size);
        params = buttonMicDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicDisable.setLayoutParams(params);
        params = buttonMicEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicEnable.setLayoutParams(params);
        params = buttonVideoEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoEnable.setLayoutParams(params);
        params = buttonVideoDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoDisable.setLayoutParams(params);
        params = buttonKickOff.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonKickOff.setLayoutParams(params);
        params = buttonVideoSwitch.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoSwitch.setLayoutParams(params);
        contentView.setLayoutParams(originalParams);
        if (contentView.getParent() != null) {
            contentView.getParent().requestLayout();
            resizeVideoLayoutInfos(width, height);
        }

        enable2Move = true;
    }

    /**
     * The full-screen callback fires before any resizing. The video takes the window width and the
     * window height minus the large control bar; for example, a 1920x1200 window with a 100 px bar
     * gives 1920x1100. reset clears the drag translation so the top-left params put the panel at
     * the origin, and dragging is turned off.
     */
    private void fullScreenSmallVideo() {
        videoState = 2;
        if (onVideoFullScreenCallback != null) {
            onVideoFullScreenCallback.onSurfaceFullScreen(this);
        }

        int layoutHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_videoaudio_big_layoutheight);

        int width = PointScaleUtil.WINDOW_WIDTH;
        int height = PointScaleUtil.WINDOW_HEIGHT - layoutHeight;

        reset();
        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.button_resizevideo_big_size);
        ViewGroup.LayoutParams params = buttonEnlarge.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonEnlarge.setLayoutParams(params);
        params = buttonNarrow.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonNarrow.setLayoutParams(params);

        if (buttonVideoClose != null) {
            params = buttonVideoClose.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            buttonVideoClose.setLayoutParams(params);
        }

        layoutHeight = context.getResources().getDimensionPixelOffset(R.dimen.button_videoaudio_big_layoutheight);
        params = layout_mediacontroll.getLayoutParams();
        params.height = layoutHeight;
        layout_mediacontroll.setLayoutParams(params);

        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.buttonaudio_big_size);
        params = buttonMicDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicDisable.setLayoutParams(params);
        params = buttonMicEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonMicEnable.setLayoutParams(params);
        params = buttonVideoEnable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoEnable.setLayoutParams(params);
        params = buttonVideoDisable.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoDisable.setLayoutParams(params);
        params = buttonKickOff.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonKickOff.setLayoutParams(params);
        params = buttonVideoSwitch.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        buttonVideoSwitch.setLayoutParams(params);
        // Swaps to the zero-margin top-left params; the relayout request on the parent applies
        // them.
        contentView.setLayoutParams(fullScreenParams);
        contentView.getParent().requestLayout();

        resizeVideoLayoutInfos(width, height);
        enable2Move = false;


    }

    // 0-普通 1-放大 2-全屏
    private int videoState = 0;

    /**
     * True only between fullScreenSmallVideo and the next enlarge, narrow or hide.
     */
    public boolean isInFullScreen() {
        return videoState == 2;
    }

    /**
     * Disallowing full screen hides the button. Allowing it shows the button only in the small or
     * enlarged state, since in full screen the button has already served its purpose. Neither case
     * leaves full screen if it is already active.
     */
    public void setCanUseFullScreen(boolean canuseFullScreen) {
        isCanUseFullScreen = canuseFullScreen;
        if (!isCanUseFullScreen) {
            buttonFullScreen.setVisibility(View.GONE);
        } else {
            if (videoState == 0 || videoState == 1) {
                buttonFullScreen.setVisibility(View.VISIBLE);
            } else {
                buttonFullScreen.setVisibility(View.GONE);
            }
        }

    }

    private boolean isCanUseFullScreen = true;

    /**
     * Sets an exact pixel size on the video area; the panel root wraps its content, so the panel's
     * size follows.
     */
    private void resizeVideoLayoutInfos(int width, int height) {
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        videoLayout.setLayoutParams(params);
        videoLayout.requestLayout();
    }

    private void initUserNamesLayout() {
        // 在layoutUserNames加3个Layout，每个Layout加3个TextView
        int layout_height = context.getResources().getDimensionPixelOffset(R.dimen.layout_users_height);
        // Every row spans the grid's width at a fixed height; the loop runs once per entry of the
        // three-row array.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layout_height);
        for (int i = 0; i < layoutUserNamesArray.length; i++) {
            layoutUserNamesArray[i] = createUserLayout(i);
            layoutUserNames.addView(layoutUserNamesArray[i], layoutparams);
        }
    }

    /**
     * Each slot's tag holds its grid position, row * 3 + column; for example, row 2, column 1 gets
     * tag 7, which OnTextViewClickListener maps back to a user. The three slots get width 0 and
     * weight 1 so they share the row equally. The initial text is replaced by updateMediaUsers for
     * each slot it fills.
     */
    private LinearLayout createUserLayout(int index) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.parseColor("#88000000"));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) layoutInflater.inflate(R.layout.item_username, null);
            textView.setText("武汉会议平板");
            textView.setTag(index * 3 + i);
            textView.setOnClickListener(onTextViewClickListener);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutparams.weight = 1f;
            layout.addView(textView, layoutparams);
        }
        return layout;
    }

    /**
     * Returns without changes when nothing is selected or the grid is hidden. It fills slots in
     * list order, skipping null entries and the user already shown. For example, with users [A, B,
     * C] and B selected, A goes to slot 0 and C to slot 1, and slots 2 to 8 are cleared.
     */
    public void updateMediaUsers() {
        if (selectedConnId == null ||
                selectedConnId.equals("") ||
                layoutUserNames.getVisibility() != View.VISIBLE) {
            return;
        }
        List<MediaUser> mediaUsers = mediaMessageReceiverManager.getMediaUsers();
        int index = 0;
        // only 9 name slots are available
        for (int j = 0; j < mediaUsers.size() && index < 9; j++) {

            // Null entries and the shown user take no slot, and OnTextViewClickListener must skip
            // the same entries for its slot numbers to match.
            MediaUser user = mediaUsers.get(j);
            if (user == null) continue;
            if (user.connId.equals(selectedConnId)) continue;

            // For example, slot 4 falls in row 1, column 1.
            int itemIndex = index % 3;
            int layoutIndex = index / 3;

            layoutUserNamesArray[layoutIndex].setVisibility(View.VISIBLE);


            TextView textView = (TextView) layoutUserNamesArray[layoutIndex].getChildAt(itemIndex);
            textView.setText(user.name);
            textView.setVisibility(View.VISIBLE);
            index++;
        }

        // Clears every slot after the last one filled: a row whose first slot is empty is removed
        // from the layout, while the empty slots of a partly filled row become invisible so the
        // filled ones keep their width.
        while (index < 9) {
            int layoutIndex = index / 3;
            int itemIndex = index % 3;
            // Slots fill in order, so an empty first slot means the whole row is empty.
            if (itemIndex == 0) {
                layoutUserNamesArray[layoutIndex].setVisibility(View.GONE);
            }
            layoutUserNamesArray[layoutIndex].getChildAt(itemIndex).setVisibility(View.INVISIBLE);
            index++;
        }
    }

    /**
     * Turns a tapped slot back into a user by walking the current list with the same skip rules as
     * updateMediaUsers. This assumes the list has not changed since the grid was filled; if the
     * tag is past the end of the list, nothing happens.
     */
    private class OnTextViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<MediaUser> mediaUsers = mediaMessageReceiverManager.getMediaUsers();

            // The tag is the Integer set in createUserLayout, and the cast unboxes it.
            int id = (int) v.getTag();

            int index = 0;
            for (int j = 0; j < mediaUsers.size(); j++) {
                MediaUser user = mediaUsers.get(j);
                if (user == null) continue;
                if (user.connId.equals(selectedConnId)) continue;
                if (index == id) {
                    // show changes the selection and ends by refreshing the grid, so the chosen
                    // user leaves the grid and the one shown before takes a slot.
                    show(user.connId);
                    listViewUsersAdapter.notifyDataSetChanged();
                    break;
                }
                index++;
            }
        }
    }
}
