/*
 * Drives a dialog that lists the saved history records of one blackboard and restores a chosen
 * one. The caller sets the board with setBlackBoard and then calls requestBlackboardInfo; the info
 * callback marks the record flagged lastUse as selected, merges the response into the board, and
 * rebuilds the tip and the list. Tapping a row moves the selection, the sure button checks it and
 * opens a confirmation, and confirming sends a load request whose success sets the loaded flag and
 * closes the dialog. Network callbacks post their view work to the owner activity's UI thread.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetBlackboardInfoRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoadBlackboardRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BlackboardHistoryController  {
    private static final String TAG = "BlackboardHistoryController";

    private Dialog dialog;
    private ProgressDialog progressDialog;
    private LayoutInflater layoutInflater;
    private SimpleDateFormat simpleDateFormat;

    private TextView textViewHistoryTip;
    private ViewGroup viewGroupHistoryContainer;
    private Button buttonSure;
    private Button buttonCancel;

    /**
     * Board whose history is shown; replaced by setBlackBoard and later filled in place through
     * setBlackBloard with the fetched data.
     */
    private BlackBoard blackBoard = new BlackBoard();

    /**
     * Listeners shared by every row and by the confirmation dialog, created once instead of per
     * view.
     */
    private OnHistoryItemClick onHistoryItemClick = new OnHistoryItemClick();
    private OnSureHistoryLoadClick onSureHistoryLoadClick = new OnSureHistoryLoadClick();

    /**
     * Gap above every row except the first, read from a dimension resource in the constructor.
     */
    private int itemMarginTop = 0;

    /**
     * Record the user has highlighted, or null when nothing is chosen; rows compare against it by
     * reference when drawn.
     */
    private BlackBoard.Record selectedRecord;
    /**
     * True only after a load request for the current board succeeds; setBlackBoard clears it.
     */
    private boolean isLoadedBlackboard;

    /**
     * Record the server reported as last used, kept so the sure button can tell whether the choice
     * is the version already in use.
     */
    private BlackBoard.Record listSelectedRecord = null;

    private MessageDialog messageDialog;

    public BlackboardHistoryController(Dialog dialog) {
        this.dialog = dialog;

        progressDialog = new ProgressDialog(dialog.getContext());

        layoutInflater = dialog.getLayoutInflater();
        // Times are formatted to the minute in a fixed zone, so a record shows the same text
        // whatever the device zone is; updateTime is read as epoch milliseconds.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        itemMarginTop = dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.blackboardhistory_dialog_item_info_margintop);

        messageDialog = new MessageDialog(dialog.getContext());

        initViews();
    }

    private void initViews() {
        textViewHistoryTip = (TextView) dialog.findViewById(R.id.textview_tip);
        viewGroupHistoryContainer = (ViewGroup) dialog.findViewById(R.id.layout_historycontainer);
        buttonSure = (Button) dialog.findViewById(R.id.button_sure);
        buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);

        buttonSure.setOnClickListener(new OnSureButtonClick());
        buttonCancel.setOnClickListener(new OnCancelButtonClick());
    }

    /**
     * Sets the tip text and rebuilds the list; null data or an empty record list selects the
     * no-records message. Both messages include the name of the blackBoard field.
     */
    public void updateHistoryInfo(BlackBoard data) {
        String sb = "";
        if (data == null || data.recordList.size() == 0) {
            sb = "\u9ed1\u677f \"" + blackBoard.name + "\" " +
                    "\u6682\u65e0\u5386\u53f2\u4fdd\u5b58\u8bb0\u5f55";
        } else {
            sb = "\u9ed1\u677f \"" + blackBoard.name + "\" " +
                    "\u6709\u4ee5\u4e0b " + blackBoard.recordList.size() + " \u6761\u5386\u53f2\u4fdd\u5b58\u8bb0\u5f55\uff0c\u53ef\u70b9\u51fb\u9009\u62e9\u4e00\u6761\u8bb0\u5f55\u8fd8\u539f";
        }

        textViewHistoryTip.setText(sb);

        updateHistoryList(data);
    }

    /**
     * Starts a new board and resets the loaded flag, so isLoaded reports only loads made for this
     * board. The selection fields keep their values until updateSelectedRecord runs.
     */
    public void setBlackBoard(BlackBoard blackBoard) {
        this.blackBoard = blackBoard;
        this.isLoadedBlackboard = false;
    }

    public boolean isLoaded() {
        return isLoadedBlackboard;
    }

    /**
     * Makes the first record with lastUse set both the selected and the in-use record and stops
     * there; with no such record both become null. For records A(false), B(true), C(true) the
     * result is B.
     */
    public void updateSelectedRecord(BlackBoard blackBoard) {
        for (int ii = 0; ii < blackBoard.recordList.size(); ii++) {
            BlackBoard.Record record = blackBoard.recordList.get(ii);
            if (record.lastUse) {
                listSelectedRecord = record;
                selectedRecord = listSelectedRecord;
                return;
            }
        }
        selectedRecord = null;
        listSelectedRecord = null;
    }

    /**
     * Clears the container and adds one inflated row per record in list order; null or no records
     * leave it empty.
     */
    public void updateHistoryList(BlackBoard blackBoard) {
        viewGroupHistoryContainer.removeAllViews();
        if (blackBoard == null || blackBoard.recordList.size() == 0) {
            return;
        }
        for (int ii = 0; ii < blackBoard.recordList.size(); ii++) {
            BlackBoard.Record record = blackBoard.recordList.get(ii);
            View childView = createHistoryChildView(record);
            // The row index decides whether a top margin is applied.
            ViewGroup.LayoutParams layoutParams = createHistoryParams(ii);
            viewGroupHistoryContainer.addView(childView, layoutParams);
        }
    }

    /**
     * Redraws an existing row in place after the selection changes, finding it by the tag set in
     * createHistoryChildView; a record with no matching row is ignored.
     */
    public void updateHistoryItem(BlackBoard.Record record) {
        View childView = viewGroupHistoryContainer.findViewWithTag(record);
        if (childView == null) {
            return;
        }

        View viewSelectedIcon = childView.findViewById(R.id.view_selectedicon);
        TextView textViewHistoryTime = (TextView) childView.findViewById(R.id.textview_historytime);
        TextView textViewHistoryName = (TextView) childView.findViewById(R.id.textview_historyname);
        Date date = new Date(record.updateTime);
        textViewHistoryTime.setText(simpleDateFormat.format(date));
        textViewHistoryName.setText(record.name);

        // Highlighting uses reference identity with selectedRecord, so selectedRecord must be set
        // before this redraw.
        if (selectedRecord != null && record == selectedRecord) {
            viewSelectedIcon.setVisibility(View.VISIBLE);
            childView.setBackgroundResource(R.drawable.button_blackboardhistoryitem_selected_selector);
        } else {
            viewSelectedIcon.setVisibility(View.INVISIBLE);
            childView.setBackgroundResource(R.drawable.button_blackboardhistoryitem_normal_selector);
        }

        childView.setOnClickListener(onHistoryItemClick);
    }

    /**
     * Inflates one row, tags it with its record so clicks and updateHistoryItem can map the view
     * back, and draws time, name and highlight the same way updateHistoryItem does.
     */
    private View createHistoryChildView(BlackBoard.Record record) {
        View childView = layoutInflater.inflate(R.layout.item_blackboardhistory, null);
        childView.setTag(record);

        View viewSelectedIcon = childView.findViewById(R.id.view_selectedicon);
        TextView textViewHistoryTime = (TextView) childView.findViewById(R.id.textview_historytime);
        TextView textViewHistoryName = (TextView) childView.findViewById(R.id.textview_historyname);
        Date date = new Date(record.updateTime);
        textViewHistoryTime.setText(simpleDateFormat.format(date));
        textViewHistoryName.setText(record.name);

        if (selectedRecord != null && record == selectedRecord) {
            viewSelectedIcon.setVisibility(View.VISIBLE);
            childView.setBackgroundResource(R.drawable.button_blackboardhistoryitem_selected_selector);
        } else {
            viewSelectedIcon.setVisibility(View.INVISIBLE);
            childView.setBackgroundResource(R.drawable.button_blackboardhistoryitem_normal_selector);
        }

        childView.setOnClickListener(onHistoryItemClick);
        return childView;
    }

    /**
     * Rows fill the width; index 0 gets no top margin and every later index gets itemMarginTop, so
     * with a margin of 8 px each row from the second on starts 8 px below the one above it.
     */
    private LinearLayout.LayoutParams createHistoryParams(int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index > 0) {
            layoutParams.topMargin = itemMarginTop;
        }

        return layoutParams;
    }

    /**
     * Shows the progress dialog before asking for this board's info; both branches of the callback
     * dismiss it.
     */
    public void requestBlackboardInfo() {
        progressDialog.show();
        new GetBlackboardInfoRequest(blackBoard.id).
                request(new OnRequestBlackboardInfoCallback());
    }

    private class OnRequestBlackboardInfoCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            // A code of 0 counts as success; any other code shows errorMessage and leaves the list
            // as it was.
            if (responseData.code == 0) {
                // View and dialog changes are posted to the owner activity's UI thread.
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        BlackBoard data = (BlackBoard) responseData.data;
                        // The selection is read from the fetched data first, then the data is
                        // merged into the board and the tip and rows are rebuilt from the board.
                        updateSelectedRecord(data);
                        blackBoard.setBlackBloard(data);
                        updateHistoryInfo(blackBoard);
                    }
                });
            } else {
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

    /**
     * Validates before asking: no selection shows an error, and choosing the in-use record while
     * the board is flagged lastUse shows another; otherwise a confirmation with the board name and
     * the record time is shown.
     */
    private class OnSureButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (selectedRecord == null) {
                ErrorToast.showError("\u8bf7\u9009\u62e9\u8981\u8fd8\u539f\u7684\u9ed1\u677f\u5386\u53f2\u8bb0\u5f55", dialog.getContext());
                return;
            }

            // Records are compared here by id, not by reference.
            if (listSelectedRecord != null && selectedRecord.id.equals(listSelectedRecord.id) && blackBoard.lastUse) {
                ErrorToast.showError("\u6b63\u5728\u4f7f\u7528\u5f53\u524d\u8bb0\u5f55", dialog.getContext());
                return;
            }

            Date date = new Date(selectedRecord.updateTime);
            messageDialog.setMessage("\u662f\u5426\u8fd8\u539f\u9ed1\u677f \"" + blackBoard.name + "\" \u7684\u5185\u5bb9\u5230 "
                    + simpleDateFormat.format(date) + " \u7248\u672c\uff1f\uff08\u5207\u6362\u7248\u672c\u540e\u5c06\u4f7f\u7528\u8be5\u9ed1\u677f\uff01\uff09");
            messageDialog.show();
            // Registers the listener that sends the load request from the message dialog.
            messageDialog.setOnSureExitClickListener(onSureHistoryLoadClick);
        }
    }

    private class OnCancelButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /**
     * Moves the highlight: selectedRecord is cleared first so the old row redraws as normal, then
     * it is set to the tapped row's tag and that row redraws as selected.
     */
    private class OnHistoryItemClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            BlackBoard.Record record = selectedRecord;
            selectedRecord = null;
            updateHistoryItem(record);
            selectedRecord = (BlackBoard.Record) view.getTag();
            updateHistoryItem(selectedRecord);
        }
    }

    /**
     * Sends a load for this board, the current conference's room code and the selected record id;
     * it relies on selectedRecord having passed the sure-button checks.
     */
    private class OnSureHistoryLoadClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            progressDialog.show();
            new LoadBlackboardRequest(blackBoard.id,
                    GlobalDatas.getInstance().conference.openRoomData.roomCode,
                    selectedRecord.id).
                    request(new OnSwithBoardRequestCallback());
        }
    }

    /**
     * On success the loaded flag is set before the dialog is dismissed, so isLoaded is already
     * true when it closes; on failure the dialog stays open and shows the error.
     */
    private class OnSwithBoardRequestCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            if (responseData.code == 0) {
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoadedBlackboard = true;
                        progressDialog.dismiss();
                        dialog.dismiss();
                    }
                });
            } else {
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
}
