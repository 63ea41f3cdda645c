/*
 * Runs a full-screen shared whiteboard: it builds the drawing surface, tool and page bars and
 * popup controllers, then switches the board between a local page set and a remote page set fed by
 * the media WebSocket. When no room is open, tool, undo, redo and page buttons act directly on the
 * local pages. When a room is open, they send requests through the whiteboard message sender
 * instead. Socket messages arrive in inner receiver and handler classes, which post view changes
 * with runOnUiThread and share login token, open room and blackboard state through the GlobalDatas
 * singleton. Login runs as a chain: login dialog, then blackboard list request, then room open
 * request, then media socket connect, after which join messages swap in the remote pages and the
 * lock state. Action, page and gesture callbacks keep the undo/redo, page-count and tool-button
 * states in step with whichever page is selected.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.apkupgrade.UpgradeService;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.BusinessWSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MediaServerWSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.DeviceAuthStaticCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FSurfaceViewWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.MyApp;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDelete;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionLineErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionStateChangeListener;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransform;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransformAll;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.canvasui.BitmapCache;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.config.Config;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ChooseColorStrokeController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ChooseErasureController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ConferenceSummaryController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.FileShareController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.LoginAndRegisterController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.MainMenuController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.MenuBarController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.NotifyMessageController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.PageBarController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.PageListViewController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.PageScalerUIController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.RoomInfoLayoutController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ShareFileListController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ShareScreenController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.UsersLayoutController3;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.WhiteboardSyncController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.WhiteboardUploadController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.FileAndPathSelectDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.LoginAndRegisterDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.gesture.FGestureDispacher;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeviceAuthRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetAccountBlackBoardRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.OpenPadIwbRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadFileRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadLocalFileRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.service.NotifyBackgroundService;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;

/**
 * The activity listens in three roles: action-state listener on the selected page's action
 * manager, page-state listener on the active page manager, and gesture listener on the selected
 * page's dispatcher; all three are moved whenever the page or the page manager is swapped.
 */
public class MainActivity extends FragmentActivity implements FActionStateChangeListener, FPageManager.FPageStateListener, FGestureDispacher.GestureStateChangeListener{

    /**
     * Log tag, also used by the static hookWebView, which has no instance.
     */
    private static final String TAG = "MainActivity";
    /**
     * Color and stroke popup; its selected color, stroke size and brush flag are copied onto the
     * whiteboard each time onPageSelected installs a page.
     */
    private ChooseColorStrokeController chooseColorStrokeController;
    /**
     * Erasure popup; the erasure button uses its last erasure type as the whiteboard touch state
     * when it opens the popup.
     */
    private ChooseErasureController chooseErasureController;
    /**
     * Drawing surface taken from the layout in initViews; switchBoard also casts it to
     * FSurfaceViewWhiteboard, so the layout view has to be of that class.
     */
    private FWhiteboard whiteboard;
    private Button buttomMainMenu;
    /**
     * Looked up in onCreate rather than initViews; switchBoard makes it visible only for board 1.
     */
    private View shareScreenLayout;
    private Button buttonDrawpath;
    private Button buttonErasure;
    private Button buttonSelect;
    private Button buttonUndo;
    private Button buttonRedo;
    private Button buttonUnLock;
    private Button buttonLock;
    private Button buttonAddNewPage;
    private Button buttonPrevPage;
    private Button buttonPage;
    private Button buttonNextPage;
    private Button buttonDeletePage;
    private Button buttonExitAnnotation;
    private Button buttonExitWhiteboard;
    private WebRTCView screenShareView;
    /**
     * Public so controllers built with this activity can reach the page list; it is re-pointed at
     * the active manager with changePageManager on join and on leave.
     */
    public PageListViewController pateListViewController;
    /**
     * Created lazily and shared by the login, blackboard-list, room-open and pad reconnect flows;
     * each flow's callback dismisses it on success and on failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Forwards local actions and page changes to the server: it is added as action listener to
     * every page that becomes selected and as page listener on the remote manager, and its request
     * methods replace direct page edits while a room is open.
     */
    private WhiteboardMessageSender whiteboardMessageSender;

    /**
     * 远程的页面
     */
    private FPageManager remotePageManager;
    /**
     * 本地的页面
     */
    private FPageManager localPageManager;
    /**
     * 当前的页面
     */
    private FPageManager pageManager;
    /**
     * 菜单栏控制器
     */
    public MenuBarController menuBarController;
    /**
     * 主菜单控制器
     */
    private MainMenuController mainMenuController;
    /**
     * 故障信息显示在屏幕上的控制器
     */
    private NotifyMessageController notifyMessageController;
    /**
     * 数据同步控制器
     */
    private WhiteboardSyncController whiteboardSyncController;
    /**
     * 媒体消息接收器管理
     */
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    /**
     * 分享文件列表
     */
    public ShareFileListController fileShareListViewController;
    /**
     * 用户列表UI管理器
     */
    private UsersLayoutController3 usersLayoutController;
    /**
     * Lets other controllers close the main menu popup through the activity without holding the
     * controller themselves.
     */
    public void hideMainMenuWindow(){
        mainMenuController.hide();
    }

    /**
     * 显示在底部的工具条中的间隙值
     */
    public final static int POPUPWINDOW_MARGINBOTTOM = 20;

    /**
     * 显示PopupWindow
     * @param popupWindow PopupWindow对象
     * @param content 用于显示PopuWindow中内容的View
     * @param anchor anchorView
     * @param margin margin bottom
     */
    public static void showPopWindowInCenter(PopupWindow popupWindow,View content,View anchor,int xoffset,int margin){
        // This overload measures the content view and clamps the result horizontally to the
        // screen, through calculatePopWindowPos.
        int[] location = calculatePopWindowPos(anchor,content, xoffset, margin);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * 显示PopupWindow
     * @param popupWindow PopupWindow对象
     * @param anchor anchor View对象
     */
    public static void showPopWindowInCenter(PopupWindow popupWindow,View anchor,int xoffset,int margin){
        // Places the popup centred above the anchor from the width and height already set on the
        // popup, with no measuring and no screen clamp. Example: anchor at x=500, y=900 and 100
        // wide, popup 200x150, margin 20 gives x = 500 + 50 - 100 = 450 and y = 900 - 20 - 150 =
        // 730.
        int[] location = new int[2];
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorWidth = anchor.getWidth();
        int popupHeight = popupWindow.getHeight();
        int popupWidth = popupWindow.getWidth();
        location[0] = anchorLocation[0] + anchorWidth/2 - popupWidth/2;//X坐标
        location[1] = anchorLocation[1] - margin - popupHeight;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }
    /**
     * 计算PopWindow弹出窗口出现的位置坐标
     * @param anchorView
     * @param contentView
     * @param margin popupWindow弹出窗口与锚点View之间的间距
     * @return
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView , int xoffset, int margin){
        // Centres the content on the anchor horizontally, clamps it to a 10-pixel gap from each
        // screen edge, and puts its bottom margin pixels above the anchor's top. Example: anchor
        // x=100 and 40 wide, content 300 wide gives 100 + 20 - 150 = -30, clamped to 10; anchor
        // y=1000, margin 20 and content 200 high gives y = 780.
        int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        // 获取锚点View的宽
        final int anchorWidth = anchorView.getWidth();
        //计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The sizes come from the UNSPECIFIED measure just above, so they are the content's
        // natural size rather than any size set on the popup.
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        windowPos[0] = anchorLoc[0] + anchorWidth/2 - windowWidth/2;
        if(windowPos[0] < 10){
            windowPos[0] = 10;
        }else if(windowPos[0]+windowWidth >= PointScaleUtil.SCREEN_WDITH - 10){
            windowPos[0] = PointScaleUtil.SCREEN_WDITH-windowWidth - 10;
        }
        // 在锚点View上方弹出
        windowPos[1] = anchorLoc[1] - margin - windowHeight;
        // Returns {x, y} in screen coordinates, ready for showAtLocation with Gravity.NO_GRAVITY
        // as the overload above uses it.
        return windowPos;
    }

    /**
     * May be called off the UI thread, which is why every view change here is posted. Remote
     * transform, transform-all and rect-erasure starts raise the touch-blocking mask; local starts
     * only update the status line.
     */
    @Override
    public void onActionStart(FAction action, Object extra) {
        // Undo/redo states are refreshed for both local and remote actions; that method posts its
        // own view changes.
        changeRedoUndoButtonState();
        // The visibility is read on the calling thread, and the post is skipped when the mask is
        // already visible, so a run of remote starts does not queue one post each.
        if(action.isRemoteAction()){
            if(action instanceof FActionTransform || action instanceof FActionTransformAll || action instanceof FActionRectErasure){
                if(viewUnable2ControlView.getVisibility() != View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewUnable2ControlView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        // Remote actions never write the local status text here; WhiteboardUIMessageHandler writes
        // it from the remote message with the member's name.
        if(action.isRemoteAction()){
            return;
        }

        // Only draw-path, draw-pic, transform, transform-all and line-erasure starts produce text;
        // any other local action type leaves the status line as it was.
        if(action instanceof FActionDrawPath){
            //状态指示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您正在绘制图形");
                }
            });
        }else if(action instanceof FActionDrawPic){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您正在插入图片");
                }
            });
        }else if(action instanceof FActionTransform || action instanceof FActionTransformAll){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您正在进行图形变换");
                }
            });
        }else if(action instanceof FActionLineErasure){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您正在线性删除图形");
                }
            });
        }



    }

    /**
     * Refreshes undo/redo, then lowers the mask once the current page holds no transform,
     * transform-all or rect-erasure action in state 1. This part runs for remote actions too, so a
     * remote finish is what releases the mask raised in onActionStart.
     */
    @Override
    public void onActionFinish(FAction action, Object extra) {
        changeRedoUndoButtonState();

        // Guards against a callback arriving before a page has been set on the whiteboard.
        if(whiteboard != null && whiteboard.getPage() != null) {
            //没有正在执行的操作时取消触屏屏蔽层
            if (!whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                    && !whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                    && !whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewUnable2ControlView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        // As in onActionStart, the status text below is for local actions only; line erasure gets
        // a start message but no finish message, and delete gets only a finish message.
        if(action.isRemoteAction()){
            return;
        }

        if(action instanceof FActionDrawPath){
            //状态指示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您已绘制完图形");
                }
            });
        }else if(action instanceof FActionDrawPic){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您已插入图片");
                }
            });
        }else if(action instanceof FActionTransform || action instanceof FActionTransformAll){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您已变换图形");
                }
            });
        }else if(action instanceof FActionDelete){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfoLayoutController.updateText("您已删除图形");
                }
            });
        }
    }

    /**
     * Every doing step of a transform-all refreshes the zoom overlay with the page's current panel
     * scale; other action types do nothing here.
     */
    @Override
    public void onActionDoing(FAction action, Object extra) {
        if(action instanceof FActionTransformAll){
            // Reads the scale from whiteboard.getPage(), which assumes the action belongs to the
            // page currently shown.
            pageScalerUIController.show(whiteboard.getPage().getPanelScale());
        }
    }

    /**
     * Remote undo and redo only need the buttons refreshed; posting moves the action-manager reads
     * to the UI thread as well as the setEnabled calls.
     */
    @Override
    public void onActionRemoteUndo(FAction action, Object extra) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeRedoUndoButtonState();
            }
        });
    }

    @Override
    public void onActionRemoteRedo(FAction action, Object extra) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeRedoUndoButtonState();
            }
        });
    }

    /**
     * Nothing is needed for local undo or redo here, since the undo and redo button handlers
     * refresh the buttons right after calling the action manager.
     */
    @Override
    public void onActionUnDo(FAction action, Object extra) {

    }

    @Override
    public void onActionRedo(FAction action, Object extra) {

    }

    /**
     * Moves the listeners from the old page to the newly selected one, then installs it on the
     * whiteboard. Without the removals the old page would keep reporting its actions and gestures
     * to this activity and to the sender. Paint settings are then re-applied from the color popup
     * and the page bar and undo/redo states are recomputed.
     */
    @Override
    public void onPageSelected(FPage page, boolean isRemotePageChange) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the very first selection there is no previous page, so the removal step is
                // skipped.
                if(whiteboard.getPage() != null) {
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(MainActivity.this);
                    whiteboard.getPage().getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
                    whiteboard.getPage().getGestureDispacher().setGesstureStateChangeListener(null);
                }
                // The mask is lowered on every page switch, so an action still running on the
                // previous page no longer blocks the new one.
                viewUnable2ControlView.setVisibility(View.INVISIBLE);
                // The gesture listener is set on the incoming page before setPage; the action
                // listeners are added after, to whatever getPage then returns.
                page.getGestureDispacher().setGesstureStateChangeListener(MainActivity.this);
                whiteboard.setPage(page);
                whiteboard.getPage().getActionManager().addActionStateChangeListener(MainActivity.this);
                whiteboard.getPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);

                // Color, stroke size and brush flag are pushed after setPage so the new page draws
                // with the popup's current choice.
                whiteboard.setPaintColor(chooseColorStrokeController.getSelectedColor());
                whiteboard.setPaintStrokeSize(chooseColorStrokeController.getSelectedStrokeSize());
                whiteboard.setOpenBush(chooseColorStrokeController.isBrushOpend());

                // These three must run on the UI thread; here they already do, inside the posted
                // runnable.
                changeNextPagePrevPageState();
                changePageButtonText();
                changeRedoUndoButtonState();
            }
        });
    }

    /**
     * Reads the action manager on the caller's thread and posts only the setEnabled calls, so any
     * thread may call it; it does nothing until the whiteboard has a page.
     */
    private void changeRedoUndoButtonState(){
        if(whiteboard != null && whiteboard.getPage() != null) {
            if (whiteboard.getPage().getActionManager().hasUndoAction()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonUndo.setEnabled(true);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonUndo.setEnabled(false);
                    }
                });
            }
            if (whiteboard.getPage().getActionManager().hasRedoAction()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonRedo.setEnabled(true);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonRedo.setEnabled(false);
                    }
                });
            }
        }
    }
    /**
     * Touches views directly, so callers must be on the UI thread; every caller in this class
     * either already is or posts first.
     */
    private void changeNextPagePrevPageState() {
        if(pageManager.isCanSelectNextPage()){
            buttonNextPage.setEnabled(true);
        }else{
            buttonNextPage.setEnabled(false);
        }
        if(pageManager.isCanSelectPrevPage()){
            buttonPrevPage.setEnabled(true);
        }else{
            buttonPrevPage.setEnabled(false);
        }
        // The delete button is disabled whenever the list holds exactly one page; any other count,
        // including zero, enables it.
        if(pageManager.getPageList().size() == 1){
            buttonDeletePage.setEnabled(false);
        }else{
            buttonDeletePage.setEnabled(true);
        }
    }

    /**
     * Page callbacks may arrive on the socket thread for remote pages; the looper check updates
     * the bar at once on the main thread and otherwise posts the same three refreshes.
     */
    @Override
    public void onNewPage(final FPage page, boolean isRemotePageChange) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            changeNextPagePrevPageState();
            changePageButtonText();
            changeRedoUndoButtonState();
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeNextPagePrevPageState();
                    changePageButtonText();
                    changeRedoUndoButtonState();
                }
            });
        }
    }

    /**
     * Same thread handling as onNewPage; in addition, while the page list popup is open its cached
     * bitmaps are cleared.
     */
    @Override
    public void onPageDelete(FPage page, boolean isRemotePageChange) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            changeNextPagePrevPageState();
            changePageButtonText();
            changeRedoUndoButtonState();
            if(pateListViewController.isShowing()){
                pateListViewController.cleanBitmaps();
            }
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeNextPagePrevPageState();
                    changePageButtonText();
                    changeRedoUndoButtonState();
                    if(pateListViewController.isShowing()){
                        pateListViewController.cleanBitmaps();
                    }
                }
            });
        }
    }

    /**
     * Created on the first login click and reused after that; GetAccountBlackboardCallback
     * dismisses it once the blackboard list has loaded.
     */
    private LoginAndRegisterDialog loginAndRegisterDialog;


    /**
     * Order matters here: screen scaling is set up first, the window becomes full-screen and
     * title-less before the layout is set, WebRTC is initialised before any media proxy exists,
     * and views exist before the controllers. The method ends by asking for login, or, when a
     * token exists, by connecting the business socket and loading the blackboard list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the PointScaleUtil screen values exist for the layout and for the popup
        // placement maths above.
        PointScaleUtil.init(this);//屏幕大小自适应控制
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //添加屏幕常亮功能
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Glide.with binds an image request manager to this activity's lifecycle; the returned
        // manager is not kept.
        Glide.with(this);
        // Fills BitmapCache, using this activity as context, ahead of setContentView.
        BitmapCache.loadUI(this);
        // The remote-board layout holds every view that initViews and the controllers look up by
        // id.
        setContentView(R.layout.activity_remotemain);
        /***
         * 加载/初始化WebRTC SDK支持库
         */
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(getApplicationContext())
                        .setEnableInternalTracer(false)
                        .setInjectableLogger(null, Logging.Severity.LS_NONE)
                        .createInitializationOptions()
        );

        /*-------初始化websocket通信链接-----*/
        if(GlobalDatas.getInstance().conference.wsProxy == null) {
            //音视频服务WS接口对象
            GlobalDatas.getInstance().conference.wsProxy = new MediaServerWSProxy(this);
        }
        // Both socket proxies live in the GlobalDatas singleton and are created only when absent,
        // so a second onCreate reuses the existing proxies and adds fresh receivers to them.
        if(GlobalDatas.getInstance().businessWSProxy == null) {
            //业务服务WS接口对象
            GlobalDatas.getInstance().businessWSProxy = new BusinessWSProxy(MainActivity.this);
        }

        // Views have to exist before any controller below is built. Several controllers, and the
        // handlers added below, take whiteboard or the buttons from here.
        initViews();//执行views初始化操作

        // Must exist before the first selectPage below, because onPageSelected reads the selected
        // color, stroke size and brush flag from it; roomInfoLayoutController is needed as soon as
        // any action callback fires.
        chooseColorStrokeController = new ChooseColorStrokeController(MainActivity.this);
        chooseErasureController = new ChooseErasureController(this);
        roomInfoLayoutController = new RoomInfoLayoutController(this);

        /*----------设置页面对象的初始化---------*/
        Random random = new Random();
        // Three random letters form the remote manager's id; nextInt(25) yields 0 to 24, so each
        // letter falls in 'A' to 'Y', giving ids such as "KQB".
        char c1 = (char)(random.nextInt(25)+'A');
        char c2 = (char)(random.nextInt(25)+'A');
        char c3 = (char)(random.nextInt(25)+'A');
        String id = ""+c1+c2+c3;
        // The remote manager gets no page here; it becomes the active manager only when onJoinIWB
        // arrives.
        remotePageManager = new FPageManager(id);//页面管理
        //添加服务器之间长连接请求接口对象
        GlobalDatas.getInstance().businessWSProxy.addMessageReceiver(new BusyWSMessageReceiver());
        // Business-socket messages go to BusyWSMessageReceiver, which handles account-level
        // notices; media-socket messages go to MediaServerWSConnectWSReceiver, which handles
        // connection state, presence and summaries.
        GlobalDatas.getInstance().conference.wsProxy.addMessageReceiver(new MediaServerWSConnectWSReceiver());
        //添加MediaService消息接收处理器
        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().addMessageHandler(new MediaUIMessageHandler());
        //初始化MediaService消息接收器
        mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();

        /*白板消息发送，接收对象开始*/
        WhiteboardMessageReceiver whiteboardMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver();
        // One sender instance is built here and handed to every controller and handler that issues
        // whiteboard requests or listens for local changes.
        whiteboardMessageSender = new WhiteboardMessageSender(whiteboardMessageReceiver, GlobalDatas.getInstance().conference.wsProxy);
        // The data handler is built with remotePageManager rather than pageManager, which is still
        // unassigned at this point in onCreate.
        whiteboardMessageReceiver.addMessageHandler(new WhiteboardMessageHandler(remotePageManager,whiteboardMessageSender,whiteboard));
        WhiteboardUIMessageHandler whiteboardUIMessageHandler = new WhiteboardUIMessageHandler();
        whiteboardMessageReceiver.addMessageHandler(whiteboardUIMessageHandler);
        // The same UI handler instance is also registered with the file-share receiver; its action
        // list decides which messages from either stream it handles.
        GlobalDatas.getInstance().conference.wsProxy.getFileShareMessageReceiver().addMessageHandler(whiteboardUIMessageHandler);

        // The sync controller starts with no page manager; onJoinIWB later gives it the remote
        // manager and the whiteboard.
        whiteboardSyncController = new WhiteboardSyncController(this);
        // Only the remote manager reports page changes to the sender; the local manager is never
        // given the sender as page listener in this class.
        remotePageManager.addPageStateListener(whiteboardMessageSender);

        shareScreenLayout = findViewById(R.id.layout_sharescreen);//WebRTC分享屏幕
        // Switched on and off through setVisible in switchBoard; it is given the same whiteboard,
        // sender and media receiver manager as the rest of the activity.
        shareScreenController = new ShareScreenController(shareScreenLayout, MainActivity.this, whiteboard, whiteboardMessageSender,GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager());
        screenShareView = (WebRTCView) findViewById(R.id.webrtcview_screenshare);

        char c4 = (char)(random.nextInt(25)+'A');
        char c5 = (char)(random.nextInt(25)+'A');
        char c6 = (char)(random.nextInt(25)+'A');
        String localID = ""+c4+c5+c6;
        // The local manager gets its own random id the same way; it stays the active manager until
        // a remote whiteboard is joined and again after leaving.
        localPageManager = new FPageManager(localID);
        // pageManager always points at one of the two managers; the join handler and
        // exitRemoteWhiteboardWithOutUI are the places that swap it.
        pageManager = localPageManager;//默认是指向本地页面的
        // One page is created before the activity listens, so only the following selectPage
        // reaches this activity, through onPageSelected, which installs that page and its
        // listeners.
        pageManager.newPage(false);
        pageManager.addPageStateListener(this);
        pageManager.selectPage(0, false);//默认选择最前的页面
        // The whiteboard and the controllers below take the local manager now; on join and leave
        // they are re-pointed with setPageManager and changePageManager.
        whiteboard.setPageManager(pageManager);
        // The page list, page bar and main menu all start bound to the local manager.
        pateListViewController = new PageListViewController(pageManager,this,whiteboardMessageSender);
        pageBarController = new PageBarController(this, pateListViewController);
        mainMenuController = new MainMenuController(pageManager, this, whiteboardMessageSender);

        menuBarController = new MenuBarController(this,mainMenuController,whiteboard);//白板下的标题菜单栏
        // Every exit callback in OnConferenceStateCallback is empty, so confirming an exit from
        // the menu bar causes nothing here.
        menuBarController.setOnSureConferenceExitCallback(new OnConferenceStateCallback());
        if(whiteboard != null) {
            whiteboard.setPage(pageManager.getSelectedPage());
        }
        usersLayoutController = new UsersLayoutController3(this,GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager());
        conferenceSummaryController = new ConferenceSummaryController(this);
        fileShareListViewController = new ShareFileListController(this);
        fileShareController = new FileShareController(this);//文件分享
        notifyMessageController = new NotifyMessageController(this);//信令消息浮动窗口控制器
        // The zoom overlay keeps the whiteboard as well; onActionDoing shows it with the page's
        // panel scale.
        pageScalerUIController = new PageScalerUIController(this);//页面缩放UI百分比显示控制器
        pageScalerUIController.setWhiteboard(whiteboard);

        // The upload controller is tied to localPageManager, not to whichever manager is active.
        whiteboardUploadController = new WhiteboardUploadController(this);
        whiteboardUploadController.setLocalPageManager(localPageManager);

        // A null or empty API.UT means not logged in: no socket is connected then, and only a pad
        // is prompted, with the sure button opening the login dialog through onSureLoginClick.
        if(API.UT == null || API.UT.equals("")){
            //没有登录,请求登录
            if(PlatformUtils.isPadDevice()){
                //会议室模式,弹框提示登录
                requestLoginMessageDialog = new MessageDialog(this);
                // The dialog is shown before its text and sure listener are set; the other
                // MessageDialogs here follow the same order.
                requestLoginMessageDialog.show();
                requestLoginMessageDialog.setMessage("使用云黑板需要登录，是否现在登录？");
                requestLoginMessageDialog.setOnSureExitClickListener(onSureLoginClick);
            }
            //没有登录就不进行Websocket的连接
        }else{
            //已经登录，直接进行WS的连接
            GlobalDatas.getInstance().businessWSProxy.connect(API.getBusinessWSUrl());
            // With a token the business socket connects first; on a pad the spinner then covers
            // the blackboard-list request, whose callback goes on to open the room and connect the
            // media socket.
            if(PlatformUtils.isPadDevice()) {
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(this);
                }
                // The spinner is dismissed by GetAccountBlackboardCallback on failure or by
                // OpenIwbRoomRequestCallback at the end of the chain.
                progressDialog.show();

                //加载当前账号下的黑板列表
                new GetAccountBlackBoardRequest().request(new GetAccountBlackboardCallback());
            }
        }

        //升级
        startService(new Intent(this, UpgradeService.class));
    }

    /**
     * Each field is non-null only while its dialog exists; the dismiss listeners set in
     * MediaUIMessageHandler reset it to null so the next request builds a new dialog.
     */
    private MessageDialog requestLoadMessageDialog;//请求加载黑板对话框
    private MessageDialog requestSaveMessageDialog;//请求保存黑板对话框

    /**
     * Both dialogs are created in BusyWSMessageReceiver's constructor, which runs during onCreate.
     */
    private MessageDialog needRechargeDialog;//充值对话框
    private MessageDialog offLineDialog;//下线通知对话框
    /**
     * Set in onCreate on a pad without a token, or created lazily when a /request_login message
     * arrives.
     */
    private MessageDialog requestLoginMessageDialog;//请求登录



    /**
     * All three exit callbacks have empty bodies.
     */
    private class OnConferenceStateCallback implements MenuBarController.OnSureConferenceExit{
        @Override
        public void onConferenceExit() {

        }

        @Override
        public void onConferenceDissmiss() {

        }

        @Override
        public void onCloudWhiteboadExit() {

        }
    }

    /**
     * Returning to the foreground cancels a pending background notice and stops the notice
     * service; if MyApp reports an auth error or a request to finish everything, the activity
     * finishes at once.
     */
    @Override
    protected void onResume() {
        // cancel(true) interrupts the three-minute sleep in NotifyAppBackgroundRunnable, so
        // neither the service nor the overlay prompt starts; the service is stopped too in case
        // the runnable had already run.
        if(notifyFuture != null){
            notifyFuture.cancel(true);
            notifyFuture = null;
            stopService(new Intent(this,NotifyBackgroundService.class));
        }

        if(getApplication() != null){
            // The cast assumes the application class is MyApp.
            MyApp myApp = (MyApp) getApplication();
            if(myApp.isAuthorError() || myApp.isNeed2FinishAll()){
                this.finish();
            }
        }
        super.onResume();
    }

    /**
     * Pending NotifyAppBackgroundRunnable; set in onPause, cleared in onResume and onDestroy.
     */
    private Future notifyFuture = null;

    /**
     * A background notice is queued only while the media socket is connected; any earlier pending
     * task is cancelled first, so at most one is pending.
     */
    @Override
    protected void onPause() {
        if(GlobalDatas.getInstance().conference.wsProxy != null && GlobalDatas.getInstance().conference.wsProxy.isConnect()){
            //在连接的情况下才去判断是不是后台的情况
            if(notifyFuture != null){
                notifyFuture.cancel(true);
                notifyFuture = null;
            }
            // The returned Future is kept so onResume and onDestroy can interrupt the wait.
            notifyFuture = ExcutorPool.submit(new NotifyAppBackgroundRunnable());
        }
        super.onPause();
    }

    /**
     * Waits 1000 * 3 * 60 = 180000 ms, three minutes, on a pool thread and then starts
     * NotifyBackgroundService. From Android M on, drawing over other apps needs the overlay
     * permission; without it the permission settings screen opens instead, with
     * OVERLAY_PERMISSION_REQ_CODE.
     */
    private class NotifyAppBackgroundRunnable implements Runnable{
        @Override
        public void run() {
            try{
                Thread.sleep(1000 * 3 * 60);
                // Before Android M no overlay permission check exists, so the service starts
                // directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if( Settings.canDrawOverlays(MainActivity.this)){
                        //拥有Overlay权限
                        Intent serviceIntent = new Intent(MainActivity.this,NotifyBackgroundService.class);
                        startService(serviceIntent);
                    }else{
                        //没有Overlay权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The package: URI opens the overlay setting for this app alone.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intent,OVERLAY_PERMISSION_REQ_CODE);
                    }
                }else{
                    Intent serviceIntent = new Intent(MainActivity.this,NotifyBackgroundService.class);
                    startService(serviceIntent);
                }
            }catch (InterruptedException e){
                // Interruption is the normal path when onResume or onDestroy cancels the future;
                // nothing is started after it.
                e.printStackTrace();
                Log.e(TAG,"got an exception to stop:::::::::::::::::::");
            }
        }
    }

    /**
     * Request code matched in onActivityResult for the overlay permission screen.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 16;

    /**
     * Only a RESULT_OK from the overlay permission screen is handled, and it stops the notice
     * service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:::::" + requestCode + ":" + resultCode);
        if(resultCode == RESULT_OK){
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
                stopService(new Intent(this,NotifyBackgroundService.class));
            }
        }
    }

    /**
     * Tears down in order: pending notice cancelled, network receiver unregistered, media socket
     * disconnected, device-auth callback cleared, user info saved, shared state released, Glide
     * torn down, and finally System.exit(0) ends the process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(notifyFuture != null){
            notifyFuture.cancel(true);
            notifyFuture = null;
        }
        // The receiver is unregistered only when the field is set, and the field is cleared after.
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Assumes the media proxy created in onCreate still exists; GlobalDatas.release comes
        // later in this method.
        GlobalDatas.getInstance().conference.wsProxy.disconnect();
        //清空登录认证一次性调用
        DeviceAuthStaticCallback.get(null);
        DeviceAuthStaticCallback.release();
        MyApp myApp = (MyApp) getApplication();
        // Saved before GlobalDatas.release so userInfo is read while the shared state is still
        // there.
        LicenseUtils.saveUserInfo(this, GlobalDatas.getInstance().userInfo);
        GlobalDatas.getInstance().release();
        Glide.tearDown();
        // Ends the whole process, so no code after onDestroy runs and the singletons start fresh
        // on the next launch.
        System.exit(0);
    }
    /*----- viewLockView是白板被锁定时的遮罩层-----*/
    private View viewLockView;
    /**
     * Full-screen mask raised while another member runs a transform, transform-all or rect
     * erasure; its touch listener swallows every event.
     */
    private View viewUnable2ControlView;
    /**
     * Tool bar and page bar; onIwbLock hides both for non-admins and the disconnect path shows
     * them again.
     */
    private View viewMainActions;
    private View viewPageControls;
    /**
     * Looks up every view and wires all click and touch handlers. The handlers use controllers
     * that onCreate builds after this returns; no click can be delivered before onCreate returns,
     * since both run on the main thread.
     */
    private void initViews() {
        viewUnable2ControlView = findViewById(R.id.view_unabletocontrol);
        viewUnable2ControlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // getAction() & 0xff strips the pointer index, the same value getActionMasked
                // gives; the hint shows once per press, while returning true swallows every event
                // so nothing under the mask is touched.
                if((event.getAction()&0xff) == MotionEvent.ACTION_DOWN){
                    ErrorToast.showError("当前有成员正在操作图形，请等待其他成员操作后再操作",MainActivity.this);
                }
                return true;
            }
        });


        // Lock mask, shown for non-admins while the board is locked.
        viewLockView = findViewById(R.id.view_lockview);
        viewLockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This mask also swallows all touches; the hint appears only while the board is
                // locked and the user is not admin.
                if((event.getAction()&0xff) == MotionEvent.ACTION_DOWN){
                    if(mediaMessageReceiverManager.isIwbLocked()) {
                        if(!mediaMessageReceiverManager.isAdmin()){
                            ErrorToast.showError("当前屏幕已被锁定，请等待管理员解除锁定后操作",MainActivity.this);
                        }
                    }
                }
                return true;
            }
        });

        // The whiteboard is looked up here, ahead of the controllers in onCreate that take it.
        whiteboard = (FWhiteboard) findViewById(R.id.whiteboard_view);
        buttonDrawpath = (Button) findViewById(R.id.button_drawpath);
        buttonErasure = (Button) findViewById(R.id.button_erasure);
        buttonSelect = (Button) findViewById(R.id.button_select);
        buttonUndo = (Button) findViewById(R.id.button_undo);
        buttonRedo = (Button) findViewById(R.id.button_redo);
        buttonUnLock = (Button) findViewById(R.id.button_unlock);
        buttonLock = (Button) findViewById(R.id.button_lock);
        viewMainActions = findViewById(R.id.layout_mainactionbar);
        buttonAddNewPage = (Button) findViewById(R.id.button_newpage);
        buttonPrevPage = (Button) findViewById(R.id.button_prevpage);
        buttonPage = (Button) findViewById(R.id.button_page);
        buttonNextPage = (Button) findViewById(R.id.button_nextpage);
        buttonDeletePage = (Button) findViewById(R.id.button_deletepage);
        viewPageControls = findViewById(R.id.layout_pagecontrollerbar);
        buttomMainMenu = (Button) findViewById(R.id.button_mainmenu);
        buttonExitAnnotation = (Button) findViewById(R.id.button_exitannotation);//退出共享模式按钮
        buttonExitWhiteboard = (Button) findViewById(R.id.button_exit);

        // Lock and unlock only send requests; visibility changes when onIwbLocked or onIwbUnLocked
        // comes back through MediaUIMessageHandler.
        buttonUnLock.setOnClickListener(new OnIwbUnLockButtonClick());
        buttonLock.setOnClickListener(new OnIwbLockButtonClick());

        //..画笔
        buttonDrawpath.setOnClickListener(new View.OnClickListener() {
            // A second tap closes the color popup. Otherwise the draw button is marked pressed,
            // the other two tool buttons reset, touch state 0 set (draw mode, per
            // onGestureStateChange), the color popup opened beside the button and every other
            // popup closed.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }else{
                    buttonDrawpath.setBackgroundResource(R.drawable.button_drawpath_pressed);
                    buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
                    buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);


                    whiteboard.setTouch2ActionState(0);

                    chooseColorStrokeController.show(buttonDrawpath);
                    if(chooseErasureController.isShowing()){
                        chooseErasureController.hide();
                    }
                    if(pateListViewController.isShowing()){
                        pateListViewController.hide();
                    }
                    if(mainMenuController.isShowing()){
                        mainMenuController.hide();
                    }
                    if(fileShareListViewController.isPopWindowShowing()){
                        fileShareListViewController.hidePopWindow();
                    }
                    conferenceSummaryController.hide();
                }
            }
        });
        //..清屏
        buttonErasure.setOnClickListener(new View.OnClickListener() {
            // A second tap closes the erasure popup; otherwise the touch state becomes the erasure
            // type last chosen in that popup, so reopening keeps the previous type.
            @Override
            public void onClick(View v) {
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }else{
                    buttonErasure.setBackgroundResource(R.drawable.button_clear_pressed);
                    buttonDrawpath.setBackgroundResource(R.drawable.button_drawpath_selector);
                    buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
                    whiteboard.setTouch2ActionState(chooseErasureController.getLastErasureType());
                    chooseErasureController.show(buttonErasure);
                    if(chooseColorStrokeController.isShowing()){
                        chooseColorStrokeController.hide();
                    }
                    if(pateListViewController.isShowing()){
                        pateListViewController.hide();
                    }
                    if(mainMenuController.isShowing()){
                        mainMenuController.hide();
                    }
                    if(fileShareListViewController.isPopWindowShowing()){
                        fileShareListViewController.hidePopWindow();
                    }
                    conferenceSummaryController.hide();
                }
            }
        });

        //..选择
        buttonSelect.setOnClickListener(new View.OnClickListener() {
            // Switches to touch state 3 (select mode) with no popup and no toggle; unlike the draw
            // and erasure buttons it leaves the file-share list and the summary open.
            @Override
            public void onClick(View v) {

                buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
                buttonDrawpath.setBackgroundResource(R.drawable.button_drawpath_selector);
                buttonSelect.setBackgroundResource(R.drawable.button_choose_pressed);
                whiteboard.setTouch2ActionState(3);
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
            }
        });


        //..主菜单
        buttomMainMenu.setOnClickListener(new View.OnClickListener() {
            // Toggles the main menu; opening it closes every other popup first, so only one is
            // visible.
            @Override
            public void onClick(View v) {
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }else{
                    if(chooseColorStrokeController.isShowing()){
                        chooseColorStrokeController.hide();
                    }
                    if(chooseErasureController.isShowing()){
                        chooseErasureController.hide();
                    }
                    if(pateListViewController.isShowing()){
                        pateListViewController.hide();
                    }
                    if(fileShareListViewController.isPopWindowShowing()){
                        fileShareListViewController.hidePopWindow();
                    }
                    conferenceSummaryController.hide();
                    mainMenuController.show();

                }
            }
        });
        buttonUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo is blocked only inside a room (openRoomData set) while a transform,
                // draw-path, rect-erasure or transform-all action is in state 1. The prev-page
                // handler checks the same four types.
                if(GlobalDatas.getInstance().conference.openRoomData != null
                        && (whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                          || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)
                        || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)
                        || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                        )
                ){
                    ErrorToast.showError("当前有正在处理的操作，请等待操作结束后回退",MainActivity.this);
                    return;
                }
                // Order is stop touch actions, undo, then refresh the buttons; outside a room undo
                // runs even while one of the four action types is in state 1.
                whiteboard.stopTouchActions();
                whiteboard.getPage().getActionManager().undoAction();
                changeRedoUndoButtonState();

                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(fileShareListViewController.isPopWindowShowing()){
                    fileShareListViewController.hidePopWindow();
                }
                conferenceSummaryController.hide();
            }
        });
        // Mirrors undo: blocked in a room while any of the four action types is in state 1,
        // otherwise stops touch actions, redoes and refreshes the buttons.
        buttonRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalDatas.getInstance().conference.openRoomData != null
                        && (whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                        || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)
                        || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)
                        || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                )
                ){
                    ErrorToast.showError("当前有正在处理的操作，请等待操作结束后操作",MainActivity.this);
                    return;
                }
                whiteboard.stopTouchActions();
                whiteboard.getPage().getActionManager().redoAction();
                changeRedoUndoButtonState();

                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(fileShareListViewController.isPopWindowShowing()){
                    fileShareListViewController.hidePopWindow();
                }
                conferenceSummaryController.hide();
            }
        });

        /**
         * 页面管理
         */
        buttonAddNewPage.setOnClickListener(new View.OnClickListener() {
            // Popups close first; then the page limit is checked in or out of a room, so with
            // Config.MAX_PAGE_SIZE pages already present a tap only shows the limit message.
            @Override
            public void onClick(View v) {
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(fileShareListViewController.isPopWindowShowing()){
                    fileShareListViewController.hidePopWindow();
                }
                conferenceSummaryController.hide();

                if(pageManager.getPageList().size() >= Config.MAX_PAGE_SIZE){
                    ErrorToast.showError("当前黑板支持最大"+ Config.MAX_PAGE_SIZE+"页",MainActivity.this);
                    return;
                }
                // In a room requestNewPage only sends a request and no page is added here; offline
                // the page is created and selected at once.
                if(GlobalDatas.getInstance().conference.openRoomData != null){
                    if(whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                            ){
                        ErrorToast.showError("当前有正在处理的操作，请等待操作结束后添加页面",MainActivity.this);
                        return;
                    }
                    whiteboardMessageSender.requestNewPage();
                }else{
                    // The value returned by newPage goes straight to selectPage, so the new page
                    // becomes current and fires onPageSelected.
                    int pageId = pageManager.newPage(false);
                    pageManager.selectPage(pageId, false);
                }
            }
        });
        // All four in-progress checks are computed first but only used in a room. Offline
        // selectPrevPage moves directly; in a room getPrevPageId returns -1 when there is no
        // previous page, and the tap then does nothing, otherwise the switch is requested from the
        // server.
        buttonPrevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean containTransformAction = whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1);
                boolean containDrawAction = whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1);
                boolean containRectErasureAction = whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1);
                boolean containTransformAllAction = whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1);

                if(GlobalDatas.getInstance().conference.openRoomData != null){
                    if(containTransformAction || containDrawAction || containRectErasureAction || containTransformAllAction){
                        ErrorToast.showError("当前有正在处理的操作，请等待操作结束后切换页面",MainActivity.this);
                        return;
                    }
                    // A -1 return exits before the popups below are closed.
                    int prevId = pageManager.getPrevPageId();
                    if(prevId == -1){
                        return;
                    }
                    whiteboardMessageSender.requestSwitchPage(prevId);
                }else {
                    pageManager.selectPrevPage(false);
                }

                // Popups close only when the tap got past every early return.
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(fileShareListViewController.isPopWindowShowing()){
                    fileShareListViewController.hidePopWindow();
                }
                conferenceSummaryController.hide();
            }
        });
        // Toggles the page thumbnail list; before showing it, cached bitmaps are cleared and the
        // list scrolls to the selected index so it opens at the current page.
        buttonPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(fileShareListViewController.isPopWindowShowing()){
                    fileShareListViewController.hidePopWindow();
                }
                conferenceSummaryController.hide();
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }else{
                    pateListViewController.cleanBitmaps();
                    pateListViewController.srcoll2Position(pageManager.getSelectedPageIndex());
                    pateListViewController.show();
                }
            }
        });
        // Same flow as the previous-page button with getNextPageId and selectNextPage; this
        // handler leaves the file-share list and summary open.
        buttonNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalDatas.getInstance().conference.openRoomData != null){
                    if(whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                            ){
                        ErrorToast.showError("当前有正在处理的操作，请等待操作结束后切换页面",MainActivity.this);
                        return;
                    }

                    // -1 means there is no next page; the tap then ends without a request.
                    int nextId = pageManager.getNextPageId();
                    if(nextId == -1){
                        return;
                    }
                    whiteboardMessageSender.requestSwitchPage(nextId);
                }else {
                    pageManager.selectNextPage(false);
                }

                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
            }
        });
        // Popups close first, even when the delete is then blocked. In a room the user confirms in
        // a dialog before the request is sent; offline the selected page is deleted at once with
        // no dialog.
        buttonDeletePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseColorStrokeController.isShowing()){
                    chooseColorStrokeController.hide();
                }
                if(chooseErasureController.isShowing()){
                    chooseErasureController.hide();
                }
                if(pateListViewController.isShowing()){
                    pateListViewController.hide();
                }
                if(mainMenuController.isShowing()){
                    mainMenuController.hide();
                }
                if(GlobalDatas.getInstance().conference.openRoomData != null){
                    if(whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORM, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_DRAWPATH, 1)
                            || whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_RECTERASURE, 1)
                            ||whiteboard.getPage().getActionManager().isContainAction(FActionType.FACTION_TRANSFORMALL, 1)
                            ){
                        ErrorToast.showError("当前有正在处理的操作，请等待操作结束后切换页面",MainActivity.this);
                        return;
                    }
                    // A new dialog is built for every tap rather than reused.
                    final MessageDialog messageDialog = new MessageDialog(MainActivity.this);
                    messageDialog.setMessage("是否删除当前页面?");
                    messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected page is read when the user confirms, not when the
                            // dialog opened, so a page switch in between changes which index is
                            // sent.
                            whiteboardMessageSender.requstDeletePage(pageManager.getSelectedPage().getIndex());
                        }
                    });
                    messageDialog.show();
                }else{
                    // Offline delete goes straight to the page manager, whose delete callback
                    // refreshes the page bar through onPageDelete.
                    pageManager.deleteSelectPage(false);
                }

            }
        });

        ((View)whiteboard).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                //空白处的事件..
                if(action == MotionEvent.ACTION_DOWN){
                    // On a press, if some action is still running and the touch state is not 0
                    // (draw), the event is consumed and a toast shown, so the whiteboard never
                    // sees the press.
                    if(whiteboard.getPage().getActionManager().hasDoingAction() && whiteboard.getTouchState() != 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this,"当前有正在处理的操作，请等操作结束后再操作",Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    }
                    // Otherwise all popups close, and returning false lets the whiteboard's own
                    // touch handling process the press.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(chooseColorStrokeController.isShowing()){
                                chooseColorStrokeController.hide();
                            }
                            if(chooseErasureController.isShowing()){
                                chooseErasureController.hide();
                            }
                            if(pateListViewController.isShowing()){
                                pateListViewController.hide();
                            }
                            if(mainMenuController.isShowing()){
                                mainMenuController.hide();
                            }
                            if(fileShareListViewController.isPopWindowShowing()){
                                fileShareListViewController.hidePopWindow();
                            }
                        }
                    });
                }
                return false;
            }
        });

        buttonExitAnnotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches this device to board 1 at once, then sends requestChangeBoard(1, 1) to
                // the server.
                switchBoard(1);
                GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestChangeBoard(1, 1);
            }
        });

        Button buttonInsertPic = (Button) findViewById(R.id.button_insertpic);
        buttonInsertPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.util.Log.d("MainActivity", "buttonInsertPic:::::click:::::");
                // A visible dialog is dismissed and a new one is always built, so each tap starts
                // a fresh selection.
                if(imageFileAndPathSelectDialog != null && imageFileAndPathSelectDialog.isVisible()){
                    imageFileAndPathSelectDialog.dismiss();
                    imageFileAndPathSelectDialog = null;
                }
                imageFileAndPathSelectDialog = new FileAndPathSelectDialog();
                imageFileAndPathSelectDialog.setPathSelectedListener(new ImageFileAndPathSelectListener());
                imageFileAndPathSelectDialog.setSelectType(1);
                imageFileAndPathSelectDialog.show(getSupportFragmentManager(),"image");

            }
        });

    }
    private FileAndPathSelectDialog imageFileAndPathSelectDialog;//插入图片选择对话框
    /**
     * Handles a picked image path. Files above 8000000 bytes are refused: a 9,000,000-byte file
     * shows the size error and nothing else happens.
     */
    private class ImageFileAndPathSelectListener implements BaseFragment.OnPathSelectedListener{

        @Override
        public void onPathSelected(String path) {
            File file = new File(path);
            // The limit is in bytes; File.length returns 0 for a path that does not exist, so such
            // a path passes this check.
            if(file.length() > 8000000){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorToast.showError("插入图片大小必须小于8M",MainActivity.this);
                    }
                });

                return;
            }
            // Offline, the picture is inserted right away from the local path, and the upload only
            // adds a remote URL. Online, the runnable creates the action and finishes it with the
            // uploaded URL. The FACTION_DRAWPIC action is cast to FActionDrawPic.
            if(!GlobalDatas.getInstance().conference.wsProxy.isConnect()){
                //..未连接时..
                FAction action = pageManager.getSelectedPage().generateAction(FActionType.FACTION_DRAWPIC);
                // start, doing and finish run in that order on the thread that delivered the path.
                action.start(null);
                action.doing(null);
                action.finish(path);
                ExcutorPool.submit(new UploadFileRunnable(path,(FActionDrawPic) action,true));
            }else{
                // Online no action exists yet; the runnable builds it with the uploaded URL.
                ExcutorPool.submit(new UploadFileRunnable(path,null,false));
            }
        }
    }

    /**
     * Runs on ExcutorPool and makes blocking requests. With isLocalUpload false it creates the
     * draw-pic action itself; with true it needs the finished actionDrawPic passed in.
     */
    private class UploadFileRunnable implements Runnable{

        private String filepath;
        private FActionDrawPic actionDrawPic;
        private boolean isLocalUpload;

        /**
         * actionDrawPic is null when isLocalUpload is false and is only read in the local branch.
         */
        public UploadFileRunnable(String filepath, FActionDrawPic actionDrawPic, boolean isLocalUpload) {
            this.filepath = filepath;
            this.actionDrawPic = actionDrawPic;
            this.isLocalUpload = isLocalUpload;
        }

        @Override
        public void run() {
            // The action starts before the synchronous upload and finishes only after it returns.
            if(!isLocalUpload){
                //生成处理动作
                FAction action = pageManager.getSelectedPage().generateAction(FActionType.FACTION_DRAWPIC);
                action.start(null);
                File file = new File(filepath);
                ResponseData responseData = new UploadFileRequest(file).syncRequest();
                // Code 0 is success and data holds the URL string; on any other code the action is
                // finished with an empty string and then removed from the selected page's action
                // manager.
                if(responseData.code == 0){
                    //请求成功..
                    action.finish((String) responseData.data);
                }else{
                    //请求失败..
                    action.finish("");
                    // Removal uses whatever page is selected when the upload fails, which may
                    // differ from the page the action was created on.
                    pageManager.getSelectedPage().getActionManager().removeAction(action);
                }
            }else{
                /*--------图片已在本地插入，再上传以获取url-------*/
                if(PlatformUtils.isPadDevice() && (API.UT == null || API.UT.equals(""))){
                    //平板操作未登录..
                    return;
                }
                // Reached on a logged-in pad or on any non-pad device; a failed upload leaves the
                // graphic with only its local source.
                FGraphicPic fGraphicPic = actionDrawPic.getGraphicPic();
                File file = new File(filepath);
                // Blocks the pool thread until the server answers.
                ResponseData responseData = new UploadLocalFileRequest(file,1920,1080).syncRequest();
                if(responseData.code == 0){
                    //请求成功..
                    fGraphicPic.setRemoteUrl((String) responseData.data);
                    fGraphicPic.setLocalUrl(filepath);
                }
            }
        }
    }







    /**
     * Model half of leaving the remote board: disables remote drawing, moves the activity's page
     * listener from the current manager to localPageManager, and installs the local selected page
     * with sender and gesture listeners. It calls no view methods besides the whiteboard's, so the
     * socket thread runs it before posting exitRemoteWithUI.
     */
    private void exitRemoteWhiteboardWithOutUI(){
        whiteboard.setIsRemoteWhiteboardEnable(false);
        // Unhooking the current manager first stops its later page events from reaching this
        // activity.
        pageManager.removePageStateListener(this);//接着再选择本地的白板
        pageManager = localPageManager;
        whiteboard.setPageManager(pageManager);
        pageManager.addPageStateListener(this);
        // Only the sender and gesture listener are added back on the local page; this method does
        // not add the activity as action listener.
        pageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
        pageManager.getSelectedPage().getGestureDispacher().setGesstureStateChangeListener(this);
        whiteboard.setPage(pageManager.getSelectedPage());
    }

    /**
     * View half of leaving the remote board: closes the request dialogs and room panels, re-points
     * the page list and main menu at pageManager, refreshes the bars and returns to board 2.
     * pageManager must already be the local manager, so exitRemoteWhiteboardWithOutUI runs first.
     */
    private void exitRemoteWithUI(){
        if(requestLoadMessageDialog != null){
            requestLoadMessageDialog.dismiss();
            requestLoadMessageDialog = null;
        }
        if(requestSaveMessageDialog != null){
            requestSaveMessageDialog.dismiss();
            requestSaveMessageDialog = null;
        }
        // Sync and upload controllers are closed before the panels are hidden.
        whiteboardSyncController.close();
        whiteboardUploadController.close();
        pageScalerUIController.hide();
        roomInfoLayoutController.hide();
        conferenceSummaryController.hide();
        fileShareListViewController.hide();

        notifyMessageController.hide();
        pateListViewController.changePageManager(pageManager);
        mainMenuController.setPageManager(pageManager);
        changeNextPagePrevPageState();
        changeRedoUndoButtonState();
        changePageButtonText();
        usersLayoutController.hideAll();
        // Board 2 restarts the gesture dispatcher and shows the page buttons for the local page.
        switchBoard(2);
    }

    /**
     * Disconnects the media socket before finishing; onDestroy disconnects again and ends the
     * process.
     */
    private void exitActivity(){
        GlobalDatas.getInstance().conference.wsProxy.disconnect();
        finish();
    }


    /**
     * 切换白板成员间共享多种模式可见状态
     * @param boardType 1:投屏, 2:白板, 3:标注, 10:文件分享
     */
    public void switchBoard(int boardType){
        // Common part for every board type: tool popups close, the color controller refreshes and
        // the touch mask is lowered. Board 1 hides the whiteboard and shows the screen-share view,
        // 2 shows the whiteboard with page buttons, 3 shows it without page buttons but with the
        // exit-annotation button, and 10 hides it and shows the file-share view. Any other value
        // only does the common part and is still stored.
        if(chooseColorStrokeController.isShowing()){
            chooseColorStrokeController.hide();
        }
        if(chooseErasureController.isShowing()){
            chooseErasureController.hide();
        }
        chooseColorStrokeController.update();
        viewUnable2ControlView.setVisibility(View.INVISIBLE);//释放触屏限制
        if(boardType == 1){
            // The scale is reset to the window size for boards 1, 2 and 3, but not for 10.
            PointScaleUtil.reinitPaointScale(PointScaleUtil.WINDOW_WIDTH,PointScaleUtil.WINDOW_HEIGHT);
            ((FSurfaceViewWhiteboard)whiteboard).setVisibility(View.INVISIBLE);

            // The gesture dispatcher is stopped for every board type and started again only for 2
            // and 3.
            whiteboard.getPage().getGestureDispacher().stop();

            // Screen-share layout and view become visible only for board 1.
            shareScreenLayout.setVisibility(View.VISIBLE);
            shareScreenController.setVisible(true);

            screenShareView.setVisibility(View.VISIBLE);
            // Touch is turned off only for board 1; board 10 leaves touch on although the
            // whiteboard is hidden.
            whiteboard.setTouchEnable(false);
            pageBarController.hidePageButtons();
            buttonExitAnnotation.setVisibility(View.INVISIBLE);
            fileShareController.hide();

        }else if(boardType == 2){

            ((FSurfaceViewWhiteboard)whiteboard).setVisibility(View.VISIBLE);
            whiteboard.getPage().getGestureDispacher().stop();
            PointScaleUtil.reinitPaointScale(PointScaleUtil.WINDOW_WIDTH,PointScaleUtil.WINDOW_HEIGHT);//恢复缩放比例一致性..
            shareScreenController.setVisible(false);
            shareScreenLayout.setVisibility(View.INVISIBLE);

            screenShareView.setVisibility(View.INVISIBLE);
            whiteboard.setTouchEnable(true);
            whiteboard.getPage().getGestureDispacher().start();
            pageBarController.showPageButtons();
            buttonExitAnnotation.setVisibility(View.INVISIBLE);
            fileShareController.hide();

        }else if(boardType == 3){

            whiteboard.getPage().getGestureDispacher().stop();
            PointScaleUtil.reinitPaointScale(PointScaleUtil.WINDOW_WIDTH,PointScaleUtil.WINDOW_HEIGHT);//恢复缩放比例一致性..
            ((FSurfaceViewWhiteboard)whiteboard).setVisibility(View.VISIBLE);
            shareScreenController.setVisible(false);
            shareScreenLayout.setVisibility(View.INVISIBLE);

            screenShareView.setVisibility(View.INVISIBLE);
            whiteboard.setTouchEnable(true);
            whiteboard.getPage().getGestureDispacher().start();
            pageBarController.hidePageButtons();
            // Only board 3 shows the exit-annotation button, whose click returns to board 1.
            buttonExitAnnotation.setVisibility(View.VISIBLE);
            fileShareController.hide();

        }else if(boardType == 10){

            whiteboard.getPage().getGestureDispacher().stop();
            ((FSurfaceViewWhiteboard)whiteboard).setVisibility(View.INVISIBLE);
            shareScreenController.setVisible(false);
            shareScreenLayout.setVisibility(View.INVISIBLE);

            screenShareView.setVisibility(View.INVISIBLE);
            whiteboard.setTouchEnable(true);
            pageBarController.showPageButtons();
            buttonExitAnnotation.setVisibility(View.INVISIBLE);
            // Only board 10 shows the file-share view; every other type hides it.
            fileShareController.show();

        }
        // Stores the board on the media manager, so onMediaReset can restore it later through
        // getCurrentBoard.
        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().setCurrentBoard(boardType);
    }


    /**
     * Posts the page label; with index 0 selected out of 3 pages it shows "1/3". pageManager is
     * read inside the post, so the label reflects the manager active when the post runs.
     */
    private void changePageButtonText(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int pageIndex = pageManager.getSelectedPageIndex() + 1;
                int pageCount = pageManager.getPageList().size();
                buttonPage.setText(""+pageIndex+"/"+pageCount);
            }
        });
    }

    private WhiteboardUploadController whiteboardUploadController;


    private FileShareController fileShareController;

    /**
     * Only request code 1 is handled, and it calls requestOpenCamera whatever grantResults
     * contain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                if(usersLayoutController != null){
                    usersLayoutController.requestOpenCamera();
                }
                break;
        }
    }



    /**
     * Public so other controllers built with this activity can reach these three.
     */
    public PageBarController pageBarController;
    public ConferenceSummaryController conferenceSummaryController;
    public RoomInfoLayoutController roomInfoLayoutController;

    /**
     * Unregistered in onDestroy only when the field is non-null.
     */
    private NetworkReceiver networkReceiver;



    private ShareScreenController shareScreenController;

    private PageScalerUIController pageScalerUIController;

    /**
     * Asks for device auth only while the token is empty.
     */
    private void requestLicenseAndUt(){
        if(API.UT == null || API.UT.equals("")){
            requestLogin();
        }
    }
    /**
     * Sends a device-auth request keyed by API.HDID; the response code is read into a local and
     * nothing else is done with the response here.
     */
    private void requestLogin(){
        DeviceAuthRequest request = new DeviceAuthRequest(API.HDID);
        request.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData responseData) {
                int code = responseData.code;
            }
        });
    }


    /**
     * On a connectivity broadcast with an active network and no token, device auth is requested
     * again.
     */
    private class NetworkReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager network_info = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the broadcast is then
            // ignored.
            NetworkInfo info = network_info.getActiveNetworkInfo();
            if(info != null){
                //有网络时若ut为空则重新请求
                if(API.UT == null || API.UT.equals("")){
                    Log.e(TAG,"connect network request ut::::::");
                    requestLicenseAndUt();
                }
            }
        }
    }

    /**
     * 收取服务器发来的系统级别的消息
     */
    private class BusyWSMessageReceiver extends WSMessgeReceiver{

        /**
         * Creates the offline and recharge dialogs with the activity as context and subscribes to
         * six business-socket addresses.
         */
        public BusyWSMessageReceiver() {

            offLineDialog = new MessageDialog(MainActivity.this);
            needRechargeDialog = new MessageDialog(MainActivity.this);

            String[] addresses = {"author_failed","/ws_connected","/recharge","/user_info","/notice","/request_login"};
            setRecieveAddresses(addresses);
        }

        /**
         * Dispatches by address; every path returns true, including /ws_connected, which is
         * subscribed but has no branch.
         */
        @Override
        public boolean onMessage(WSMessage message) {
            if(message.address.equals("/recharge")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorToast.showError("充值成功,若还未创建会议可重新创建会议",MainActivity.this);
                    }
                });
                return true;
            }
            // Duplicate-login notice: the dialog cannot be cancelled, and both of its buttons end
            // the activity through exitActivity.
            if(message.address.equals("author_failed")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offLineDialog.show();
                        offLineDialog.setCancelable(false);
                        offLineDialog.setMessage("重复的设备登陆会议，该设备将退出，若要继续会议请重新进入应用");
                        offLineDialog.setOnSureExitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitActivity();
                            }
                        });
                        offLineDialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitActivity();
                            }
                        });
                    }
                });
            }else if(message.address.equals("/user_info")){
                // asset is cast to Integer; any other numeric type in the body would throw
                // ClassCastException.
                Map map = message.body;
                if(map.containsKey("asset")){
                    GlobalDatas.getInstance().userInfo.aserts = (Integer) map.get("asset");
                }
            }else if(message.address.equals("/notice")){
                // For arrearage only the recharge dialog's text and an empty sure listener are set
                // here.
                if(message.action.equals("arrearage")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            needRechargeDialog.setMessage("当前余额不足，是否立即充值？");
                            needRechargeDialog.setOnSureExitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                    });
                }
            }else if(message.address.equals("/request_login")){
                //请求登录
                runOnUiThread(new Runnable() {
                    // Reuses the login dialog when present, shows it only if hidden, then sets the
                    // server's "message" text and the login click.
                    @Override
                    public void run() {
                        if(requestLoginMessageDialog == null){
                            requestLoginMessageDialog = new MessageDialog(MainActivity.this);
                        }
                        if(!requestLoginMessageDialog.isShowing()){
                            requestLoginMessageDialog.show();
                        }
                        requestLoginMessageDialog.setMessage((String) message.body.get("message"));
                        requestLoginMessageDialog.setOnSureExitClickListener(onSureLoginClick);
                    }
                });
            }


            return true;
        }
    }

    /**
     * Handles media-socket connection, presence and summary messages. Dismissing its disconnect
     * dialog runs onMediaWsDisconnect, which decides whether to reconnect or drop the room.
     */
    private class MediaServerWSConnectWSReceiver extends WSMessgeReceiver{

        private MessageDialog wsDisconnectDialog;

        public MediaServerWSConnectWSReceiver() {

            // The dismiss listener is attached once here, so every dismissal of this dialog, for
            // any reason text, runs the follow-up.
            wsDisconnectDialog = new MessageDialog(MainActivity.this);
            wsDisconnectDialog.setOnDismissListener(new OnWSDialogDissmiss());

            // Six media-socket addresses are subscribed; /ws_connected arrives but has no
            // handling.
            String[] addresses = {"/ws_connected", "/ws_connect_failed","/ws_disconnected","onIWBOut", "onIWBIn", "updateSummary"};
            setRecieveAddresses(addresses);
        }

        @Override
        public boolean onMessage(WSMessage message) {
            if(message.address.equals("/ws_connected")){

            }else if(message.address.equals("/ws_connect_failed") || message.address.equals("/ws_disconnected")){
                // self_disconnect goes straight to onMediaWsDisconnect with no dialog; every other
                // reason shows the dialog, whose dismissal runs the same method. A body with no
                // reason key shows nothing.
                if(message.body != null){
                    if(message.body.containsKey("reason")){
                        String reason = (String) message.body.get("reason");
                        // reason is cast to String and compared with equals, so a null reason
                        // value would throw here.
                        if(reason.equals("self_disconnect")){
                            onMediaWsDisconnect();
                        }else if(reason.equals("hub_stoped")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("会议已关闭，请重新创建会议或加入其他会议");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }else if(reason.equals("err_room_full")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("抱歉,会议已满,您无法加入房间!");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }else if(reason.equals("kickoff")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("您的账户已在其他地方强制登录!");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }else if(reason.equals("forbidden")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("连接断开，您已被禁止加入该房间!");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }else if(reason.equals("kill_off")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("连接断开，您已被管理员移除房间!");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wsDisconnectDialog.setMessage("连接断开，请重新加入会议室或者打开会议室!");
                                    wsDisconnectDialog.show();
                                }
                            });
                        }
                    }
                }else{
                    // A null body picks its text by whether the open room is a cloud-whiteboard
                    // connection, which relies on openRoomData still being set when the post runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                                wsDisconnectDialog.setMessage("连接断开，请重新连接云黑板");
                            }else{
                                wsDisconnectDialog.setMessage("连接断开，请重新加入会议室或者打开会议室");
                            }
                            wsDisconnectDialog.show();
                        }
                    });
                }
                // For every failure or disconnect, the remote board is left on this thread, user
                // info saved, then the view reset is posted.
                exitRemoteWhiteboardWithOutUI();
                LicenseUtils.saveUserInfo(MainActivity.this, GlobalDatas.getInstance().userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitRemoteWithUI();

                        // Lock buttons hidden and both bars and the touch surface restored,
                        // whatever lock state the room had.
                        buttonLock.setVisibility(View.GONE);
                        buttonUnLock.setVisibility(View.GONE);
                        viewMainActions.setVisibility(View.VISIBLE);
                        viewPageControls.setVisibility(View.VISIBLE);
                        viewLockView.setVisibility(View.GONE);
                    }
                });
            }else if(message.address.equals("onIWBOut")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body's "name" is the member who left; joins use the same key below.
                        String uname = (String) message.body.get("name");
                        roomInfoLayoutController.updateText(uname + "离开会议");
                    }
                });
            }else if(message.address.equals("onIWBIn")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String uname = (String) message.body.get("name");
                        roomInfoLayoutController.updateText(uname + "进入会议");
                    }
                });
            }else if(message.address.equals("updateSummary")){
                // content, lmt and lmu are read on the socket thread; the (long) cast on a map
                // value needs a Long, so an Integer there throws ClassCastException before
                // anything is posted.
                Map<String,Object> data = message.body;

                final String content = (String) data.get("content");
                final long modifyTime = (long) data.get("lmt");
                final String user = (String) data.get("lmu");



                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conferenceSummaryController.udpateWebViewSummary(content);
                        conferenceSummaryController.updateSummaryTitle(modifyTime,user);
                    }
                });

            }


            // Returns false for every address.
            return false;
        }

        /**
         * Has no effect once openRoomData is null. For a cloud-whiteboard room, a set
         * is2ConnectConference flag is only cleared and the room data kept; otherwise the room is
         * dropped, and a pad also loses its token. For other rooms, a logged-in pad reopens its
         * pad room, a pad without a token keeps the room data, and a non-pad drops it.
         */
        private void onMediaWsDisconnect() {
            if(GlobalDatas.getInstance().conference.openRoomData == null){
                return;
            }
            // isIwbConnect decides between the cloud-whiteboard branch and the conference-room
            // branch.
            if(GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                //..当前是云黑板
                if(GlobalDatas.getInstance().is2ConnectConference){
                    //..加入会议
                    GlobalDatas.getInstance().is2ConnectConference = false;
                }else {
                    //..云黑板
                    if (PlatformUtils.isPadDevice()) {
                        // Clearing the token makes the next onCreate or network check treat the
                        // pad as logged out.
                        API.UT = "";
                        GlobalDatas.getInstance().conference.openRoomData = null;
                    } else {
                        GlobalDatas.getInstance().conference.openRoomData = null;
                    }
                }
            }else{
                //..当前不是云黑板
                if(PlatformUtils.isPadDevice()){
                    if(API.UT == null || API.UT.equals("")){
                    }else {
                        //平板重新连接会议室
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(MainActivity.this);
                                }
                                progressDialog.show();
                                // -1 is sent when no blackboard is selected, the same fallback
                                // GetAccountBlackboardCallback uses.
                                OpenPadIwbRoomRequest openRoomRequest = GlobalDatas.getInstance().selectedBlackBoard != null ? new OpenPadIwbRoomRequest(GlobalDatas.getInstance().selectedBlackBoard.id) : new OpenPadIwbRoomRequest(-1);
                                openRoomRequest.request(new OpenIwbRoomRequestCallback());
                            }
                        });
                    }
                }else {
                    // Non-pad devices drop the room and do not reconnect.
                    GlobalDatas.getInstance().conference.openRoomData = null;
                }
            }
        }

        /**
         * Any dismissal of the disconnect dialog, by button or otherwise, triggers the follow-up.
         */
        private class OnWSDialogDissmiss implements DialogInterface.OnDismissListener {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onMediaWsDisconnect();
            }
        }
    }

    /**
     * 白板UI消息处理,在WhiteboardMessageHandler之后注册
     */
    private class WhiteboardUIMessageHandler extends MessageHandler{
        /**
         * Subscribes to join, remote draw, transform, delete, select and clear-select, and
         * file-speaking actions; handlerMessage swaps the page manager on join and otherwise
         * updates status text and board mode.
         */
        public WhiteboardUIMessageHandler() {
            handleredAction.add("onJoinIWB");
            handleredAction.add("onRemotedraw");
            handleredAction.add("onRemotetransform");
            handleredAction.add("onRemotedelete");

            handleredAction.add("onRemoteselect");
            handleredAction.add("onRemoteclearSelect");

            handleredAction.add("onStartSpeaking");
            handleredAction.add("onStopSpeaking");
            handleredAction.add("onOptUserLeft");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {

            // Joining swaps the active manager to remotePageManager: the page listener moves over,
            // the activity and sender are added as action listeners on the remote selected page,
            // and the whiteboard and sync controller get the manager before remote drawing is
            // enabled. The model swap runs on the socket thread; only controller re-pointing and
            // bar refreshes are posted.
            if(message.action.equals("onJoinIWB")){
                //替换pageManager
                pageManager.removePageStateListener(MainActivity.this);
                pageManager = remotePageManager;//切换白板
                pageManager.addPageStateListener(MainActivity.this);
                pageManager.getSelectedPage().getActionManager().addActionStateChangeListener(MainActivity.this);
                pageManager.getSelectedPage().getActionManager().addActionStateChangeListener(whiteboardMessageSender);
                whiteboard.setPageManager(pageManager);//替换为远程的pageManager

                whiteboardSyncController.setCurrentPageManager(pageManager);//替换PageManager(Page)同步控制器
                whiteboardSyncController.setWhiteboard(whiteboard);//替换画布
                // Remote drawing is enabled only after the whiteboard and sync controller hold the
                // remote manager.
                whiteboard.setIsRemoteWhiteboardEnable(true);//置远程白板画图可用

                // Installs the remote selected page directly, without going through
                // onPageSelected.
                whiteboard.setPage(pageManager.getSelectedPage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page list and main menu are re-pointed on the UI thread, along with
                        // the gesture listener.
                        pateListViewController.changePageManager(pageManager);
                        mainMenuController.setPageManager(pageManager);
                        pageManager.getSelectedPage().getGestureDispacher().setGesstureStateChangeListener(MainActivity.this);
                        changeNextPagePrevPageState();
                        changeRedoUndoButtonState();
                        changePageButtonText();
                    }
                });
            }else if(message.action.equals("onRemotedraw")){
                ActionData actionData = (ActionData) message.data;
                // Text is shown only for a non-negative iwb and s of 0 or 2; the message picks on
                // s < 2, so s 0 shows the drawing text and s 2 the finished text. For iwb 3 and s
                // 2 it shows the name returned for 3 followed by the finished text.
                if(actionData.iwb >= 0 && (actionData.s == 0 || actionData.s == 2)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(actionData.iwb >= 0) {
                                // getIWBUserName turns the iwb value into the display name used in
                                // the status line.
                                String speeker = GlobalDatas.getInstance().conference.wsProxy.getIWBUserName(actionData.iwb);
                                if (actionData.s < 2) {
                                    roomInfoLayoutController.updateText(speeker + "正在绘制图形");
                                } else {
                                    roomInfoLayoutController.updateText(speeker + "绘制图形结束");
                                }
                            }

                        }
                    });
                }
            }else if(message.action.equals("onRemotetransform")){
                ActionData actionData = (ActionData) message.data;
                if(actionData.iwb >= 0 && (actionData.s == 0 || actionData.s == 2)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(actionData.iwb >= 0) {
                                String speeker = GlobalDatas.getInstance().conference.wsProxy.getIWBUserName(actionData.iwb);
                                if (actionData.s < 2) {
                                    roomInfoLayoutController.updateText(speeker + "正在变换图形");
                                } else {
                                    roomInfoLayoutController.updateText(speeker + "变换图形结束");
                                }
                            }

                        }
                    });
                }
            }else if(message.action.equals("onRemotedelete")){
                // Delete, select and clear-select read iwb inside the post and show text for any
                // iwb value, with no s filter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActionData actionData = (ActionData) message.data;
                        String speeker = GlobalDatas.getInstance().conference.wsProxy.getIWBUserName(actionData.iwb);
                        roomInfoLayoutController.updateText(speeker+"删除了图形");
                    }
                });
            }
            else if(message.action.equals("onRemoteselect")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActionData actionData = (ActionData) message.data;
                        String speeker = GlobalDatas.getInstance().conference.wsProxy.getIWBUserName(actionData.iwb);
                        roomInfoLayoutController.updateText(speeker+"选中了图形");
                    }
                });
            }
            else if(message.action.equals("onRemoteclearSelect")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActionData actionData = (ActionData) message.data;
                        String speeker = GlobalDatas.getInstance().conference.wsProxy.getIWBUserName(actionData.iwb);
                        roomInfoLayoutController.updateText(speeker+"取消选中图形");
                    }
                });
            }else if(message.action.equals("onStartSpeaking")){
                // data is a Map whose "optuser" string names the speaker; the same post switches
                // to board 10 (file share).
                final String optuser = (String) ((Map) message.data).get("optuser");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomInfoLayoutController.updateText(optuser + "正在讲演文件");

                        switchBoard(10);
                    }
                });
            }else if(message.action.equals("onStopSpeaking")){
                // Stopping a talk and the speaking user leaving both hide the file view and return
                // to board 2 with the same text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomInfoLayoutController.updateText("停止讲演文件");

                        fileShareController.hide();
                        switchBoard(2);
                    }
                });
            }else if(message.action.equals("onOptUserLeft")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomInfoLayoutController.updateText("停止讲演文件");

                        fileShareController.hide();
                        switchBoard(2);
                    }
                });
            }
            // Returns false for every action.
            return false;
        }
    }


    /**
     * 请求加载与保存回调
     */
    private class MediaUIMessageHandler extends MessageHandler {

        /**
         * Subscribes to hub join, board changes, load and save requests, room expiry and lock
         * signals from the media receiver manager.
         */
        public MediaUIMessageHandler() {
            handleredAction.add("onJoinHub");

            handleredAction.add("onBoard_change");
            handleredAction.add("onMediaReset");//切换回当前模式
            handleredAction.add("onFocusLeave");

            handleredAction.add("requestLoad");
            handleredAction.add("requestSave");

            handleredAction.add("conference_expired");//会议过期信号

            handleredAction.add("onIwbLocked");//屏幕锁定信号
            handleredAction.add("onIwbUnLocked");//屏幕解锁信号

        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {
            // The board switch and summary refresh are posted together, and only when the data
            // carries a summary; the room name is then copied into openRoomData, and room info,
            // status text and lock state are posted.
            if(message.action.equals("onJoinHub")){
                Map<String,Object> datas = (Map<String, Object>) message.data;
                // The (int) cast needs an Integer under "currentBoard".
                final int board = (int) datas.get("currentBoard");


                if(datas.containsKey("summary")){
                    //存在总结,进行总结更新

                    JSONObject summary = (JSONObject) datas.get("summary");
                    // Fields are read with the JSONObject getters; content and user are
                    // null-checked in the post before use.
                    final String content = summary.getString("content");
                    final long modifyTime = summary.getLong("lmt");
                    final String user = summary.getString("lmu");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchBoard(board);

                            // WebView加载web资源
                            if(content != null){
                                conferenceSummaryController.udpateWebViewSummary(content);
                            }
                            if(user != null){
                                conferenceSummaryController.updateSummaryTitle(modifyTime, user);
                            }
                        }
                    });
                }

                if(datas.containsKey("name")){
                    // Assumes openRoomData is set by the time the hub join arrives.
                    GlobalDatas.getInstance().conference.openRoomData.roomName = (String) datas.get("name");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Conference rooms show the conference layout and the notice panel and
                        // follow the manager's current lock state; cloud-whiteboard rooms show
                        // their own info and start with lock buttons hidden and tools visible.
                        if(!GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                            roomInfoLayoutController.showConferenceRoom();
                            notifyMessageController.show();
                        }else{
                            roomInfoLayoutController.showIwbRoomInfo();
                        }
                        // Status line reset to its idle text on every join.
                        roomInfoLayoutController.updateText("暂无操作");
                        if(GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                            buttonUnLock.setVisibility(View.GONE);
                            buttonLock.setVisibility(View.GONE);
                            viewMainActions.setVisibility(View.VISIBLE);
                            viewPageControls.setVisibility(View.VISIBLE);

                            // Set to GONE here; switchBoard and the action callbacks later set it
                            // to INVISIBLE or VISIBLE.
                            viewUnable2ControlView.setVisibility(View.GONE);
                        }else {
                            if(mediaMessageReceiverManager.isIwbLocked()){
                                onIwbLock();
                            }else{
                                onIwbUnLock();
                            }
                        }
                    }
                });
            }else if(message.action.equals("onBoard_change")){
                // message.data is the target board as an Integer.
                final int toBoard = (int) message.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchBoard(toBoard);
                    }
                });
            }
            else if(message.action.equals("onMediaReset")){//切换回当前模式
                // Read on the socket thread, so the board restored is the one stored when the
                // message arrived.
                final int currentBoard = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().getCurrentBoard();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchBoard(currentBoard);
                    }
                });
            }else if(message.action.equals("onFocusLeave")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchBoard(2);
                    }
                });
            }else if(message.action.equals("requestLoad")){
                // The dialog is built and shown only when none exists; a repeat request while one
                // is open replaces its text and listeners on that dialog. Agreeing answers the
                // requester's uid with true, and dismissal resets the field so the next request
                // builds a new dialog.
                final Map<String, Object> datas = (Map<String, Object>) message.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The main menu's own save and load dialogs are closed first, so only the
                        // request dialog is visible.
                        mainMenuController.hideSaveAndLoadDialog();
                        if(requestLoadMessageDialog == null){
                            requestLoadMessageDialog = new MessageDialog(MainActivity.this);
                            requestLoadMessageDialog.show();
                        }

                        // Always true at this point, since the dialog was just created if it was
                        // null.
                        if(requestLoadMessageDialog != null) {
                            requestLoadMessageDialog.setMessage("" + datas.get("uname") + "请求加载黑板(加载黑板将会覆盖当前黑板)，是否同意？");
                            requestLoadMessageDialog.setSureText("同意");
                            requestLoadMessageDialog.setCancelText("拒绝");
                            requestLoadMessageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //同意加载云端文件
                                    GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().answerLoadWB((String) datas.get("uid"), true);
                                }
                            });
                            requestLoadMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    requestLoadMessageDialog = null;
                                }
                            });
                        }
                    }
                });

            }
            else if(message.action.equals("requestSave")){
                // Same pattern as requestLoad, answering through answerSaveWB.
                final Map<String, Object> datas = (Map<String, Object>) message.data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainMenuController.hideSaveAndLoadDialog();
                        if(requestSaveMessageDialog == null){
                            requestSaveMessageDialog = new MessageDialog(MainActivity.this);
                            requestSaveMessageDialog.show();
                        }

                        if(requestSaveMessageDialog != null) {
                            requestSaveMessageDialog.setMessage("" + datas.get("uname") + "请求保存黑板，是否同意？");
                            requestSaveMessageDialog.setSureText("同意");
                            requestSaveMessageDialog.setCancelText("拒绝");
                            requestSaveMessageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().answerSaveWB((String) datas.get("uid"), true);
                                }
                            });
                            requestSaveMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    requestSaveMessageDialog = null;
                                }
                            });
                        }
                    }
                });

            }else if(message.action.equals("conference_expired")){
                // remaintime is in milliseconds and shown in whole minutes: 150000 gives 150000 /
                // 60000 = 2; anything under 60000 gives 0 and returns without a dialog, as does a
                // missing key.
                Map<String,Object> conferenceInfo = (Map<String, Object>) message.data;
                if(!conferenceInfo.containsKey("remaintime")){
                    return false;
                }
                long remainTime = ((Number) conferenceInfo.get("remaintime")).longValue();
                //计算还有几分钟到期..
                final long closeTime = remainTime/(1000*60);
                // The minute value is truncated, so 119999 ms shows as 1 minute.
                if(closeTime <= 0){
                    return false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One expiry dialog is reused; while it is showing, later warnings do not
                        // update its text.
                        if(roomExpireDialog == null){
                            roomExpireDialog = new MessageDialog(MainActivity.this);
                        }
                        if(!roomExpireDialog.isShowing()){
                            roomExpireDialog.show();
                            roomExpireDialog.setMessage("会议室将在"+closeTime+"分钟后到期");
                        }
                    }
                });


            }

            // Separate if after the chain; the lock actions match none of the branches above, so
            // they always reach this check.
            if(message.action.equals("onIwbLocked")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onIwbLock();
                    }
                });

            }else if(message.action.equals("onIwbUnLocked")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onIwbUnLock();
                    }
                });

            }
            return false;
        }
    }

    /**
     * 会议(云黑板)会议室到期
     */
    private MessageDialog roomExpireDialog;//会议室到期对话框

    /**
     * On success stores the blackboard list, picks one to open, closes the login dialog, refreshes
     * the main menu and requests the pad room. The pick starts at the first board and is replaced
     * by each board with lastUse set, so the last such board wins: for [A, B(lastUse), C(lastUse)]
     * it is C.
     */
    private class GetAccountBlackboardCallback implements RequestCallback{
        @Override
        public void onResponse(ResponseData responseData) {
            if(responseData.code == 0){
                //获取列表成功

                GlobalDatas.getInstance().blackBoards = (List<BlackBoard>) responseData.data;

                GlobalDatas.getInstance().selectedBlackBoard = null;
                // An empty list leaves no board selected, and the room request below then uses -1.
                if(GlobalDatas.getInstance().blackBoards.size() == 0){
                    Log.e(TAG,"no blackboard::::::::::::::::::;!!!!!!!!!");
                }else {
                    GlobalDatas.getInstance().selectedBlackBoard = GlobalDatas.getInstance().blackBoards.get(0);
                    for(int index = 0;index < GlobalDatas.getInstance().blackBoards.size();index++){
                        BlackBoard blackBoard = GlobalDatas.getInstance().blackBoards.get(index);
                        // The loop does not stop at the first match.
                        if(blackBoard.lastUse){
                            GlobalDatas.getInstance().selectedBlackBoard = blackBoard;
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loginAndRegisterDialog != null && loginAndRegisterDialog.isShowing()){
                            loginAndRegisterDialog.dismiss();
                        }

                        mainMenuController.updateBlackboard();
                    }
                });
                // Sent from the callback's thread after the UI post is queued; it does not wait
                // for that post to run.
                OpenPadIwbRoomRequest openRoomRequest = GlobalDatas.getInstance().selectedBlackBoard == null ? new OpenPadIwbRoomRequest(-1) : new OpenPadIwbRoomRequest(GlobalDatas.getInstance().selectedBlackBoard.id);
                openRoomRequest.request(new OpenIwbRoomRequestCallback());
            }else{
                //...获取黑板列表失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        // On failure the token is cleared, so later checks treat the user as
                        // logged out, and the error text asks for a new login.
                        API.UT = "";
                        ErrorToast.showError(responseData.errorMessage+",请重新登录",MainActivity.this);
                    }
                });
            }
        }
    }


    /**
     * On success fills openRoomData with the user's nickname and uuId and, when a blackboard is
     * selected, its id and name, marks that board lastUse, then connects the media socket to the
     * room's URL. On failure the token is cleared as in GetAccountBlackboardCallback.
     */
    private class OpenIwbRoomRequestCallback implements RequestCallback {
        @Override
        public void onResponse(ResponseData responseData) {
            if(responseData.code == 0){
                // data is cast to OpenRoomData and becomes the open room for every later check in
                // this class.
                GlobalDatas.getInstance().conference.openRoomData = (OpenRoomData) responseData.data;
                GlobalDatas.getInstance().conference.openRoomData.nickName = GlobalDatas.getInstance().userInfo.nickName;
                if(GlobalDatas.getInstance().selectedBlackBoard != null) {
                    // openedRecordId is assigned here and again in the block below from the same
                    // board.
                    GlobalDatas.getInstance().conference.openRoomData.openedRecordId = GlobalDatas.getInstance().selectedBlackBoard.id;
                }
                GlobalDatas.getInstance().conference.openRoomData.cid = GlobalDatas.getInstance().userInfo.uuId;

                if(GlobalDatas.getInstance().selectedBlackBoard != null) {
                    // Marking lastUse makes the next blackboard-list callback prefer this board if
                    // the same list objects are kept.
                    GlobalDatas.getInstance().selectedBlackBoard.lastUse = true;
                    GlobalDatas.getInstance().conference.openRoomData.wbName = GlobalDatas.getInstance().selectedBlackBoard.name;
                    GlobalDatas.getInstance().conference.openRoomData.openedRecordId = GlobalDatas.getInstance().selectedBlackBoard.id;
                }

                //加载websocket的连接
                GlobalDatas.getInstance().conference.wsProxy.connect(GlobalDatas.getInstance().conference.openRoomData.get2ConnectWsUrl());
                // The spinner closes once the connect call returns, not when the socket reports
                // connected.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                });
            }else{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        // Failure path: spinner closed, token cleared and the server's error text
                        // shown.
                        API.UT = "";
                        ErrorToast.showError(responseData.errorMessage+",请重新登录",MainActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Builds the login dialog once with this activity as owner, shows it and then attaches the
     * login-success callback.
     */
    private class OnSureLoginClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(loginAndRegisterDialog == null){
                loginAndRegisterDialog = new LoginAndRegisterDialog(MainActivity.this);
                loginAndRegisterDialog.setOwnerActivity(MainActivity.this);
            }
            loginAndRegisterDialog.show();
            loginAndRegisterDialog.setLoginCallback(onLoginSuccessCallback);
        }
    }

    /**
     * 登录成功后加载黑板列表
     */
    private class OnLoginSuccessCallback implements LoginAndRegisterController.OnLoginSuccessCallback {
        /**
         * Shows the spinner and clears the menu bar on the UI thread, then requests the blackboard
         * list; that callback's success path dismisses the login dialog and opens the room.
         */
        @Override
        public void onLoginSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog == null){
                        progressDialog = new ProgressDialog(MainActivity.this);
                    }
                    progressDialog.show();
                    if(menuBarController != null){
                        menuBarController.clear();
                    }
                }
            });
            // Called on the thread that delivered the login result, without waiting for the UI
            // post.
            new GetAccountBlackBoardRequest().request(new GetAccountBlackboardCallback());
        }
    }


    /**
     * One shared instance each, so every login prompt uses the same click and callback objects.
     */
    private OnSureLoginClick onSureLoginClick = new OnSureLoginClick();
    private OnLoginSuccessCallback onLoginSuccessCallback = new OnLoginSuccessCallback();

    /**
     * Admins only swap the unlock button for the lock button; other users get both buttons hidden,
     * the tool and page bars back and the lock mask removed.
     */
    private void onIwbUnLock(){
        if(mediaMessageReceiverManager.isAdmin()){
            buttonLock.setVisibility(View.VISIBLE);
            buttonUnLock.setVisibility(View.GONE);
        }else{
            buttonUnLock.setVisibility(View.GONE);
            buttonLock.setVisibility(View.GONE);
            viewMainActions.setVisibility(View.VISIBLE);
            viewPageControls.setVisibility(View.VISIBLE);

            viewLockView.setVisibility(View.GONE);
        }
    }

    /**
     * Admins see the unlock button; other users lose both bars and get the lock mask, which
     * swallows touches. An admin's bars are left as they were.
     */
    private void onIwbLock(){
        if(mediaMessageReceiverManager.isAdmin()){
            buttonUnLock.setVisibility(View.VISIBLE);
            buttonLock.setVisibility(View.GONE);
        }else{
            buttonUnLock.setVisibility(View.GONE);
            buttonLock.setVisibility(View.GONE);
            viewMainActions.setVisibility(View.GONE);
            viewPageControls.setVisibility(View.GONE);

            viewLockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * States 0, 1 or 2, and 3 map to the draw, erasure and select buttons. The previous state's
     * button is reset first, so when old and new share a button (1 to 2) it ends pressed. A state
     * outside 0 to 3 changes no button and would toast empty text.
     */
    @Override
    public void onGestureStateChange(int prevState, int newState, boolean isNeededToast) {
        if(prevState == 0){
            buttonDrawpath.setBackgroundResource(R.drawable.button_drawpath_selector);
        }else if(prevState == 1 || prevState == 2){
            buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
        }else if(prevState == 3){
            buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
        }
        // The whiteboard is told the new state between the two button updates.
        whiteboard.updateTouchActionState(newState);
        String stateChange = "";
        if(newState == 0){
            buttonDrawpath.setBackgroundResource(R.drawable.button_drawpath_pressed);
            stateChange = "已进入绘制模式";
        }else if(newState == 1 || newState == 2){
            buttonErasure.setBackgroundResource(R.drawable.button_clear_pressed);
            stateChange = "已进入擦除模式";
        }else if(newState == 3){
            buttonSelect.setBackgroundResource(R.drawable.button_choose_pressed);
            stateChange = "已进入选中模式";
        }
        // The toast appears centred only when the gesture dispatcher asks for it.
        if(isNeededToast) {
            Toast toast = Toast.makeText(this, stateChange, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Lock and unlock only send requests; the UI follows the returning signals, and nothing is
     * sent while the media manager is unset.
     */
    private class OnIwbUnLockButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mediaMessageReceiverManager != null){
                mediaMessageReceiverManager.requestUnLockIwb();
            }
        }
    }

    private class OnIwbLockButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mediaMessageReceiverManager != null){
                mediaMessageReceiverManager.requestLockIwb();
            }
        }
    }



    /**
     * Uses reflection to fill android.webkit.WebViewFactory's static sProviderInstance while it is
     * null: above SDK 22 the provider class comes from getProviderClass, on 22 from
     * getFactoryClass, and below 22 nothing is done. A WebViewDelegate made through its
     * no-argument constructor is passed to the provider's constructor; any Throwable is printed
     * and swallowed, so failure never reaches the caller.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // An existing provider means WebView is already set up, and it is left alone.
            if (sProviderInstance != null) {
                Log.d(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod;
            // The method name differs by SDK level, which is why the lookup branches on sdkInt.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Log.d(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // invoke on a static method ignores its target argument, so passing the class object
            // works here.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = factoryProviderClass.getConstructor(delegateClass);
            // getConstructor throws when no match exists, so failures reach the catch block.
            if (delegateConstructor != null) {
                delegateConstructor.setAccessible(true);
                Constructor<?> provideConstructor = delegateClass.getDeclaredConstructor();
                provideConstructor.setAccessible(true);
                Object o = provideConstructor.newInstance();
                Object iFactoryProvider = delegateConstructor.newInstance(o);
                // For a static field Field.set ignores its first argument, so the string passed
                // there has no effect and the value lands in the static field.
                field.set("sProviderInstance", iFactoryProvider);
            }
            Log.d(TAG, "Hook done!");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
