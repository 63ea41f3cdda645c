/*
 * Runs the whiteboard's bottom menu bar. It finds the bar's buttons inside the activity's
 * layout_main_menus view, wires their click listeners, moves the bar between the bottom-left and
 * bottom-right corners, and routes the exit button to one of three exit flows. The route depends
 * on conference state in GlobalDatas. With no websocket connection, the local whiteboard exit
 * runs. With a connection and a connected IWB, the cloud whiteboard exit runs. Otherwise the
 * conference exit runs. Exits that leave a conference disconnect the websocket proxy and then
 * report through OnSureConferenceExit. A websocket receiver registered in the constructor switches
 * the VoIP button's visibility on the UI thread as the connection changes.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.SaveWhiteboardDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.TBMessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;

import java.util.List;

public class MenuBarController {

    /**
     * Hosts the views and dialogs and is finished on exit. switch2Left, switch2Right and the
     * switch button handler cast it to MainActivity, so those paths need a MainActivity.
     */
    private Activity activity;
    private MainMenuController mainMenuController;

    private ViewGroup contentView;
    private Button buttonMainMenu;
    private Button buttonLeftSwitch;
    private Button buttonRightSwitch;
    private Button buttonExit;
    private Button buttonVoip;

    /**
     * Created once in the constructor and released by clear().
     */
    private VoipController voipButtonClickedController;
    private MediaMessageReceiverManager mediaMessageReceiverManager;

    /**
     * Three-button dialog: index 0 cancels, 1 leaves the conference and 2 dissolves it.
     * showExitConferenceDialog sets its texts and listeners again on every show.
     */
    private TBMessageDialog exitConferenceWhiteboardDialog;
    private MessageDialog exitCloudWhiteboardDialog;
    private OnSwitchButtonClick onSwitchButtonClick = new OnSwitchButtonClick();
    private SaveWhiteboardDialog saveWhiteboardDialog = null;
    /**
     * Shown when the page holds no valid graphic. Its confirm button finishes the activity
     * directly.
     */
    private MessageDialog exitLocalWithOutSaveWhiteboardDialog;
    /**
     * Shown when something is drawn. Index 1 finishes without saving and index 2 saves first. Both
     * listeners are attached once, in the constructor.
     */
    private TBMessageDialog exitLocalWhiteboardDilaog;
    private OnExitLocalWhiteboardWithSaveClick onExitLocalWhiteboardWithSaveClick = new OnExitLocalWhiteboardWithSaveClick();
    private OnExitLocalWhiteboardWithOutSaveClick onExitLocalWhiteboardWithOutSaveClick = new OnExitLocalWhiteboardWithOutSaveClick();

    /**
     * Stays null until setOnSureConferenceExitCallback is called. Every handler that uses it
     * checks for null, so exits before that point still disconnect but notify no one.
     */
    private OnSureConferenceExit onSureConferenceExitCallback;
    private FWhiteboard whiteboard;

    /**
     * Requires the activity's layout to contain layout_main_menus with all five button IDs. A
     * missing ID yields null, and the setOnClickListener calls below would then fail.
     */
    public MenuBarController(Activity activity, MainMenuController mainMenuController, final FWhiteboard whiteboard){

        this.activity = activity;
        this.whiteboard = whiteboard;

        contentView = (ViewGroup) this.activity.findViewById(R.id.layout_main_menus);

        buttonVoip = (Button) this.contentView.findViewById(R.id.button_voip);
        buttonMainMenu = (Button) this.contentView.findViewById(R.id.button_mainmenu);
        buttonLeftSwitch = (Button) this.contentView.findViewById(R.id.button_leftswitch);
        buttonRightSwitch = (Button) this.contentView.findViewById(R.id.button_rightswitch);
        buttonExit = (Button) this.contentView.findViewById(R.id.button_exit);

        buttonLeftSwitch.setOnClickListener(onSwitchButtonClick);
        buttonRightSwitch.setOnClickListener(onSwitchButtonClick);

        this.mainMenuController = mainMenuController;

        voipButtonClickedController = new VoipController(this.activity);

        buttonVoip.setOnClickListener(new OnVoipButtonClick());

        //退出按钮 未连接时显示退出本地白板对话框，连接IWB显示退出云同步白板对话框，未连接IWB显示退出会议对话框
        buttonExit.setOnClickListener(new OnExitButtonClick());
        // Dialogs are built once and reused. Only the local exit dialogs get fixed listeners here.
        // The cloud and conference dialogs get fresh listeners each time they are shown.
        saveWhiteboardDialog = new SaveWhiteboardDialog(this.activity);
        exitLocalWhiteboardDilaog = new TBMessageDialog(this.activity);
        exitLocalWhiteboardDilaog.setButtonClickListner(1, onExitLocalWhiteboardWithOutSaveClick);
        exitLocalWhiteboardDilaog.setButtonClickListner(2, onExitLocalWhiteboardWithSaveClick);
        exitLocalWithOutSaveWhiteboardDialog = new MessageDialog(this.activity);
        exitLocalWithOutSaveWhiteboardDialog.setOnSureExitClickListener(onExitLocalWhiteboardWithOutSaveClick);
        exitCloudWhiteboardDialog = new MessageDialog(this.activity);
        exitConferenceWhiteboardDialog = new TBMessageDialog(this.activity);

        // On pads both switch buttons are hidden, so the bar stays where the layout puts it.
        if(PlatformUtils.isPadDevice()){
            buttonLeftSwitch.setVisibility(View.GONE);
            buttonRightSwitch.setVisibility(View.GONE);
        }

        //收到连接、断开消息时，根据情况显示和隐藏会议按钮
        GlobalDatas.getInstance().conference.wsProxy.addMessageReceiver(new OnWsConnectStateReceiver());

    }

    public void setOnSureConferenceExitCallback(OnSureConferenceExit callback){
        this.onSureConferenceExitCallback = callback;
    }

    /**
     * Moves the bar to the bottom-left corner. It shows only the right switch button, reorders the
     * exit and main menu buttons, gives exit a right margin, and closes the panels that belong to
     * the old side.
     */
    public void switch2Left(){

        buttonRightSwitch.setVisibility(View.VISIBLE);
        buttonLeftSwitch.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = null;
        // Both buttons are removed before either is re-added, so the target indices count only the
        // remaining children plus what has already been inserted.
        contentView.removeView(buttonExit);
        contentView.removeView(buttonMainMenu);

        // Exit goes in at index 1 first. Main menu's index 4 is then counted with exit already in
        // place.
        contentView.addView(buttonExit, 1);
        contentView.addView(buttonMainMenu, 4);

        layoutParams = (LinearLayout.LayoutParams) buttonExit.getLayoutParams();
        // The margin is needed only in the left layout. switch2Right sets it back to 0.
        layoutParams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.main_actionbutton_margin);
        buttonExit.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // The bar is a FrameLayout child, so gravity alone pins it to the corner.
        parentLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        contentView.setLayoutParams(parentLayoutParams);


        // The main menu, file share popup and conference summary are closed so none stays open
        // while the bar moves to the other side.
        mainMenuController.hide();
        ((MainActivity)activity).fileShareListViewController.hidePopWindow();
        ((MainActivity)activity).conferenceSummaryController.hide();
    }

    /**
     * Mirror of switch2Left. Main menu goes in at index 1 and exit at index 4, exit's right margin
     * is cleared, and the bar is pinned bottom-right.
     */
    public void switch2Right(){

        buttonRightSwitch.setVisibility(View.GONE);
        buttonLeftSwitch.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = null;

        contentView.removeView(buttonExit);
        contentView.removeView(buttonMainMenu);

        contentView.addView(buttonMainMenu, 1);
        contentView.addView(buttonExit, 4);

        layoutParams = (LinearLayout.LayoutParams) buttonExit.getLayoutParams();
        // Resets the margin that switch2Left added, so it does not carry over to the right layout.
        layoutParams.rightMargin = 0;
        buttonExit.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        parentLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        contentView.setLayoutParams(parentLayoutParams);

        mainMenuController.hide();

        ((MainActivity)activity).fileShareListViewController.hidePopWindow();

        ((MainActivity)activity).conferenceSummaryController.hide();
    }

    /**
     * Releases the VoIP controller. It is safe to call when none was created.
     */
    public void  clear(){
        if(voipButtonClickedController != null){
            voipButtonClickedController.clear();
        }
    }

    private class OnLockButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }

    private class OnUnLockButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * One listener serves both switch buttons and tells them apart by view ID. The page bar always
     * moves to the side opposite the menu bar: moving the menu left sends the page bar right, and
     * the reverse.
     */
    private class OnSwitchButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.getId() == buttonLeftSwitch.getId()){
                switch2Left();

                //左切换
                ((MainActivity)activity).pageBarController.switch2Right();
            }
            else if(v.getId() == buttonRightSwitch.getId()){
                switch2Right();
                //右切换
                ((MainActivity)activity).pageBarController.switch2Left();
            }
        }
    }


    /**
     * Decides whether saving is worth offering. It scans the current page's graphics and stops at
     * the first one not marked invalidated. For example, three graphics that are all invalidated
     * leave draw false, so only the plain "exit?" dialog appears. A null whiteboard is treated as
     * an empty page.
     */
    private void showExitLocalWhiteboard() {
        boolean draw = false;
        if (whiteboard != null) {
            List<FGraphic> graphics = whiteboard.getPage().getGraphicManager().getGraphics();

            for (int i = 0; i < graphics.size(); i++){
                if (!graphics.get(i).isInvalidate()) {
                    draw = true;
                    break;
                }
            }
        }
        if (draw) {
            // Button texts follow the indices whose listeners were attached in the constructor: 1
            // is don't save and 2 is save.
            exitLocalWhiteboardDilaog.show();
            exitLocalWhiteboardDilaog.setButtonText(0, "取消");
            exitLocalWhiteboardDilaog.setButtonText(1, "不保存");
            exitLocalWhiteboardDilaog.setButtonText(2, "保存");
            exitLocalWhiteboardDilaog.setMessage("退出前是否保存当前黑板？");
        } else {
            exitLocalWithOutSaveWhiteboardDialog.show();
            exitLocalWithOutSaveWhiteboardDialog.setMessage("是否退出黑板应用？");
        }
    }

    /**
     * Leaves the conference without dissolving it. It disconnects the proxy first, then tells the
     * callback.
     */
    private class OnExitConference implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            GlobalDatas.getInstance().conference.wsProxy.disconnect();
            if(onSureConferenceExitCallback != null){
                onSureConferenceExitCallback.onConferenceExit();
            }
        }
    }

    /**
     * Asks the media receiver manager to dissolve the conference before disconnecting the proxy,
     * then reports onConferenceDissmiss.
     */
    private class OnExitConferenceWithDissmissConference implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().conferenceDissmiss();
            GlobalDatas.getInstance().conference.wsProxy.disconnect();
            if(onSureConferenceExitCallback != null){
                onSureConferenceExitCallback.onConferenceDissmiss();
            }
        }
    }

    /**
     * Cloud whiteboard exit: dissolves and disconnects as for a conference. On pads it finishes
     * the activity and skips the callback. On other devices it reports onCloudWhiteboadExit.
     */
    private class OnExitCloudWB implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().conferenceDissmiss();
            GlobalDatas.getInstance().conference.wsProxy.disconnect();
            if (PlatformUtils.isPadDevice()) {
                activity.finish();
            } else if(onSureConferenceExitCallback != null){
                onSureConferenceExitCallback.onCloudWhiteboadExit();
            }
        }
    }


    /**
     * The three ways a connected session can end, reported after the websocket proxy has been
     * disconnected.
     */
    public interface OnSureConferenceExit{

        void onCloudWhiteboadExit();

        void onConferenceExit();

        void onConferenceDissmiss();
    }

    /**
     * Hands the current whiteboard to the save dialog and shows it. When saving reports back, the
     * activity finishes whatever the success flag says. The finish is posted through runOnUiThread
     * so the callback may arrive on any thread.
     */
    private class OnExitLocalWhiteboardWithSaveClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            saveWhiteboardDialog.setWhiteboard(whiteboard);
            saveWhiteboardDialog.show();
            saveWhiteboardDialog.setOnSavedFinishCallback(new SaveWhiteboardDialog.OnSavedFinishCallback() {
                @Override
                public void onSavedFinish(boolean success) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Exit without saving simply finishes the activity.
     */
    private class OnExitLocalWhiteboardWithOutSaveClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Checks the connection first. Only a connected session looks at the IWB flag to choose
     * between the cloud and conference dialogs.
     */
    private class OnExitButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (!GlobalDatas.getInstance().conference.wsProxy.isConnect()) {
                showExitLocalWhiteboard();
            } else {
                if(GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                    showExitCloudWBDialog();
                }else{
                    showExitConferenceDialog();
                }
            }
        }
    }

    /**
     * Closes the main menu if it is open so it does not overlap the VoIP dialog. On a pad with a
     * null or empty API.UT, it shows the temporary join-room dialog. Every other case shows the
     * user's conference dialog.
     */
    private class OnVoipButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(mainMenuController.isShowing()){
                mainMenuController.hide();
            }

            if(PlatformUtils.isPadDevice() &&  (API.UT == null || API.UT.equals(""))){
                voipButtonClickedController.showConferenceAddRoomTemporaryDialog();
            }else{
                voipButtonClickedController.showMyConferenceDialog();
            }
        }
    }

    /**
     * The message varies by device: pads exit the app and phones fall back to the local
     * whiteboard, matching OnExitCloudWB. A new confirm listener is attached on each show.
     */
    private void showExitCloudWBDialog() {

        exitCloudWhiteboardDialog.show();

        if (PlatformUtils.isPadDevice()) {
            exitCloudWhiteboardDialog.setMessage("是否退出当前应用？");
        } else {
            exitCloudWhiteboardDialog.setMessage("是否退出云同步回到本地白板？");
        }

        exitCloudWhiteboardDialog.setOnSureExitClickListener(new OnExitCloudWB());
    }

    /**
     * Rebuilds the conference exit dialog on each show. The texts, the dissolve button's
     * visibility and both listeners are all reset here.
     */
    private void showExitConferenceDialog(){


        exitConferenceWhiteboardDialog.show();
        if (PlatformUtils.isPadDevice()) {
            exitConferenceWhiteboardDialog.setMessage("是否退出会议回到账户云黑板？");
        } else {
            exitConferenceWhiteboardDialog.setMessage("是否退出会议回到本地黑板？");
        }
        exitConferenceWhiteboardDialog.setButtonText(0, "取消退出");
        exitConferenceWhiteboardDialog.setButtonText(1, "退出会议");

        exitConferenceWhiteboardDialog.setButtonText(2, "解散会议");

        // The dissolve button shows only when the media receiver manager holds a non-null,
        // non-empty admin token. A null or "" token hides it.
        String adminToken = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().getAdminToken();
        if(adminToken == null || adminToken.equals("")){
            exitConferenceWhiteboardDialog.setButtonVisible(2, false);
        }
        else{
            exitConferenceWhiteboardDialog.setButtonVisible(2, true);
        }
        exitConferenceWhiteboardDialog.setButtonClickListner(1, new OnExitConference());
        exitConferenceWhiteboardDialog.setButtonClickListner(2, new OnExitConferenceWithDissmissConference());
    }

    /**
     * Listens on four addresses. Only connected, connect-failed and disconnected change anything
     * below. Every view change is posted through runOnUiThread, because messages may arrive off
     * the UI thread.
     */
    public class OnWsConnectStateReceiver extends WSMessgeReceiver{

        public OnWsConnectStateReceiver(){
            setRecieveAddresses(new String[]{
                    "/ws_connected",
                    "/ws_connect_failed",
                    "/ws_disconnected",
                    "onIWBIn"});
        }

        @Override
        public boolean onMessage(WSMessage message) {
            // On connect, the VoIP button stays visible only when the room reports a connected
            // IWB. Otherwise it is hidden.
            if(message.address.equals("/ws_connected")){
                if(GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonVoip.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonVoip.setVisibility(View.GONE);
                        }
                    });
                }
            }
            else if(message.address.equals("/ws_disconnected") || message.address.equals("/ws_connect_failed")){
                // Disconnect and connect failure both bring the VoIP button back.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonVoip.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Returns false for every address, including those that changed the button.
            return false;
        }
    }

}
