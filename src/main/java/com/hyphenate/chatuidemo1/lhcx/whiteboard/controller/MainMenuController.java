/*
 * Runs the whiteboard screen's pop-up main menu. It inflates the popup layout, finds its buttons
 * and gives each one an inner click listener that opens a dialog or sends a network request. Which
 * buttons are visible depends on three things: whether the conference socket is connected, the
 * open room's state, and whether the device is a pad. setPageManager recomputes this. One palette
 * and one FBackgroundDrawable are mutated in place and handed back to the whiteboard on each
 * colour pick. A shared ProgressDialog is shown before requests and dismissed from their
 * callbacks, and all UI work in those callbacks is posted through runOnUiThread.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.BusinessWSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.BackgroundColor;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ChooseBgDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.CloudWbQRCodeDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.EditTextDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.LocalWBManagerDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MyBlackboardDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.QRCodeDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.UserCenterDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.LoadAndSaveWBData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.CollectConferenceRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeleteCollectionRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetSaveAndLoadWBAddressRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadFileRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ColorUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;

import java.io.File;
import java.util.HashMap;

/**
 * 主菜单控制类，用于控制主菜单的动作
 *
 */
public class MainMenuController {
    private static final String TAG = "MainMenuController";

    /**
     * Created on the first change-background click and reused afterwards, so its two listeners are
     * attached only once.
     */
    private ChooseBgDialog chooseBgDialog = null;
    /**
     * Filled by initBackgroundColors. OnBgColorButtonClick reads a view tag as an index into this
     * array, so every tag must be an int from 0 to 9.
     */
    private BackgroundColor[] backgroundColors = new BackgroundColor[10];
    /**
     * The same instance stays installed on the whiteboard; colour picks change its colours and
     * then set it again.
     */
    private FBackgroundDrawable backgroundDrawable = new FBackgroundDrawable();
    private FWhiteboard whiteboard;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Looked up in initViews. Their visibility is switched by setPageManager and by the collect
     * and uncollect callbacks.
     */
    private View viewChangeBgWhiteboard, viewConferenceSummary, viewCollectRoom, viewUserCenter,
            viewCloudWhiteboard, viewCancelCollect, viewLocalWBManager, viewMyBlackBoard;
    /**
     * Handed to the local whiteboard manager dialog on each click, so a manager set later through
     * setPageManager is the one that dialog gets.
     */
    private FPageManager pageManager;

    private Activity activity;

    /**
     * Reused across clicks; its text content becomes the custom name sent with the collect
     * request.
     */
    private EditTextDialog collectNameEditTextDialog;
    private MessageDialog deleteCollectMessageDialog;
    /**
     * A single instance serves as the confirm listener every time the collect dialog opens.
     */
    private OnSureCollectRoomClick onSureCollectRoomClick = new OnSureCollectRoomClick();
    /**
     * Shared by all requests: shown before a request starts, and dismissed on the UI thread when
     * it finishes.
     */
    private ProgressDialog progressDialog;
    private UserCenterDialog userCenterDialog;
    private CloudWbQRCodeDialog cloudWbQRCodeDialog;
    private LocalWBManagerDialog localWBManagerDialog;
    private MyBlackboardDialog myBlackboardDialog;
    private QRCodeDialog qrCodeDialog;

    /**
     * May be null; colour changes are broadcast only when it is set.
     */
    private WhiteboardMessageSender whiteboardMessageSender;
    /**
     * Consulted for admin status and the whiteboard lock before a background change is allowed.
     */
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private LoadCloudIWBController loadCloudIWBController;

    public MainMenuController(FPageManager pageManager, Activity activity, WhiteboardMessageSender whiteboardMessageSender) {
        // Inflated with no parent, so the popup's WRAP_CONTENT sizes decide its bounds.
        contentView = activity.getLayoutInflater().inflate(R.layout.mainmenupopupwindow_layout, null);
        popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT
                , ActionBar.LayoutParams.WRAP_CONTENT);

        this.pageManager = pageManager;
        this.whiteboard = (FWhiteboard) activity.findViewById(R.id.whiteboard_view);
        this.activity = activity;

        collectNameEditTextDialog = new EditTextDialog(this.activity);
        progressDialog = new ProgressDialog(this.activity);
        userCenterDialog = new UserCenterDialog(contentView.getContext());
        cloudWbQRCodeDialog = new CloudWbQRCodeDialog(this.activity);
        localWBManagerDialog = new LocalWBManagerDialog(this.activity);
        localWBManagerDialog.setOwnerActivity(this.activity);

        initBackgroundColors();

        backgroundDrawable = new FBackgroundDrawable();
        backgroundDrawable.setGridBackgroundColor(backgroundColors[0].backgroundColor);
        // Grid step and stroke size are set only here; later colour picks change only the two
        // colours.
        backgroundDrawable.setGridStep(40);
        backgroundDrawable.setGridLineColor(backgroundColors[0].gridColor);
        backgroundDrawable.setGridStrokeSize(1);

        initViews();

        whiteboard.setBackgroundDrawable(backgroundDrawable);

        this.whiteboardMessageSender = whiteboardMessageSender;
        // Taken from the conference socket proxy; used only for the lock check in OnChangeBgClick.
        this.mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
        this.loadCloudIWBController = new LoadCloudIWBController(this.activity);
    }

    /**
     * 检查弹出窗是否在显示
     */
    public boolean isShowing() {
        if (popupWindow.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * 隐藏窗口
     */
    public void hide() {
        popupWindow.dismiss();
    }

    /**
     * Positions the popup through MainActivity's helper, relative to the main-menu button, with
     * offsets 0 and 20.
     */
    public void show() {
        View view = activity.findViewById(R.id.button_mainmenu);
        MainActivity.showPopWindowInCenter(popupWindow, contentView, view, 0, 20);
    }

    /**
     * Stores the manager and then recomputes button visibility. Not connected: summary, collect
     * and uncollect are hidden. Connected with an interactive-whiteboard room: the same three are
     * hidden. Connected otherwise: summary is shown, and collect or uncollect is shown depending
     * on the room's state. The cloud-whiteboard and my-blackboard buttons always follow the pad
     * check.
     */
    public void setPageManager(FPageManager pageManager) {
        this.pageManager = pageManager;

        if (GlobalDatas.getInstance().conference.wsProxy.isConnect()) {//已经登录
            if (GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()) {
                viewConferenceSummary.setVisibility(View.GONE);
                viewCollectRoom.setVisibility(View.GONE);
                viewCancelCollect.setVisibility(View.GONE);

                if (PlatformUtils.isPadDevice()) {
                    viewCloudWhiteboard.setVisibility(View.GONE);
                    viewMyBlackBoard.setVisibility(View.VISIBLE);
                } else {
                    viewCloudWhiteboard.setVisibility(View.VISIBLE);
                    viewMyBlackBoard.setVisibility(View.GONE);
                }
            } else {
                // A collected room offers uncollect, and any other room offers collect.
                if (GlobalDatas.getInstance().conference.openRoomData.isCollectedRoom()) {//假如已经是收藏的会议室
                    viewCollectRoom.setVisibility(View.GONE);
                    viewCancelCollect.setVisibility(View.VISIBLE);
                } else {
                    viewCollectRoom.setVisibility(View.VISIBLE);
                    viewCancelCollect.setVisibility(View.GONE);
                }
                if (GlobalDatas.getInstance().conference.openRoomData.isSelfRoom()) {
                    viewCollectRoom.setVisibility(View.GONE);
                }

                viewConferenceSummary.setVisibility(View.VISIBLE);
                if (PlatformUtils.isPadDevice()) {
                    viewCloudWhiteboard.setVisibility(View.GONE);
                    viewMyBlackBoard.setVisibility(View.VISIBLE);
                } else {
                    viewCloudWhiteboard.setVisibility(View.VISIBLE);
                    viewMyBlackBoard.setVisibility(View.GONE);
                }
            }
        } else {//假如是未登录的状态
            // Without a conference connection, only the device-type buttons are decided; all
            // room-related entries are hidden.
            if (PlatformUtils.isPadDevice()) {
                viewCloudWhiteboard.setVisibility(View.GONE);
                viewMyBlackBoard.setVisibility(View.VISIBLE);
            } else {
                viewCloudWhiteboard.setVisibility(View.VISIBLE);
                viewMyBlackBoard.setVisibility(View.GONE);
            }
            viewConferenceSummary.setVisibility(View.GONE);
            viewCollectRoom.setVisibility(View.GONE);
            viewCancelCollect.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化背景色
     */
    private void initBackgroundColors() {
        // Each entry pairs a background colour with a grid-line colour, parsed from ARGB hex
        // strings. Color.parseColor throws IllegalArgumentException on a malformed string.
        backgroundColors[0] = new BackgroundColor(Color.parseColor("#FF333B3E"), Color.parseColor("#55000000"));
        backgroundColors[1] = new BackgroundColor(Color.parseColor("#FF333333"), Color.parseColor("#55000000"));
        backgroundColors[2] = new BackgroundColor(Color.parseColor("#FF83c270"), Color.parseColor("#55FFFFFF"));
        backgroundColors[3] = new BackgroundColor(Color.parseColor("#FFf2ed97"), Color.parseColor("#55FFFFFF"));
        backgroundColors[4] = new BackgroundColor(Color.parseColor("#FFffb69e"), Color.parseColor("#55000000"));
        backgroundColors[5] = new BackgroundColor(Color.parseColor("#FFFFFFFF"), Color.parseColor("#55000000"));
        backgroundColors[6] = new BackgroundColor(Color.parseColor("#FFa37e87"), Color.parseColor("#55000000"));
        backgroundColors[7] = new BackgroundColor(Color.parseColor("#FF7b7699"), Color.parseColor("#55000000"));
        backgroundColors[8] = new BackgroundColor(Color.parseColor("#FF5198e1"), Color.parseColor("#55000000"));
        backgroundColors[9] = new BackgroundColor(Color.parseColor("#FFedaa6c"), Color.parseColor("#55000000"));
    }

    /**
     * Needs contentView to be inflated first. The colour and picture listeners are not attached
     * here; they go on ChooseBgDialog when that dialog is first created. Visibility set at the end
     * is only the starting state; setPageManager decides the rest.
     */
    private void initViews() {
        viewConferenceSummary = contentView.findViewById(R.id.button_conference);
        viewCollectRoom = contentView.findViewById(R.id.button_collectroom);
        viewCloudWhiteboard = contentView.findViewById(R.id.button_cloudwb);
        viewChangeBgWhiteboard = contentView.findViewById(R.id.button_changebackground);
        viewUserCenter = contentView.findViewById(R.id.button_usercenter);
        viewCancelCollect = contentView.findViewById(R.id.button_cancelcollectroom);
        viewLocalWBManager = contentView.findViewById(R.id.button_localwbmanager);
        viewMyBlackBoard = contentView.findViewById(R.id.button_myblackboard);

        viewChangeBgWhiteboard.setOnClickListener(new OnChangeBgClick());
        viewConferenceSummary.setOnClickListener(new OnSummeryClick());
        viewCollectRoom.setOnClickListener(new OnCollectRoomClick());
        viewCancelCollect.setOnClickListener(new OnCancelCollectRoomClick());
        viewUserCenter.setOnClickListener(new OnUserCenterClick());
        viewCloudWhiteboard.setOnClickListener(new OnRequestCloudWBClick());
        viewLocalWBManager.setOnClickListener(new OnLocalWBManagerClick());
        viewMyBlackBoard.setOnClickListener(new OnMyBlackboardClick());

        if (PlatformUtils.isPadDevice()) {
            viewCloudWhiteboard.setVisibility(View.GONE);
            viewMyBlackBoard.setVisibility(View.VISIBLE);
        } else {
            viewCloudWhiteboard.setVisibility(View.VISIBLE);
            viewMyBlackBoard.setVisibility(View.GONE);
        }
    }

    /**
     * 更新黑板列表
     */
    public void updateBlackboard() {
        // Does nothing until the dialog exists; on its first opening, OnMyBlackboardClick loads
        // the list itself.
        if (myBlackboardDialog != null) {
            myBlackboardDialog.setBlackboardList(GlobalDatas.getInstance().blackBoards);
        }
    }

    public void hideSaveAndLoadDialog() {
        if (cloudWbQRCodeDialog != null) {
            cloudWbQRCodeDialog.dismiss();
        }
    }

    /**
     * On a pad, a null or empty API.UT stops the click. It dispatches a "/request_login" WSMessage
     * with a prompt text to the business proxy's receivers and returns without opening anything.
     */
    private class OnMyBlackboardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (PlatformUtils.isPadDevice()) {
                if (API.UT == null || API.UT.equals("")) {
                    WSMessage wsMessage = new WSMessage();
                    wsMessage.address = "/request_login";
                    wsMessage.body = new HashMap<>();
                    wsMessage.body.put("message", "登录后可加载，保存，创建，删除账户中云黑板，是否立即登录?");
                    GlobalDatas.getInstance().businessWSProxy.dispatchMessage2Receiver(wsMessage);
                    return;
                }
            }

            // The first click creates, shows and fills the dialog, so the isShowing check below is
            // skipped that time; later clicks only show it again if it is hidden.
            if (myBlackboardDialog == null) {
                myBlackboardDialog = new MyBlackboardDialog(activity);
                myBlackboardDialog.setOwnerActivity(activity);
                myBlackboardDialog.show();

                myBlackboardDialog.setBlackboardList(GlobalDatas.getInstance().blackBoards);
            }

            if (!myBlackboardDialog.isShowing()) {
                myBlackboardDialog.show();
            }
        }
    }

    /**
     * With a conference connection, the picture is uploaded and shared. Otherwise its local path
     * is set on the current page's bitmap drawable and reloaded at once.
     */
    private class OnPicPathSelected implements BaseFragment.OnPathSelectedListener {
        @Override
        public void onPathSelected(String path) {
            if (GlobalDatas.getInstance().conference.wsProxy.isConnect()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.show();

                // The page index is captured now, so switching pages during the upload does not
                // move the image to a different page.
                ExcutorPool.submit(new UploadBgRunnable(new File(path), whiteboard.getPage().getIndex()));
            } else {
                whiteboard.getPage().getBitmapDrawable().setBitmapUrl(path);
                whiteboard.getPage().getBitmapDrawable().reload();
            }
        }
    }

    /**
     * 选择背景按钮点击监听器
     */
    private class OnBgColorButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is cast to int by unboxing: a null tag throws NullPointerException, a
            // non-Integer tag throws ClassCastException, and an index outside 0 to 9 overflows the
            // array.
            int colorIndex = (int) v.getTag();

            backgroundDrawable.setGridBackgroundColor(backgroundColors[colorIndex].backgroundColor);
            backgroundDrawable.setGridLineColor(backgroundColors[colorIndex].gridColor);
            whiteboard.setBackgroundDrawable(backgroundDrawable);

            if (whiteboardMessageSender != null) {
                // Both colours are sent as hex strings from ColorUtil.int2Hex, so remote peers get
                // the same palette entry applied locally.
                whiteboardMessageSender.requestChangeBG(ColorUtil.int2Hex(backgroundColors[colorIndex].backgroundColor), ColorUtil.int2Hex(backgroundColors[colorIndex].gridColor));
            }
        }
    }

    /**
     * 个人中心按钮点击监听器
     */
    private class OnUserCenterClick implements View.OnClickListener {
        /**
         * Uses the same pad login gate as the blackboard button. It closes the menu before showing
         * the user centre dialog.
         */
        @Override
        public void onClick(View v) {
            if (PlatformUtils.isPadDevice()) {
                if (API.UT == null || API.UT.equals("")) {
                    WSMessage wsMessage = new WSMessage();
                    wsMessage.address = "/request_login";
                    wsMessage.body = new HashMap<>();
                    wsMessage.body.put("message", "登录后可查看个人中心，是否立即登录?");
                    GlobalDatas.getInstance().businessWSProxy.dispatchMessage2Receiver(wsMessage);
                    return;
                }
            }

            MainMenuController.this.hide();

            if (userCenterDialog == null) {
                userCenterDialog = new UserCenterDialog(activity);
            }

            userCenterDialog.show();
        }
    }

    /**
     * 本地保存点击监听器
     */
    private class OnLocalWBManagerClick implements View.OnClickListener {
        /**
         * Closes the menu and passes the current whiteboard and page manager to the dialog each
         * time. While the conference socket is connected or connecting, it calls
         * sureShareWhiteboard instead of opening the dialog.
         */
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();

            localWBManagerDialog.setOwnerActivity(activity);
            localWBManagerDialog.setWhiteboard(whiteboard);
            localWBManagerDialog.setPageManager(pageManager);

            if (GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting()) {
                localWBManagerDialog.sureShareWhiteboard();
            } else {
                localWBManagerDialog.show();
            }
        }
    }

    /**
     * 会议纪要按钮点击监听器
     */
    private class OnSummeryClick implements View.OnClickListener {
        /**
         * Casts the activity to MainActivity, so any other activity throws ClassCastException. It
         * hides the file-share and page-list panels before showing the summary.
         */
        @Override
        public void onClick(View v) {
            hide();

            ((MainActivity) activity).fileShareListViewController.hidePopWindow();
            ((MainActivity) activity).pateListViewController.hide();

            ((MainActivity) activity).conferenceSummaryController.show();
        }
    }

    /**
     * 问题反馈按钮点击监听器
     */
    private class OnQuestionsClick implements View.OnClickListener {
        /**
         * Both branches end with a fresh QRCodeDialog, so each click builds a new one. The
         * isShowing check therefore tests that new instance, and the message is set after show().
         */
        @Override
        public void onClick(View v) {
            if (qrCodeDialog == null) {
                qrCodeDialog = new QRCodeDialog(activity, API.API_BBSNETWORK);
            } else {
                qrCodeDialog = null;

                qrCodeDialog = new QRCodeDialog(activity, API.API_BBSNETWORK);
            }

            if (!qrCodeDialog.isShowing()) {
                qrCodeDialog.show();
                qrCodeDialog.setMessage("扫描上方二维码反馈问题");
            }
        }
    }

    /**
     * 更换背景按钮点击监听器
     */
    private class OnChangeBgClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All four conditions must hold to block the change. Example: a non-admin in a normal
            // (non-interactive) room whose whiteboard is locked gets the toast and the menu stays
            // open. Short-circuiting means the media manager is queried only when openRoomData
            // exists and is not an interactive-whiteboard room.
            if (GlobalDatas.getInstance().conference.openRoomData != null
                    && !GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()
                    && !mediaMessageReceiverManager.isAdmin()
                    && mediaMessageReceiverManager.isIwbLocked()) {

                ErrorToast.showError("当前黑板处于锁定状态，请管理员解锁后更换背景", activity);
                return;
            }

            popupWindow.dismiss();

            if (chooseBgDialog == null) {
                chooseBgDialog = new ChooseBgDialog(activity, backgroundColors);
                chooseBgDialog.setOwnerActivity(activity);
                chooseBgDialog.setOnColorButtonClickListener(new OnBgColorButtonClick());
                chooseBgDialog.setOnPathSelectedListener(new OnPicPathSelected());
            }

            // Stops a second show() while the dialog is already on screen.
            if (chooseBgDialog.isShowing()) {
                return;
            }

            chooseBgDialog.show();
        }
    }

    /**
     * 请求云黑板按钮点击监听器
     */
    private class OnRequestCloudWBClick implements View.OnClickListener {
        /**
         * Three cases. With neither socket connected, a toast is shown. With only the business
         * socket connected, a cloud sync is requested through it. With the conference socket
         * connected, a save/load address is requested for the room code and shown as a QR code.
         */
        @Override
        public void onClick(View v) {
            if (!GlobalDatas.getInstance().conference.wsProxy.isConnect()) {
                if (!GlobalDatas.getInstance().businessWSProxy.isConnect()) {
                    ErrorToast.showError("当前网络未连接，请连接网络后重试", activity);
                    return;
                } else {
                    popupWindow.dismiss();
                    (((BusinessWSProxy) GlobalDatas.getInstance().businessWSProxy)).requestSyncCloudWB();
                }
            } else {
                popupWindow.dismiss();

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    // Only a dialog created here is made non-cancelable; the one the constructor
                    // built keeps its default setting.
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();

                new GetSaveAndLoadWBAddressRequest(GlobalDatas.getInstance().conference.openRoomData.roomCode).request(new RequestCallback() {
                    @Override
                    public void onResponse(ResponseData responseData) {
                        // A code of 0 counts as success, and data must then be a
                        // LoadAndSaveWBData, or the cast throws.
                        if (responseData.code == 0) {
                            final LoadAndSaveWBData loadAndSaveWBData = (LoadAndSaveWBData) responseData.data;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog is closed before the QR dialog opens;
                                    // the url and expiry are applied after show().
                                    progressDialog.dismiss();

                                    cloudWbQRCodeDialog.show();
                                    cloudWbQRCodeDialog.setCode(loadAndSaveWBData.url);
                                    cloudWbQRCodeDialog.setExpireTime(loadAndSaveWBData.expire);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // Can read responseData inside the Runnable because the
                                    // parameter is effectively final.
                                    ErrorToast.showError(responseData.errorMessage, activity);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * 取消收藏房间按钮点击监听器
     */
    private class OnCancelCollectRoomClick implements View.OnClickListener {
        /**
         * The prompt includes the room code. A new confirm listener replaces the old one on every
         * click.
         */
        @Override
        public void onClick(View v) {
            if (deleteCollectMessageDialog == null) {
                deleteCollectMessageDialog = new MessageDialog(activity);
            }

            deleteCollectMessageDialog.show();
            deleteCollectMessageDialog.setMessage("是否取消收藏的房间" + GlobalDatas.getInstance().conference.openRoomData.roomCode + "?");
            deleteCollectMessageDialog.setOnSureExitClickListener(new OnSureCancelCollectRoomClick());
        }
    }

    /**
     * 收藏房间按钮点击监听器
     */
    private class OnCollectRoomClick implements View.OnClickListener {
        /**
         * Prefills the room name as the default collection name, with "cancel" and "confirm"
         * button labels. Confirm goes to the shared onSureCollectRoomClick.
         */
        @Override
        public void onClick(View v) {
            collectNameEditTextDialog.show();
            collectNameEditTextDialog.setTitle("请输入收藏会议室自定义名称");
            collectNameEditTextDialog.setEditTextHint("请输入收藏会议自定义名称");
            collectNameEditTextDialog.setContent(GlobalDatas.getInstance().conference.openRoomData.roomName);
            collectNameEditTextDialog.setButtonCancelText("取消收藏");
            collectNameEditTextDialog.setButtonSureText("确定");
            collectNameEditTextDialog.setOnSureListener(onSureCollectRoomClick);
        }
    }

    /**
     * 收藏房间后确定取消收藏按钮点击监听器
     */
    private class OnSureCancelCollectRoomClick implements View.OnClickListener {
        /**
         * On success, it swaps the buttons back to collect and tells the whiteboard message
         * handlers "collectionroom_del" with the room code, then shows a toast. The room code is
         * read again when each callback runs, not at click time.
         */
        @Override
        public void onClick(View v) {
            progressDialog.show();
            new DeleteCollectionRoomRequest(GlobalDatas.getInstance().conference.openRoomData.roomCode).request(new RequestCallback() {
                @Override
                public void onResponse(ResponseData responseData) {
                    if (responseData.code == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();

                                viewCollectRoom.setVisibility(View.VISIBLE);
                                viewCancelCollect.setVisibility(View.GONE);

                                HandlerMessage handlerMessage = new HandlerMessage();
                                handlerMessage.action = "collectionroom_del";
                                handlerMessage.data = GlobalDatas.getInstance().conference.openRoomData.roomCode;
                                // Dispatched from inside the UI-thread Runnable, after the buttons
                                // are switched.
                                GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver().dispatchHandlerMsg2Handlers(handlerMessage);

                                ErrorToast.showError("取消收藏会议室" + GlobalDatas.getInstance().conference.openRoomData.roomCode + "成功", activity);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ErrorToast.showError("取消收藏会议室" + GlobalDatas.getInstance().conference.openRoomData.roomCode + "失败," + responseData.errorMessage, activity);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 收藏房间名称输入框确认按钮点击监听
     */
    private class OnSureCollectRoomClick implements View.OnClickListener {
        /**
         * Sends the room code and the edited name. On success, it dispatches "collectionroom_add"
         * with the response data and then switches the buttons to uncollect.
         */
        @Override
        public void onClick(View v) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }

            progressDialog.show();

            new CollectConferenceRoomRequest(
                    GlobalDatas.getInstance().conference.openRoomData.roomCode,
                    collectNameEditTextDialog.getContent()).request(new RequestCallback() {
                @Override
                public void onResponse(ResponseData responseData) {
                    if (responseData.code == 0) {
                        // The handler dispatch happens on the callback's thread, before the UI
                        // work is posted.
                        HandlerMessage handlerMessage = new HandlerMessage();
                        handlerMessage.action = "collectionroom_add";
                        handlerMessage.data = responseData.data;
                        GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver().dispatchHandlerMsg2Handlers(handlerMessage);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewCancelCollect.setVisibility(View.VISIBLE);
                                viewCollectRoom.setVisibility(View.GONE);

                                progressDialog.dismiss();

                                ErrorToast.showError("收藏会议室成功", activity);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                //请求失败
                                ErrorToast.showError(responseData.errorMessage, activity);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Uploads the chosen background on a worker thread and applies the returned URL to the page it
     * was picked for. The default index of -1 is always replaced by the constructor.
     */
    private class UploadBgRunnable implements Runnable {
        private File file;
        private int pageIndex = -1;

        public UploadBgRunnable(File file, int pageIndex) {
            this.file = file;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            // syncRequest returns the response directly, so run() blocks until the upload ends;
            // OnPicPathSelected submits it through ExcutorPool.
            ResponseData responseData = new UploadFileRequest(file).syncRequest();

            if (responseData.code == 0) {
                String url = (String) responseData.data;

                if (whiteboard != null) {
                    FPage page = whiteboard.getPageManager().getPageById(pageIndex);
                    if (page != null) {
                        page.getBitmapDrawable().setBitmapUrl(url);

                        // Only the page on screen reloads now; any other page just has the new URL
                        // set.
                        if (page == whiteboard.getPage()) {
                            page.getBitmapDrawable().reload();
                        }
                    }
                }

                // Tells the conference side the new image URL and page index; this runs on the
                // worker thread.
                GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver().reqeustChangeBGImage(url, pageIndex);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorToast.showError("更改背景图片失败，图片同步失败", activity);
                    }
                });
            }

            // Runs after both success and failure, so the progress dialog is always closed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }
}
