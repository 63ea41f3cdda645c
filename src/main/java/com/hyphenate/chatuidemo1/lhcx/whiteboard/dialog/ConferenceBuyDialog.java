/*
 * Inflates the buy layout and hands the dialog to a ConferenceBuyController that drives it.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ConferenceBuyController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;

public class ConferenceBuyDialog extends Dialog {
    private ConferenceBuyController conferenceBuyController;
    public ConferenceBuyDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conferencebuy);
        conferenceBuyController = new ConferenceBuyController(this);
    }

    /**
     * The controller exists only after onCreate, so this must be called after the dialog has been
     * created or shown.
     */
    public void setPrivateRoomData(PrivateRoomData privateRoomData) {
        conferenceBuyController.setPrivateRoomData(privateRoomData);
    }
}
