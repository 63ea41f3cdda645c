/*
 * Shows a blackboard's history through a BlackboardHistoryController created in onCreate. The
 * blackboard must be set with setBlackBoard before show, and each show hands it to the controller
 * and starts a new request.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.BlackboardHistoryController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;

public class BlackboardHistoryDialog extends Dialog {

    private BlackboardHistoryController blackboardHistoryController;
    private BlackBoard blackBoard;
    public BlackboardHistoryDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blackboardhistory);
        blackboardHistoryController = new BlackboardHistoryController(this);
    }

    @Override
    public void show() {
        super.show();
        // The handover happens after super.show, so onCreate has already built the controller.
        blackboardHistoryController.setBlackBoard(blackBoard);
        blackboardHistoryController.requestBlackboardInfo();

    }

    public void setBlackBoard(BlackBoard blackBoard) {
        this.blackBoard = blackBoard;
    }

    /**
     * Delegates to the controller, so onCreate must have run first.
     */
    public boolean isLoaded(){
        return blackboardHistoryController.isLoaded();
    }
}
