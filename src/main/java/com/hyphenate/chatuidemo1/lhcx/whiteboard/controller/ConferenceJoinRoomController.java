/*
 * Runs the join-room part of a conference room list dialog: it reads the room number, nickname and
 * password fields, sends a join request, and on success passes the room data to the dialog's
 * enter-room callback. It also fills a grid of collected rooms. Tapping an entry asks for
 * confirmation, then fills the room number and joins; each entry's edit and delete buttons send
 * requests and update the grid when they succeed. A message handler registered in the constructor
 * adds and removes entries when "collectionroom_add" and "collectionroom_del" messages arrive.
 * Dialog and grid changes from request responses and messages are posted to the owner activity's
 * UI thread with runOnUiThread.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceRoomListDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.EditTextDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.CollectionRoom;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeleteCollectionRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.EditCollectionRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.JoinRoomRequest3;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入房间
 */
public class ConferenceJoinRoomController {
    private static final String TAG = "ConferenceJoinRoomController";
    /**
     * Each listener, and the join callback, is one instance created with the controller and reused
     * for every click and every join request.
     */
    private OnJoinRoomClickListener onJoinRoomClickListener = new OnJoinRoomClickListener();
    private OnSureJoinRoomClickListener onSureJoinRoomClickListener = new OnSureJoinRoomClickListener();
    private OnGridItemClickListener onGridItemClickListener = new OnGridItemClickListener();
    private JoinRoomCallback joinRoomCallback = new JoinRoomCallback();
    /**
     * Created on the first edit click and reused after that; its sure listener is replaced on each
     * edit click.
     */
    private EditTextDialog modifyAliasDialog;  /*修改备注对话框*/
    private MessageDialog deleteCollectMessageDialog;  /*取消收藏确认对话框*/
    private ConferenceRoomListDialog dialogConferenceList;
    private EditText editTextRoomNumber;  /*会议号*/
    private EditText editTextRoomNickName;  /*用户昵称*/
    private EditText editTextRoomPassword;  /*会议密码*/
    private View viewJoinConference;  /*加入会议布局*/
    private View viewOpenConference;  /*创建会议布局*/
    private Button buttonOpenConference;  /*创建会议按钮*/
    private Button buttonJoinConference;  /*加入会议按钮*/
    private GridView gridViewCollectionRooms;  /*收藏会议室列表*/
    private ProgressDialog progressDialog;
    /**
     * The same listener is set on every grid item's content view; it finds its room through the
     * view holder stored as that view's tag.
     */
    private OnCollectRoomClick onCollectRoomClick = new OnCollectRoomClick();  /*会议室列表点击回调*/
    /**
     * Confirmation shown before joining a collected room; its sure button runs
     * OnSureJoinRoomClickListener.
     */
    private MessageDialog messageDialog;
    private GridViewAdapter gridViewAdapter;  /*收藏会议室列表Adapter*/
    private RoomInfoMessageHandler roomInfoMessageHandler = new RoomInfoMessageHandler();
    /**
     * Set by OnCollectRoomClick just before messageDialog is shown, and read when the join is
     * confirmed.
     */
    private CollectionRoom selectedCollectRoom; /*选中的收藏会议室*/
    private OnCollectionEditClick onCollectionEditClick = new OnCollectionEditClick();
    private OnCollectionDeleteClick onCollectionDeleteClick = new OnCollectionDeleteClick();

    /**
     * Looks up all views in the dialog, so the dialog's content must already contain these ids; a
     * missing open button or join button makes the setOnClickListener calls below fail.
     */
    public ConferenceJoinRoomController(Activity activity, ConferenceRoomListDialog dialogConferenceList) {
        this.dialogConferenceList = dialogConferenceList;
        this.editTextRoomNumber = dialogConferenceList.findViewById(R.id.edittext_number);
        this.editTextRoomNickName = dialogConferenceList.findViewById(R.id.edittext_usernick);
        this.editTextRoomPassword = dialogConferenceList.findViewById(R.id.edittext_password);
        this.viewJoinConference = dialogConferenceList.findViewById(R.id.layout_joinconference);
        this.viewOpenConference = dialogConferenceList.findViewById(R.id.layout_openconference);
        this.buttonOpenConference = dialogConferenceList.findViewById(R.id.button_openroom);
        this.buttonJoinConference = dialogConferenceList.findViewById(R.id.button_join2room);
        // Switches the dialog from the join panel to the open panel: it hides the open button and
        // the join layout and shows the join button and the open layout.
        this.buttonOpenConference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOpenConference.setVisibility(View.GONE);
                viewJoinConference.setVisibility(View.GONE);
                buttonJoinConference.setVisibility(View.VISIBLE);
                viewOpenConference.setVisibility(View.VISIBLE);
            }
        });
        // The join button runs the field checks in OnJoinRoomClickListener before any request is
        // sent.
        this.dialogConferenceList.findViewById(R.id.button_joinvoiproom).setOnClickListener(onJoinRoomClickListener);
        this.gridViewCollectionRooms = dialogConferenceList.findViewById(R.id.gridview_collection);
        this.gridViewAdapter = new GridViewAdapter();
        this.gridViewCollectionRooms.setAdapter(this.gridViewAdapter);
        // One progress dialog serves every request here; it is shown before each request and
        // dismissed on the UI thread in every response branch.
        this.progressDialog = new ProgressDialog(activity);
        this.messageDialog = new MessageDialog(activity);
        this.messageDialog.setOnSureExitClickListener(this.onSureJoinRoomClickListener);
        // Needs the global conference and its wsProxy to exist when the controller is built; from
        // then on the add and del messages change the grid.
        GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver().addMessageHandler(this.roomInfoMessageHandler);
    }

    /**
     * Call after construction: it puts the logged-in user's nickname in the nickname field and
     * attaches the grid item listener.
     */
    public void init() {
        //设置会议昵称为登录的用户昵称
        if (GlobalDatas.getInstance().userInfo != null) {
            editTextRoomNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
        }
        this.gridViewCollectionRooms.setOnItemClickListener(this.onGridItemClickListener);
    }

    /**
     * Resets the nickname to the logged-in user's nickname and clears the password, but keeps the
     * room number.
     */
    public void update() {
        //设置会议昵称为登录的用户昵称
        if (GlobalDatas.getInstance().userInfo != null) {
            editTextRoomNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
        }
        editTextRoomPassword.setText("");
    }

    /**
     * Empties the adapter's list in place, and that list is the one passed to
     * setGridViewCollectionRooms, so the caller's list is emptied too.
     */
    public void clear() {
        gridViewAdapter.clear();
    }

    /**
     * The adapter keeps this list object itself, so later add and remove calls change the caller's
     * list.
     */
    public void setGridViewCollectionRooms(List<CollectionRoom> collectionRooms) {
        this.gridViewAdapter.setCollectionRoomList(collectionRooms);
    }

    /**
     * Sends the fields' text as typed, without trimming; the response goes to the shared
     * joinRoomCallback.
     */
    private void requestJoinRoom() {
        this.progressDialog.show();
        new JoinRoomRequest3(
                editTextRoomNumber.getEditableText().toString(),
                editTextRoomNickName.getEditableText().toString(),
                editTextRoomPassword.getEditableText().toString()).request(joinRoomCallback);
    }

    private class JoinRoomCallback implements RequestCallback {
        @Override
        public void onResponse(ResponseData responseData) {
            // Code 0 means success, and the data is then cast to OpenRoomData.
            if (responseData.code == 0) {
                OpenRoomData data = (OpenRoomData) responseData.data;
                // The room code comes from the field text read at response time, so edits made
                // while the request was pending are used.
                data.roomCode = editTextRoomNumber.getEditableText().toString();

                // Marks the room as collected if any grid entry has the same code; for example,
                // field "123456" and an entry with roomCode "123456" give isCollected true. The
                // loop does not stop at the first match.
                for (int i = 0; i < gridViewAdapter.getCount(); i++){
                    CollectionRoom collectionRoom = (CollectionRoom) gridViewAdapter.getItem(i);
                    if (collectionRoom != null){
                        if (data.roomCode.equals(collectionRoom.roomCode)){
                            data.isCollected = true;
                        }
                    }
                }

                // Runs on whatever thread delivered the response, before the dialogs are
                // dismissed.
                if (dialogConferenceList.getOnRequestEnterRoomCallback() != null) {
                    dialogConferenceList.getOnRequestEnterRoomCallback().onRoomOpend(data, true);
                }
                // The global openRoomData must already exist, because its roomCode is assigned
                // here.
                GlobalDatas.getInstance().conference.openRoomData.roomCode = editTextRoomNumber.getText().toString();
                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        dialogConferenceList.dismiss();
                    }
                });
            } else if (responseData.code == 66601302){
                // This code and every other non-zero code do the same thing: dismiss the progress
                // dialog and show the server's errorMessage.
                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, dialogConferenceList.getOwnerActivity());
                    }
                });
            } else {
                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, dialogConferenceList.getOwnerActivity());
                    }
                });
            }
        }
    }

    /**
     * Backed by collectionRoomList, which stays null until a list is set or a room is added; a
     * null list counts as empty.
     */
    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (this.collectionRoomList == null) {
                return 0;
            }
            return this.collectionRoomList.size();
        }

        @Override
        public Object getItem(int position) {
            if (this.collectionRoomList == null) {
                return null;
            }
            // Out-of-range positions give null, and every caller in this class checks for null.
            if (position >= 0 && position < this.collectionRoomList.size()) {
                return this.collectionRoomList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // All items report id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new view gets its child views looked up once and stores the
            // holder as its tag, and a recycled view reads the holder back.
            GrideViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)dialogConferenceList.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_collectionroom, null);
                holder = new GrideViewHolder();

                holder.textViewCode = convertView.findViewById(R.id.textview_roomcode);
                holder.textViewAlias = convertView.findViewById(R.id.textview_alias);
                holder.buttonEdit = convertView.findViewById(R.id.button_edit);
                holder.buttonDelete = convertView.findViewById(R.id.button_delete);
                convertView.setTag(holder);
            } else {
                holder = (GrideViewHolder) convertView.getTag();
            }
            // Listeners and positions are set again on every bind because a recycled view may now
            // show a different position. The content click reads the position from the holder, and
            // the buttons read it from their own tags.
            holder.contentView = convertView;
            holder.contentView.setOnClickListener(onCollectRoomClick);
            holder.position = position;

            holder.buttonEdit.setTag(position);
            holder.buttonEdit.setOnClickListener(onCollectionEditClick);

            holder.buttonDelete.setTag(position);
            holder.buttonDelete.setOnClickListener(onCollectionDeleteClick);

            // No null check on the list here: GridView only asks for positions below getCount,
            // which is 0 when the list is null.
            CollectionRoom collectionRoom = this.collectionRoomList.get(position);
            holder.textViewCode.setText(collectionRoom.roomCode);

            // The alias line is hidden when the alias is null or empty, so the entry shows only
            // the room code.
            if (collectionRoom.alias == null || collectionRoom.alias.equals("")){
                holder.textViewAlias.setVisibility(View.GONE);
            } else {
                holder.textViewAlias.setVisibility(View.VISIBLE);
                holder.textViewAlias.setText(collectionRoom.alias);
            }
            return convertView;
        }

        public void clear() {
            if (collectionRoomList != null) {
                collectionRoomList.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference, so a later clear or remove changes the list passed in.
         */
        public void setCollectionRoomList(List<CollectionRoom> collectionRoomList) {
            this.collectionRoomList = collectionRoomList;
            notifyDataSetChanged();
        }
        /**
         * List.remove drops only the first element equal to the given room.
         */
        public void removeCollectionRoom(CollectionRoom collectionRoom) {
            if (collectionRoomList == null){
                return;
            }
            collectionRoomList.remove(collectionRoom);
            notifyDataSetChanged();
        }

        /**
         * Creates the list on first use, so adding works even if setCollectionRoomList was never
         * called.
         */
        public void addCollectionRoom(CollectionRoom collectionRoom) {
            if (collectionRoomList == null){
                collectionRoomList = new ArrayList<CollectionRoom>();
            }
            collectionRoomList.add(collectionRoom);
            notifyDataSetChanged();
        }

        private List<CollectionRoom> collectionRoomList;
        private class GrideViewHolder {
            public View contentView;
            public TextView textViewCode, textViewAlias;
            public View buttonEdit, buttonDelete;
            public int position;
        }
    }

    /**
     * The two action names added to handleredAction are the messages this handler takes.
     */
    private class RoomInfoMessageHandler extends MessageHandler {

        public RoomInfoMessageHandler() {
            this.handleredAction.add("collectionroom_add");
            this.handleredAction.add("collectionroom_del");
        }

        @Override
        public boolean handlerMessage(HandlerMessage handlerMessage) {
            // The message data is cast to CollectionRoom and appended on the UI thread with no
            // duplicate check, so a repeated message adds a second entry.
            if (handlerMessage.action.equals("collectionroom_add")) {
                final CollectionRoom collectionRoom = (CollectionRoom)handlerMessage.data;
                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridViewAdapter.addCollectionRoom(collectionRoom);
                    }
                });
            } else if (handlerMessage.action.equals("collectionroom_del")) {
                // For deletion the message data is a room code string, not a CollectionRoom.
                final String roomCode = (String)handlerMessage.data;
                // The list is read and changed on the UI thread. Matches are collected first, and
                // every entry whose roomCode matches gets its own removal.
                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<CollectionRoom> matches = new ArrayList<CollectionRoom>();
                        // The count is read once, and removals wait until the loop ends, so the
                        // indices stay valid. For example, entries A(111), B(222) and C(111) with
                        // code "111" match A and C, and the two removals leave B.
                        int count = gridViewAdapter.getCount();
                        for (int i = 0; i < count; i++){
                            CollectionRoom collectionRoom = (CollectionRoom)gridViewAdapter.getItem(i);
                            if (collectionRoom != null && collectionRoom.roomCode.equals(roomCode)) {
                                matches.add(collectionRoom);
                            }
                        }
                        for (CollectionRoom collectionRoom : matches) {
                            gridViewAdapter.removeCollectionRoom(collectionRoom);
                        }
                    }
                });
            }
            //处理完成
            return true;
        }
    }

     /**
      * Finds the room from the position stored in the button's tag; the dialog's sure listener is
      * replaced on each click so it captures this room.
      */
     private class OnCollectionEditClick implements View.OnClickListener{
         @Override
         public void onClick(View view) {
             int position = (int)view.getTag();
             final CollectionRoom collectionRoom = (CollectionRoom)gridViewAdapter.getItem(position);
             if (collectionRoom == null) {
                 return;
             }
             if (modifyAliasDialog == null) {
                 modifyAliasDialog = new EditTextDialog(dialogConferenceList.getOwnerActivity());
             }
             modifyAliasDialog.show();
             modifyAliasDialog.setContent("");
             modifyAliasDialog.setEditTextHint("请输入收藏会议室备注");
             modifyAliasDialog.setButtonCancelText("取消修改");
             modifyAliasDialog.setOnSureListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // The request is skipped when nothing was entered and the room had no alias,
                     // or when the new text equals the current alias. For example, alias null with
                     // input "" sends nothing, and alias "A" with input "B" sends a request.
                     if (!(modifyAliasDialog.getContent().equals("") && collectionRoom.alias == null)){
                         if (!modifyAliasDialog.getContent().equals(collectionRoom.alias)) {
                             //修改收藏会议室备注请求
                             progressDialog.show();
                             (new EditCollectionRoomRequest(collectionRoom.roomCode, modifyAliasDialog.getContent())).request(new RequestCallback() {
                                 @Override
                                 public void onResponse(ResponseData responseData) {
                                     if (responseData.code == 0) {
                                         dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 progressDialog.dismiss();
                                                 // On success the alias is read from the dialog again
                                                 // and written into the room object held in the list,
                                                 // and the grid is redrawn.
                                                 collectionRoom.alias = modifyAliasDialog.getContent();
                                                 gridViewAdapter.notifyDataSetChanged();
                                                 ErrorToast.showError("修改收藏备注成功", dialogConferenceList.getOwnerActivity());
                                             }
                                         });
                                     } else {
                                         dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 progressDialog.dismiss();
                                                 ErrorToast.showError(responseData.errorMessage,  dialogConferenceList.getOwnerActivity());
                                             }
                                         });
                                     }
                                 }
                             });
                         }
                     }
                 }
             });
         }
     }

    /**
     * Asks for confirmation with the room code in the message; the sure listener is replaced on
     * each click so it deletes the room that was clicked.
     */
    private class OnCollectionDeleteClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int position = (int)view.getTag();
            final CollectionRoom collectionRoom = (CollectionRoom)gridViewAdapter.getItem(position);
            if (collectionRoom == null) {
                return;
            }
            if (deleteCollectMessageDialog == null){
                deleteCollectMessageDialog = new MessageDialog(dialogConferenceList.getOwnerActivity());
            }
            deleteCollectMessageDialog.show();
            deleteCollectMessageDialog.setMessage("是否取消收藏的房间" + collectionRoom.roomCode + "?");
            deleteCollectMessageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //删除收藏会议室请求
                    progressDialog.show();
                    (new DeleteCollectionRoomRequest(collectionRoom.roomCode)).request(new RequestCallback() {
                        @Override
                        public void onResponse(ResponseData responseData) {
                            if (responseData.code == 0){
                                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // Removes this room object itself; a later
                                        // collectionroom_del message for the same code then finds
                                        // only other entries with that code.
                                        gridViewAdapter.removeCollectionRoom(collectionRoom);
                                        ErrorToast.showError("取消收藏会议室" + collectionRoom.roomCode + "成功", dialogConferenceList.getOwnerActivity());
                                    }
                                });
                            } else {
                                dialogConferenceList.getOwnerActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ErrorToast.showError("取消收藏会议室" + collectionRoom.roomCode + "失败," + responseData.errorMessage, dialogConferenceList.getOwnerActivity());
                                    }
                                });
                            }
                        }
                    });


                }
            });

        }
    }

    /**
     * The view's tag is the holder set in getView, and its position is the one from the latest
     * bind.
     */
    private class OnCollectRoomClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GridViewAdapter.GrideViewHolder holder = (GridViewAdapter.GrideViewHolder)(view.getTag());
            CollectionRoom collectionRoom = (CollectionRoom)gridViewAdapter.getItem(holder.position);
            if (collectionRoom == null) {
                return;
            }
            // Remembered so the confirmation's sure button knows which room to join.
            selectedCollectRoom = collectionRoom;
            messageDialog.show();
            messageDialog.setMessage("是否加入会议室" + collectionRoom.roomCode);
        }
    }

    private class OnGridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Puts the selected room's code in the room number field and fills an empty nickname from the
     * logged-in user when one exists. It then joins without the checks in OnJoinRoomClickListener,
     * using whatever is in the password field.
     */
    private class OnSureJoinRoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            editTextRoomNumber.setText(selectedCollectRoom.roomCode);
            if ((editTextRoomNickName.getText().toString() == null || editTextRoomNickName.getText().toString().equals(""))
                    && GlobalDatas.getInstance().userInfo != null){
                editTextRoomNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
            }
            requestJoinRoom();
        }
    }

    /**
     * Checks the room number first and then the nickname, showing one message at a time. For
     * example, both fields empty shows only the room-number prompt. The password is not checked.
     */
    private class OnJoinRoomClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String userNick = editTextRoomNickName.getText().toString();
            String confNum = editTextRoomNumber.getText().toString();
            if (confNum != null && !confNum.equals("")) {
                if (userNick != null && !userNick.equals("")) {
                    /*加入会议请求*/
                    requestJoinRoom();
                } else {
                    ErrorToast.showError("请输入昵称", dialogConferenceList.getOwnerActivity());
                }
            } else {
                ErrorToast.showError("请输入会议号", dialogConferenceList.getOwnerActivity());
            }
        }
    }


}
