/*
 * Builds and runs the blackboard picker shown inside a dialog. setBlackBoardList stores a list,
 * and updateBlackBoardList lays it out as rows of three item views followed by an add button.
 * Tapping an item, its detail or delete button, or the add button records the chosen board in
 * selectdBlackboard and opens a confirm, history or new-board dialog; confirming sends a load,
 * delete or add request. Each request callback moves to the owner activity's UI thread and
 * dismisses the shared progress dialog. It then redraws the list, moves the in-use mark through
 * GlobalDatas, or shows an error toast.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.BlackboardHistoryDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.NewBlackboardDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.AddNewBlackboardRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeleteBlackboardRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoadBlackboardRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MyBlackboardController {
    /**
     * Items per row. In updateBlackBoardList slot i goes to row i / 3, and every slot with i % 3
     * != 0 gets a left margin.
     */
    private static final int MAX_BLACKBOARD_PERLINE = 3;
    private Dialog dialog;
    private LayoutInflater inflater;

    /**
     * Source for updateBlackBoardList. setBlackBoardList replaces the reference outright, so the
     * controller draws the very list the caller passes.
     */
    private List<BlackBoard> blackBoardList = new ArrayList<BlackBoard>();

    /**
     * Pixel sizes read once from dimension resources in the constructor: the left gap between
     * items in a row, the top gap between rows, and the add button's fixed width.
     */
    private int childViewMarginLeft;
    private int childViewMarginTop;
    private int addButtonWidth;

    private ViewGroup blackBoardViewGroup;
    /**
     * One listener instance serves every item view, because each listener reads its board back
     * from the clicked view's tag.
     */
    private OnChildViewClick onChildViewClick = new OnChildViewClick();
    private OnChildViewDeleteClick onChildViewDeleteClick = new OnChildViewDeleteClick();
    private OnChildViewDetailClick onChildViewDetailClick = new OnChildViewDetailClick();
    private OnSureAddBlackboard onSureAddBlackboard = new OnSureAddBlackboard();

    /**
     * Board picked by the latest item, detail or delete click. The confirm listeners and request
     * callbacks read it later, so a newer click before a request returns changes which board they
     * act on.
     */
    private BlackBoard selectdBlackboard;
    /**
     * Formats BlackBoard.useTime, which new Date treats as epoch milliseconds, in the
     * Asia/Shanghai zone whatever the device zone is.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * These dialogs are created once and reused for every action. progressDialog is shown before
     * each request and dismissed in each callback.
     */
    private ProgressDialog progressDialog;
    private MessageDialog loadWBMessageDialog;
    private NewBlackboardDialog newBlackboardDialog;
    private BlackboardHistoryDialog blackboardHistoryDialog;

    /**
     * The dialog's content must already hold R.id.layout_blackboard, since initViews looks it up
     * only once, here. getOwnerActivity must also be set, because the history dialog and every
     * request callback use it.
     */
    public MyBlackboardController(Dialog dialog){
        this.dialog = dialog;
        inflater = this.dialog.getLayoutInflater();
        childViewMarginLeft = this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.myblackboard_item_marginleft);
        childViewMarginTop = this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.myblackboard_content_margintop);
        addButtonWidth =this.dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.myblackboard_addbutton_width);

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        progressDialog = new ProgressDialog(this.dialog.getContext());
        loadWBMessageDialog = new MessageDialog(this.dialog.getContext());
        newBlackboardDialog = new NewBlackboardDialog(this.dialog.getContext());
        blackboardHistoryDialog = new BlackboardHistoryDialog(this.dialog.getContext());
        blackboardHistoryDialog.setOwnerActivity(this.dialog.getOwnerActivity());
        // Dismissing the history dialog either applies a board loaded from it or reopens this
        // picker.
        blackboardHistoryDialog.setOnDismissListener(new OnBlackboardHistoryDialogDissmiss());
        initViews();
    }

    private void initViews(){
        blackBoardViewGroup = (ViewGroup)this.dialog.findViewById(R.id.layout_blackboard);
    }

    public void setBlackBoardList(List<BlackBoard> blackBoardList){
        this.blackBoardList = blackBoardList;
        updateBlackBoardList();
    }

    /**
     * Rebuilds every view from scratch. Rows are LinearLayouts tagged with their row number, and
     * the loop runs size + 1 times so the last slot holds the add button. With four boards, slots
     * 0-2 fill row 0, slot 3 starts row 1 with a top margin, and slot 4 puts the add button beside
     * it with a left margin. An empty list yields one row with only the button.
     */
    public void updateBlackBoardList(){
        blackBoardViewGroup.removeAllViews();
        ViewGroup childViewGroup = null;

        // one extra slot at the end for the "add blackboard" button
        for(int i = 0; i < (blackBoardList.size() + 1); i++){
            // Slot 0 always opens a row, so childViewGroup is set before any view is added to it.
            if(i % MAX_BLACKBOARD_PERLINE == 0){
                childViewGroup = createChildViewGroup();
                childViewGroup.setTag(i / MAX_BLACKBOARD_PERLINE);
                blackBoardViewGroup.addView(childViewGroup, createChildViewGroupParams(i));
            }

            if(i == blackBoardList.size()){
                childViewGroup.addView(createAddBlackboardView(), createAddButtonLayoutParams(i));
            }else{
                childViewGroup.addView(createChildView(blackBoardList.get(i)), createChildLayoutParams(i));
            }
        }
    }

    /**
     * Refreshes only the in-use mark and update time of one item in place, finding it by its
     * BlackBoard tag. If the board has no item in the current layout, nothing changes.
     */
    public void updateBlackboardContent(BlackBoard blackBoard){
        View view = blackBoardViewGroup.findViewWithTag(blackBoard);
        if(view == null){
            return;
        }
        TextView isInUseTextView = (TextView)view.findViewById(R.id.textview_isinuse);
        TextView updateTimeTextView = (TextView)view.findViewById(R.id.textview_updatetime);
        if(blackBoard.lastUse){
            isInUseTextView.setVisibility(View.VISIBLE);
        }else{
            isInUseTextView.setVisibility(View.GONE);
        }
        Date date = new Date(blackBoard.useTime);
        updateTimeTextView.setText("更新于：" + simpleDateFormat.format(date));
    }

    private ViewGroup createChildViewGroup(){
        return new LinearLayout(dialog.getContext());
    }

    private LinearLayout.LayoutParams createChildViewGroupParams(int index){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only rows after the first (slot index 3 and up) get the top gap.
        if(!(index / MAX_BLACKBOARD_PERLINE == 0)){
            params.topMargin = childViewMarginTop;
        }
        return params;
    }

    private View createAddBlackboardView(){
        // Inflated without a parent, so the params passed to addView decide its size.
        View view = inflater.inflate(R.layout.item_addblackboard, null);
        view.setOnClickListener(new OnAddBlackboardClick());
        return view;
    }

    private View createChildView(BlackBoard blackBoard){
        View view = inflater.inflate(R.layout.item_myblackboard, null);
        // The same board is set as the tag of the item and of both buttons, so the shared
        // listeners and updateBlackboardContent can find it again.
        view.setTag(blackBoard);
        View detailButton = view.findViewById(R.id.button_detail);
        View deleteButton = view.findViewById(R.id.button_delete);
        TextView blackboardNameTextView = (TextView)view.findViewById(R.id.textview_blackboardname);
        TextView isInUseTextView = (TextView)view.findViewById(R.id.textview_isinuse);
        TextView updateTimeTextView = (TextView)view.findViewById(R.id.textview_updatetime);
        if(blackBoard.lastUse){
            isInUseTextView.setVisibility(View.VISIBLE);
        }else{
            isInUseTextView.setVisibility(View.GONE);
        }
        Date date = new Date(blackBoard.useTime);
        updateTimeTextView.setText("更新于：" + simpleDateFormat.format(date));

        detailButton.setTag(blackBoard);
        deleteButton.setTag(blackBoard);
        blackboardNameTextView.setText(blackBoard.name);
        view.setOnClickListener(onChildViewClick);
        detailButton.setOnClickListener(onChildViewDetailClick);
        deleteButton.setOnClickListener(onChildViewDeleteClick);
        return view;
    }

    private LinearLayout.LayoutParams createChildLayoutParams(int index){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!(index % MAX_BLACKBOARD_PERLINE == 0)){
            params.leftMargin = childViewMarginLeft;
        }
        return params;
    }

    private LinearLayout.LayoutParams createAddButtonLayoutParams(int index){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(addButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(!(index % MAX_BLACKBOARD_PERLINE == 0)){
            params.leftMargin = childViewMarginLeft;
        }
        // The add button has the fixed dimension width and is centred vertically in its row.
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    private class OnChildViewClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Asks whether to load the tapped board. The sure listener is set on every click, so
            // the dialog runs a load rather than an action left over from an earlier click.
            selectdBlackboard = (BlackBoard)view.getTag();
            loadWBMessageDialog.setMessage("是否加载黑板：" + selectdBlackboard.name);
            loadWBMessageDialog.show();
            loadWBMessageDialog.setOnSureExitClickListener(new OnSureLoadBoardClick());
        }
    }

    private class OnChildViewDetailClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Hides the picker while the history dialog is open; the dismiss listener reopens it
            // unless a board was loaded from history.
            dialog.dismiss();
            BlackBoard blackBoard = (BlackBoard)view.getTag();
            selectdBlackboard = blackBoard;
            blackboardHistoryDialog.setBlackBoard(blackBoard);
            blackboardHistoryDialog.show();
        }
    }

    private class OnChildViewDeleteClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            selectdBlackboard = (BlackBoard)view.getTag();
            // The in-use board cannot be deleted. Its notice replaces any earlier sure listener
            // with null, so the notice carries no load or delete action.
            if(selectdBlackboard.lastUse){
                loadWBMessageDialog.setMessage("当前黑板在使用中，不可删除!!!!");
                loadWBMessageDialog.show();
                loadWBMessageDialog.setOnSureExitClickListener(null);
                return;
            }
            loadWBMessageDialog.setMessage("是否删除黑板：" + selectdBlackboard.name);
            loadWBMessageDialog.show();
            loadWBMessageDialog.setOnSureExitClickListener(new OnSureDeleteBoardClick());
        }
    }

    private class OnAddBlackboardClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            newBlackboardDialog.show();
            // When confirmed, the sure listener reads the typed name and sends the add request.
            newBlackboardDialog.setOnSureClick(onSureAddBlackboard);
        }
    }

    private class OnSureDeleteBoardClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            progressDialog.show();
            // Deletes selectdBlackboard by id. The progress dialog stays up until
            // OnDeleteBoardRequestCallback dismisses it.
            new DeleteBlackboardRequest(selectdBlackboard.id).request(new OnDeleteBoardRequestCallback());
        }
    }

    private class OnSureLoadBoardClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            progressDialog.show();
            // The load request also carries the current room code from GlobalDatas, so a
            // conference with openRoomData must exist by this point.
            new LoadBlackboardRequest(selectdBlackboard.id, GlobalDatas.getInstance().conference.openRoomData.roomCode).request(new OnSwithBoardRequestCallback());
        }
    }

    private class OnSureAddBlackboard implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            progressDialog.show();
            String text = newBlackboardDialog.getEditTextString();
            new AddNewBlackboardRequest(text).request(new OnAddBoardRequestCallback());
        }
    }

    private class OnAddBoardRequestCallback implements RequestCallback{

        @Override
        public void onResponse(ResponseData responseData) {
            // Code 0 means success; any other code shows errorMessage as a toast. On success the
            // new board is put at the front of GlobalDatas.blackBoards on the thread that delivers
            // the response, before the redraw is posted.
            if(responseData.code == 0){
                BlackBoard blackBoard = (BlackBoard)responseData.data;
                GlobalDatas.getInstance().blackBoards.add(0, blackBoard);
                // runOnUiThread keeps the view work on the UI thread, whichever thread delivers
                // the response.
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        updateBlackBoardList();
                    }
                });

            }else{
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, dialog.getContext());
                    }
                });

            }
        }
    }

    private class OnDeleteBoardRequestCallback implements RequestCallback{
        @Override
        public void onResponse(ResponseData responseData) {
            if(responseData.code == 0){
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Removes the board that equals the selected one, then rebuilds the grid
                        // from blackBoardList.
                        GlobalDatas.getInstance().blackBoards.remove(selectdBlackboard);
                        updateBlackBoardList();
                    }
                });

            }else{
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, dialog.getContext());
                    }
                });

            }

        }
    }

    private class OnSwithBoardRequestCallback implements RequestCallback{
        @Override
        public void onResponse(ResponseData responseData) {
            if(responseData.code == 0){
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Moves the in-use mark. The previous selection is cleared and its item
                        // refreshed first; then selectdBlackboard becomes
                        // GlobalDatas.selectedBlackBoard and is marked. As a result at most one
                        // board handled here shows as in use, and the picker closes afterwards.
                        if(GlobalDatas.getInstance().selectedBlackBoard != null){
                            GlobalDatas.getInstance().selectedBlackBoard.lastUse = false;
                            updateBlackboardContent(GlobalDatas.getInstance().selectedBlackBoard);
                        }
                        GlobalDatas.getInstance().selectedBlackBoard = selectdBlackboard;
                        GlobalDatas.getInstance().selectedBlackBoard.lastUse = true;
                        updateBlackboardContent(GlobalDatas.getInstance().selectedBlackBoard);
                        dialog.dismiss();
                    }
                });

            }else{
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, dialog.getContext());
                    }
                });

            }
        }
    }

    private class OnBlackboardHistoryDialogDissmiss implements DialogInterface.OnDismissListener{

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // If a board was loaded from history, the same in-use switch as after a load request
            // runs for selectdBlackboard, which the detail click set, and the picker stays closed.
            // Otherwise the picker dialog is shown again.
            if(blackboardHistoryDialog.isLoaded()){
                if(GlobalDatas.getInstance().selectedBlackBoard != null){
                    GlobalDatas.getInstance().selectedBlackBoard.lastUse = false;
                    updateBlackboardContent(GlobalDatas.getInstance().selectedBlackBoard);
                }
                GlobalDatas.getInstance().selectedBlackBoard = selectdBlackboard;
                GlobalDatas.getInstance().selectedBlackBoard.lastUse = true;
                updateBlackboardContent(GlobalDatas.getInstance().selectedBlackBoard);
            }else{
                dialog.show();
            }
        }
    }
}
