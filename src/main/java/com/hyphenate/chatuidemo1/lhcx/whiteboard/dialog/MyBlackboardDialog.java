/*
 * Shows the user's blackboard list in a dialog whose views and list handling live in
 * MyBlackboardController, which is created when the dialog is first built.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.MyBlackboardController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;

import java.util.List;

public class MyBlackboardDialog extends Dialog{
    private MyBlackboardController myBlackboardController;
    public MyBlackboardDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myblackboard);
        myBlackboardController = new MyBlackboardController(this);
    }

    /**
     * Forwards the list to the controller, which exists only after onCreate, so the dialog must be
     * shown before this is called.
     */
    public void setBlackboardList(List<BlackBoard> list){
        myBlackboardController.setBlackBoardList(list);
    }
}
