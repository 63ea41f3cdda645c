/*
 * Drives the room-list dialog. It shows the user's private rooms in a horizontal list. Tapping a
 * room either starts a purchase, for rooms that must be bought or expired unused, or opens a
 * detail dialog. When that dialog closes with confirmation, openRoom may ask about syncing the
 * current board, then sureOpenRoom sends a phone or pad open request whose callback passes the
 * result to the list dialog's enter-room callback. A 100100 reply requests a purchase QR code and
 * sets isNeed2OpenRoom, so a later /roomOrder socket message refreshes matching rooms and runs
 * openRoom again; every request reads selectedPrivateRoomData, which only a tap sets.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.AgentInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.AgentDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.BuyRoomQRDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceDetailDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceRoomListDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.BuyRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetAgentInfoRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.OpenPadConferenceRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.OpenRoomRequest3;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 会议室列表
 * 1、刷新用户的可用会议列表
 * 2、提供回调函数，告知用户：关闭列表后，用户开启了哪个会议室（如果有）
 */
public class ConferenceRoomListController {
    private static final String TAG = "ConferenceRoomListCont";

    //region  ----------------------------数据结构------------------------------

    private RoomListAdapter roomListAdapter = new RoomListAdapter();          //Room List的Adapter

    /**
     * Assigned only in the item click listener. The open, buy and retry paths all dereference it,
     * so they rely on a room having been tapped first.
     */
    private PrivateRoomData selectedPrivateRoomData;                           //选中的Room的数据

    //endregion

    //region  ------------------------网络请求回调数据---------------------------

    private OpenRoomCallback openRoomCallback = new OpenRoomCallback();            //开启会议室回调

    /**
     * One instance serves both the tap-to-buy path and the 100100 reply path.
     */
    private OnBuyRoomCallback onBuyRoomCallback = new OnBuyRoomCallback();   //购买房间回调


    //endregion

    //region ------------------------------事件回调------------------------------

    private OnSureEnterConferenceClick onSureEnterConferenceClick = new OnSureEnterConferenceClick();  //详情对话框关闭

    /**
     * Registered with the business socket proxy at the end of the constructor.
     */
    private BuySuccessMessageReceiver buySuccessMessageReceiver = new BuySuccessMessageReceiver();   //购买成功后通知

    /**
     * Set on a 100100 reply and cleared each time the detail dialog is dismissed. While it is set,
     * every purchase message re-runs openRoom, so the open the user asked for continues after
     * payment.
     */
    private boolean isNeed2OpenRoom = false;

    private Activity activity;

    //主界面
    private ConferenceRoomListDialog dialogConferenceList;

    /**
     * One spinner is shared by every request here. It is shown before a request and dismissed
     * inside the reply branches on the UI thread.
     */
    private ProgressDialog progressDialog;

    //消息提示框
    private MessageDialog messageDialog;

    //客服
    private AgentDialog agentDialog;

    //开启丨加入 详情对话框
    private ConferenceDetailDialog openConferenceDialog;

    //二维码
    private BuyRoomQRDialog buyRoomQRDialog;

    //初始化控制器，创建所有的对话框
    public ConferenceRoomListController(Activity activity,ConferenceRoomListDialog dialogConferenceList) {
        this.activity = activity;
        this.dialogConferenceList = dialogConferenceList;
        progressDialog = new ProgressDialog(this.activity);
        messageDialog = new MessageDialog(this.activity);
        agentDialog = new AgentDialog(this.activity);
        // requestAgentInfo hides the list before showing the agent dialog, so closing the agent
        // dialog brings the list back.
        agentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ConferenceRoomListController.this.dialogConferenceList.show();
            }
        });
        openConferenceDialog = new ConferenceDetailDialog(this.activity);
        openConferenceDialog.setOwnerActivity(this.activity);
        // Dismissing the detail dialog is the only place a room open starts; see
        // OnSureEnterConferenceClick.
        openConferenceDialog.setOnDismissListener(onSureEnterConferenceClick);
        buyRoomQRDialog = new BuyRoomQRDialog(this.activity);

        //初始化所有控件
        viewJoinConference = this.dialogConferenceList.findViewById(R.id.layout_joinconference);
        viewOpenConference = this.dialogConferenceList.findViewById(R.id.layout_openconference);

        listViewRoomList = (HorizontalListView) this.dialogConferenceList.findViewById(R.id.horizontallistview_roomlist);
        listViewRoomList.setAdapter(roomListAdapter);
        listViewRoomList.setOnItemClickListener(new OnRoomItemClickListener());

        buttonJoinConference = (Button) dialogConferenceList.findViewById(R.id.button_join2room);
        buttonOpenConference = (Button) dialogConferenceList.findViewById(R.id.button_openroom);

        // Swaps panels: hides the join button and the open panel, then shows the join panel and
        // the open button.
        buttonJoinConference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonJoinConference.setVisibility(View.GONE);
                viewOpenConference.setVisibility(View.GONE);

                viewJoinConference.setVisibility(View.VISIBLE);
                buttonOpenConference.setVisibility(View.VISIBLE);
            }
        });
        // The "more" button in the open panel fetches agent contact info.
        viewOpenConference.findViewById(R.id.button_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAgentInfo();
            }
        });

        // Expiry times in the list are always printed in Asia/Shanghai time, whatever the device's
        // time zone.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        GlobalDatas.getInstance().businessWSProxy.addMessageReceiver(buySuccessMessageReceiver);
    }

    //请求购买会议室
    private void requestBuyRoom(String modelId) {
        // Any reply goes to OnBuyRoomCallback, which dismisses the spinner, so callers show it
        // first.
        BuyRoomRequest buyRoomRequest = new BuyRoomRequest(modelId);
        buyRoomRequest.request(onBuyRoomCallback);
    }

    //请求客服信息
    private void requestAgentInfo() {
        progressDialog.show();
        GetAgentInfoRequest getAgentInfoRequest = new GetAgentInfoRequest();
        getAgentInfoRequest.request(new RequestCallback() {
            @Override
            public void onResponse(final ResponseData responseData) {
                // Code 0 means success, and data then holds an AgentInfo; otherwise the server's
                // error message is shown.
                if (responseData.code == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            final AgentInfo agentInfo = (AgentInfo) responseData.data;
                            // The list is hidden while the agent dialog is up; the agent dialog's
                            // dismiss listener shows it again.
                            dialogConferenceList.dismiss();
                            agentDialog.show();
                            agentDialog.setAgentInfo(agentInfo);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ErrorToast.showError(responseData.errorMessage,activity);
                        }
                    });
                }
            }
        });
    }


    //刷新Room List
    public void update(){
        if(roomListAdapter != null) {
            roomListAdapter.notifyDataSetChanged();
        }
    }

    //设置房间数据
    public void setPrivateRoomDataList(List<PrivateRoomData> privateRoomDataList){
        // The adapter keeps this exact list object rather than a copy, so clear() later empties
        // the caller's list as well.
        if(roomListAdapter != null) {
            roomListAdapter.setData(privateRoomDataList);
        }
    }

    private class OpenRoomCallback implements RequestCallback{

        @Override
        public void onResponse(final ResponseData responseData) {
            // 100100 means the room has to be bought before it can be opened. The spinner stays up
            // until the buy reply dismisses it.
            if(responseData.code == 100100){   //需要购买会议室
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //请求购买房间
                        isNeed2OpenRoom = true;
                        requestBuyRoom(selectedPrivateRoomData.modelId);
                    }
                });
            }else if(responseData.code == 0){
                final OpenRoomData openRoomData = (OpenRoomData) responseData.data;

                // The list dialog's callback is told about each successful open, always with true.
                // This happens before the selected room and the OpenRoomData fields below are
                // updated.
                if(dialogConferenceList.getOnRequestEnterRoomCallback() != null){
                    dialogConferenceList.getOnRequestEnterRoomCallback().onRoomOpend(openRoomData,true);
                }

                // The local room entry is refreshed from the server copy, and the typed room name
                // plus selfRoom=true are written into the same OpenRoomData object passed to the
                // callback.
                if(selectedPrivateRoomData != null &&
                        openRoomData != null && openRoomData.privateRoomData != null){
                    selectedPrivateRoomData.set(openRoomData.privateRoomData);
                    openRoomData.roomName = openConferenceDialog.getRoomName();
                    openRoomData.selfRoom = true;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            dialogConferenceList.dismiss();
                        }
                    });
                }
            }else{
                // Any code other than 0 or 100100 is shown as an error toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage,activity);
                    }
                });
            }
        }
    }

    //打开/加入会议室(包含验证)
    private class OnSureEnterConferenceClick implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, confirmed or not. Resetting the flag here stops an older
            // pending purchase from triggering an open later.
            isNeed2OpenRoom = false;
            dialogConferenceList.show();
            // Opens a room only if the user confirmed in the detail dialog.
            if(openConferenceDialog.isSureEnter()){
                openRoom();
            }
        }
    }

    /**
     * A phone is asked whether to sync only when a board is open and connected. A pad in that
     * state goes straight to the sync path, and with no connected board the open goes ahead
     * without a sync.
     */
    private void openRoom(){
        if(GlobalDatas.getInstance().conference.openRoomData != null && GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()){
            if(!PlatformUtils.isPadDevice()) {
                messageDialog.show();
                messageDialog.setMessage("同步当前黑板到会议室？");
                messageDialog.setCancelText("不同步");
                messageDialog.setSureText("同步");
                messageDialog.setOnSureExitClickListener(new OnSureSyncCloudWhiteboard2RoomClick());
                messageDialog.setOnCancelClickListener(new OnCancelSyncCloudWhiteboard2RoomClick());
            }else{
                sureOpenRoom(true);
            }
        }else{
            sureOpenRoom(false);
        }
    }

    /**
     * A sync saves the current board first and passes its record reference: recordToken on a
     * phone, openedRecordId on a pad. A pad with an open board always takes the saving path
     * whatever isSync is.
     */
    private void sureOpenRoom(boolean isSync){
        // The spinner stays up until openRoomCallback, or the buy reply after a 100100, dismisses
        // it.
        progressDialog.show();

        String roomPassword = openConferenceDialog.getPassword();
        String roomName = openConferenceDialog.getRoomName();
        String nickname = openConferenceDialog.getNickName();

        if (!PlatformUtils.isPadDevice()) {
            if (isSync) {
                // A phone sync asks the media manager to save, then sends the recordToken already
                // held in openRoomData.
                GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestSave();
                OpenRoomRequest3 openRoomRequest3 = new OpenRoomRequest3(roomPassword, selectedPrivateRoomData.roomCode, nickname, roomName,
                        GlobalDatas.getInstance().conference.openRoomData.recordToken);
                openRoomRequest3.request(openRoomCallback);
            } else {
                OpenRoomRequest3 openRoomRequest3 = new OpenRoomRequest3(roomPassword, selectedPrivateRoomData.roomCode, nickname, roomName);
                openRoomRequest3.request(openRoomCallback);
            }
        }else{
            OpenRoomData opened = GlobalDatas.getInstance().conference.openRoomData;
            if (opened != null) {
                GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestSave();
            }
            // -1 is sent as the record id when no board is open.
            OpenPadConferenceRoomRequest openPadConferenceRoomRequest = new OpenPadConferenceRoomRequest(roomPassword, selectedPrivateRoomData.roomCode,
                    nickname, roomName, opened == null ? -1 : opened.openedRecordId);
            openPadConferenceRoomRequest.request(openRoomCallback);
        }
    }

    //同步黑板到会议室
    private class OnSureSyncCloudWhiteboard2RoomClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            sureOpenRoom(true);
        }
    }
    //不同步黑板到会议室
    private class OnCancelSyncCloudWhiteboard2RoomClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            sureOpenRoom(false);
        }
    }


    //购买房间回调
    private class OnBuyRoomCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            if(responseData.code != 0){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage,activity);
                    }
                });
            }else{
                final JSONObject jsonObject = (JSONObject) responseData.data;
                final String url = jsonObject.getString("url");
                // expire is divided by 60 below with integer division. For example, 600 shows "10"
                // minutes and 90 shows "1".
                final int expireTime = jsonObject.getInteger("expire");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The URL is set before show(), and the texts are applied before
                        // updateViewByData refreshes the dialog.
                        buyRoomQRDialog.setURL(url);
                        buyRoomQRDialog.show();
                        buyRoomQRDialog.setMessage("扫描上面二维码了解详情及购买");
                        buyRoomQRDialog.setMessage1("二维码"+(expireTime/60)+"分钟后失效");
                        buyRoomQRDialog.updateViewByData();
                    }
                });
            }
        }
    }

    //购买房间成功
    private class BuySuccessMessageReceiver extends WSMessgeReceiver{
        public BuySuccessMessageReceiver(){
            // Subscribes this receiver only to the /roomOrder address.
            setRecieveAddresses(new String[]{"/roomOrder"});
        }

        @Override
        public boolean onMessage(WSMessage wsMessage) {
            // Only /roomOrder messages that carry a "room" entry change anything.
            if(wsMessage.address.equals("/roomOrder")){
                if(wsMessage.body.containsKey("room")){
                    final PrivateRoomData privateRoomData = (PrivateRoomData) wsMessage.body.get("room");
                    // Every list room with the same modelId is overwritten in place on the UI
                    // thread, then the list is redrawn.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < roomListAdapter.getCount(); i++) {
                                PrivateRoomData roomData = (PrivateRoomData) roomListAdapter.getItem(i);
                                if (roomData.modelId.equals(privateRoomData.modelId)) {
                                    roomData.set(privateRoomData);
                                }
                            }
                            if (buyRoomQRDialog != null && buyRoomQRDialog.isShowing()) {
                                buyRoomQRDialog.dismiss();
                            }
                            ErrorToast.showError("购买会议室成功",activity);
                            roomListAdapter.notifyDataSetChanged();
                        }
                    });
                    // This is queued after the update runnable, so openRoom runs only after the
                    // matching rooms have been refreshed.
                    if(isNeed2OpenRoom){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openRoom();
                            }
                        });
                    }
                }
            }
            return false;
        }
    }

    //房间项的点击监听
    private class OnRoomItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // getItem returns null for an out-of-range position, and the check below returns early
            // in that case.
            PrivateRoomData privateRoomData = (PrivateRoomData) roomListAdapter.getItem(i);
            if (privateRoomData == null) return;                //如果点击为空，直接返回
            selectedPrivateRoomData = privateRoomData;          //当前选中的项

            // Buying is needed when the room needs purchase, or when it expired without ever being
            // used. A room that expired after one use goes to the detail dialog instead, matching
            // the list's "click to enter and activate" label.
            if(selectedPrivateRoomData.isNeed2Buy() ||
                    (selectedPrivateRoomData.isOutOfDate() && !selectedPrivateRoomData.isUsedByOnce())) {
                progressDialog.show();
                //设置二维码对话框的房间数据
                buyRoomQRDialog.setPrivateRoomData(selectedPrivateRoomData);
                //请求购买房间
                requestBuyRoom(selectedPrivateRoomData.modelId);
            }else{
                // The list is hidden while the detail dialog is open; that dialog's dismiss
                // listener shows it again.
                dialogConferenceList.dismiss();
                openConferenceDialog.show();
                openConferenceDialog.setPrivateRoomData(selectedPrivateRoomData);
            }
        }
    }

    //列表项
    private class RoomListAdapter extends BaseAdapter {
        /**
         * Holds the caller's list by reference and may be null; null is treated as empty.
         */
        private List<PrivateRoomData> listData;

        public void clear(){
            if(listData != null){
                listData.clear();
            }
        }

        //设置列表数据
        public void setData(List<PrivateRoomData> listData){
            this.listData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(listData == null) return 0;
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            if(listData == null) return null;
            if(i >= 0 && i < listData.size()){
                return listData.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Item ids are not used, so every item returns 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ConferenceItemViewHolder viewHolder = null;

            // Rows are recycled: a new row is inflated once and its views are cached in the tag,
            // and later calls reuse the cached holder.
            if(view == null){
                viewHolder = new ConferenceItemViewHolder();
                view = activity.getLayoutInflater().inflate(R.layout.item_conferenceroom,null);
                viewHolder.textViewRoomName = (TextView) view.findViewById(R.id.textview_conferencename);
                viewHolder.contentView = view;
                viewHolder.textviewState = (TextView) view.findViewById(R.id.textview_state);
                viewHolder.textViewRoomCode = (TextView) view.findViewById(R.id.textview_roomcode);
                viewHolder.textViewExpireTime = (TextView) view.findViewById(R.id.textview_roomexpiretime);
                viewHolder.imageViewBg = (ImageView) view.findViewById(R.id.imageview_bg);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ConferenceItemViewHolder) view.getTag();
            }
            PrivateRoomData roomData = listData.get(i);
            viewHolder.textViewRoomName.setText(roomData.roomName);
            // Both lines are hidden first because a recycled row keeps whatever the previous room
            // set.
            viewHolder.textViewRoomCode.setVisibility(View.GONE);
            viewHolder.textViewExpireTime.setVisibility(View.GONE);

            if(roomData.roomCode != null && !roomData.roomCode.equals("")){
                viewHolder.textViewRoomCode.setText("会议室号: "+roomData.roomCode);
                viewHolder.textViewRoomCode.setVisibility(View.VISIBLE);
            }
            // An expired room used once shows the activation hint. Otherwise the expiry comes from
            // getMachineExpireTime, read as epoch milliseconds.
            if(roomData.isUsedByOnce() && roomData.isOutOfDate()) {
                viewHolder.textViewExpireTime.setVisibility(View.VISIBLE);
                viewHolder.textViewExpireTime.setText("点击进入会议室激活");
            }else{
                Date date = new Date(roomData.getMachineExpireTime());
                viewHolder.textViewExpireTime.setText("到期时间:"+simpleDateFormat.format(date));
                viewHolder.textViewExpireTime.setVisibility(View.VISIBLE);
            }
            if(roomData.bgImage != null && !roomData.bgImage.equals("")) {
                Glide.with(viewHolder.imageViewBg).load(roomData.bgImage).into(viewHolder.imageViewBg);
            }else{
                // Clears the image so a recycled row does not keep the previous room's background.
                Glide.with(viewHolder.imageViewBg).clear(viewHolder.imageViewBg);
            }
            // An unbought room, or one expired unused, overrides the expiry text with a buy prompt
            // and a red state. Bought rooms get green "in progress" or "idle".
            if (!roomData.isBuyed() || (roomData.isOutOfDate() && !roomData.isUsedByOnce())) {
                viewHolder.textViewExpireTime.setVisibility(View.VISIBLE);
                viewHolder.textViewExpireTime.setText("点击购买");

                viewHolder.textviewState.setBackgroundColor(Color.parseColor("#FF0000"));
                viewHolder.textviewState.setText("需购买");
            } else {
                if(roomData.isRoomOpen()) {
                    viewHolder.textviewState.setBackgroundColor(Color.parseColor("#278F2C"));
                    viewHolder.textviewState.setText("进行中");
                }else{
                    viewHolder.textviewState.setBackgroundColor(Color.parseColor("#278F2C"));
                    viewHolder.textviewState.setText("空闲");
                }
            }

            return view;
        }

        //view的缓存类
        private class ConferenceItemViewHolder{
            public View contentView;
            public TextView textViewRoomName;
            public TextView textviewState;
            public TextView textViewRoomCode;
            public TextView textViewExpireTime;
            public ImageView imageViewBg;
        }
    }


    //region ------------------------------控件数据-------------------------------

    private View viewOpenConference;

    private View viewJoinConference;

    private HorizontalListView listViewRoomList;

    private Button buttonJoinConference;

    private Button buttonOpenConference;

    /**
     * Created once in the constructor and shared by every getView call.
     */
    private SimpleDateFormat simpleDateFormat;

    //endregion

    public void init(){

    }


    /**
     * Empties the list given to setPrivateRoomDataList without notifying the adapter; call
     * update() to redraw.
     */
    public void clear() {
        if(roomListAdapter != null){
            roomListAdapter.clear();
        }
    }
}
